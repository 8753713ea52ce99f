/*
 * Restarts a failed upload from its feed row: the row returns to the uploading state, the file
 * gets a new name, and the dish and adapter are pointed at it. Nothing happens while the network
 * is down.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.model.Dish;

class RetryUploadListener implements View.OnClickListener {
  final DishAdapter adapter;
  final View itemView;
  final String filePath;
  final Button retryButton;
  final Dish dish;
  final int position;

  RetryUploadListener(DishAdapter adapter, View itemView, String filePath,
                      Button retryButton, Dish dish, int position) {
    this.adapter = adapter;
    this.itemView = itemView;
    this.filePath = filePath;
    this.retryButton = retryButton;
    this.dish = dish;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    if (App.isNetworkConnected()) {
      ((TextView) itemView.findViewById(R.id.text_failure)).setText(R.string.uploading);
      itemView.findViewById(R.id.retry_buttons).setVisibility(View.GONE);

      String newFileUri = AsynchronousUpload.renameForRetry(filePath);
      retryButton.setTag(newFileUri);

      // Give the dish the new temporary id
      dish.setId(newFileUri + ".pre");
      // Both ids get the ".pre" suffix that DishFetchTask strips to find the upload, so the list
      // entry and the polling task key on the renamed file.
      dish.setTemporaryId(newFileUri + ".pre");

      adapter.fragment.dishes.set(position, dish);

      adapter.checkUploadTask((String) newFileUri, itemView, true);
    }
  }
}
