/*
 * Lists the comments of one dish and, on back, returns the ids held in selectedCommentIds to the
 * caller. The dish id is read from the intent into a static field. CommentLoadTask, built around
 * this activity, runs on create and again on refresh to fill the comments list behind the adapter.
 * The result stays RESULT_CANCELED unless at least one id is selected when going back.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoveComment extends BaseActivity {
	/**
	 * Static, so one value is shared by all instances and overwritten by each onCreate.
	 */
	static String dishId;
	static String lastCommentId;
	static int iconSize;
	private ListView commentList;
	LinearLayout waitLayout;
	TextView waitText;
	ArrayList<HashMap<String,String>> comments = new ArrayList<HashMap<String,String>>();
	CommentAdapter commentAdapter;
	private LinearLayout emptyLayout;
	ArrayList<String> selectedCommentIds = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden whenever this screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.remove_comment);
		initHeader();

		iconSize = App.dpToPx(32);

		dishId = this.getIntent().getStringExtra("com.peltanix.snapdish.DISHID");

		((ImageView) findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.text_header_title)).setText(R.string.delete_comment);
		((Button) findViewById(R.id.button_header_multi)).setVisibility(View.GONE);
		((Button) findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.search_box)).setVisibility(View.GONE);

		commentList=(ListView) findViewById(R.id.list_data);
		emptyLayout = (LinearLayout) findViewById(R.id.empty);
		((TextView)emptyLayout.findViewById(R.id.text_empty)).setText(R.string.no_comment_yet);
		// The empty layout, carrying the no-comment text, is shown whenever the adapter has no
		// rows.
		commentList.setEmptyView(emptyLayout);
		commentAdapter = new CommentAdapter(this, this, 0, comments);
		commentList.setAdapter(commentAdapter);
		
		waitLayout = (LinearLayout)findViewById(R.id.layout_removecomment_wait);
		waitLayout.setVisibility(View.GONE);
		waitText = (TextView)waitLayout.findViewById(R.id.text_cmn_wait);
		new CommentLoadTask(this).execute();
		
		// Set as the default result, so leaving without a selection reports cancellation.
		setResult(RESULT_CANCELED);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_settings , menu);
		return true;
	}

	@Override
	public void onPause () {
		super.onPause();
	}

	@Override
	public void onRefresh() {
		new CommentLoadTask(this).execute();
	}
	@Override
	public void onBackPressed(){
		// With no ids selected, normal back handling keeps RESULT_CANCELED. Otherwise the ids go
		// back under the COMMENTIDS key with RESULT_OK.
		if(selectedCommentIds.isEmpty()){
			super.onBackPressed();
		}else{
			Intent intent = new Intent();
			intent.putStringArrayListExtra("com.peltanix.snapdish.COMMENTIDS", selectedCommentIds);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
