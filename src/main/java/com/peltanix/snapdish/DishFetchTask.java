/*
 * Polls a pending dish upload in the background and drives its feed row: the row shows an
 * uploading state, a progress bar animates to each polled percentage, and on failure or
 * cancellation the row shows a failure message with retry buttons. A 15-second timeout posted on
 * the fragment's handler cancels the task, which then ends in onCancelled instead of
 * onPostExecute. Once the upload reaches 100, temporary dishes in the fragment's list get their
 * real ids, and both end paths remove the upload's entry from the fragment's pending requests.
 */
package com.peltanix.snapdish;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.ProgressBarAnimation;

class DishFetchTask extends AsyncTask<String, Integer, Boolean> {
  final FragmentDishes fragment;

  View itemView;
  ProgressBarAnimation progressController;
  String uploadId;
  boolean forceStarted = false;

  public DishFetchTask(FragmentDishes fragment, View itemView) {
    this.fragment = fragment;
    this.itemView = itemView;
  }

  @Override
  protected void onPreExecute() {
    progressController = new ProgressBarAnimation(
        (ProgressBar) itemView.findViewById(R.id.progress), 300L);
    ((TextView) itemView.findViewById(R.id.text_failure)).setText(R.string.uploading);
    itemView.findViewById(R.id.retry_buttons).setVisibility(View.GONE);
  }

  @Override
  protected Boolean doInBackground(String... params) {
    int progress = 0, retries = 0;
    // The poll key drops the ".pre" suffix that temporary dish ids carry, e.g. "abc.pre" becomes
    // "abc".
    uploadId = params[0].replace(".pre", "");

    scheduleTimeout(15000);
    while (progress < 100) {
      if (isCancelled()) {
        return false;
      }

      // The fragment's uploader may not exist yet; up to 10 waits of 300 ms (about 3 s) are
      // allowed before giving up.
      if (fragment.asyncUpload == null) {
        retries++;
        if (retries > 10) {
          return false;
        }

        Utils.sleep(300);
        continue;
      }

      try {
        progress = fragment.asyncUpload.getUploadStatus(uploadId);
        publishProgress(progress);
        // A negative status is treated as a failed upload.
        if (isCancelled() || progress < 0) {
          return false;
        }
        Utils.sleep(50);

        if (isCancelled()) {
          return false;
        }
      } catch (IllegalStateException e) {
        if (!forceStarted) {
          Logger2.logDebug(BaseFragment.logTag, "File not auto resumed. Trying to force start..");
          AsynchronousUpload.startUpload(uploadId);
          forceStarted = true;
        } else {
          Tracking.logException(new Throwable("Could not force start async upload. Cancelling task.."));
          cancel(true);
        }
      }
    }

    // Each temporary dish whose temporary id now maps to a stored uid takes that uid as its id;
    // unmatched ones keep theirs.
    if (fragment.dishes != null) {
      for (Dish dish : fragment.dishes) {
        if (dish.isTemporary()) {
          String id = App.storageManager.findDishUidByTdid(dish.getTemporaryId());
          if (id != null) {
            dish.setId(id);
          }
        }
      }
    }
    return true;
  }

  protected void onUploadFinished(Boolean result) {
    if (fragment.destroyed || fragment.getView() == null) {
      return;
    }

    if (!result) {
      ((TextView) itemView.findViewById(R.id.text_failure)).setText(R.string.failed_to_upload);
      itemView.findViewById(R.id.retry_buttons).setVisibility(View.VISIBLE);
    }

    // A finished upload redraws the list (its row becomes the posted dish). A failed row that is
    // still shown keeps its retry buttons, as a redraw would start a new check of it; one that a
    // redraw has replaced meanwhile is redrawn, so the row shown gets its own check. The pending
    // entry is removed either way.
    if (result || itemView.getParent() == null) {
      fragment.adapter.notifyDataSetChanged();
    }
    removeUpload();
  }

  @Override
  protected void onCancelled() {
    // The pending entry is removed before the view checks, so it is dropped even when the
    // fragment's activity or the row is gone.
    removeUpload();

    if (fragment.getActivity() == null || itemView == null) {
      return;
    }

    TextView statusView = (TextView) itemView.findViewById(R.id.text_failure);
    if (statusView != null) {
      statusView.setText(R.string.failed_to_upload);
      itemView.findViewById(R.id.retry_buttons).setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onPostExecute(Boolean result) {
    onUploadFinished(result);
  }

  private void scheduleTimeout(int delay) {
    fragment.handler.postDelayed(new UploadTimeoutRunnable(this), delay);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    showProgress(values);
  }

  protected void showProgress(Integer... progress) {
    // Only the first published value is used; doInBackground publishes one value per call.
    int result = progress[0];
    progressController.animateToProgress(result);
  }

  private void removeUpload() {
    try {
      fragment.pendingRequests.remove(uploadId);
    } catch (Exception e) {
      e.printStackTrace();
      Tracking.logException(e);
    }
  }
}
