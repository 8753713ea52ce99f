/*
 * Hosts a CommentListFragment for the dish named by the DISHID extra, and calls
 * failMissingParameter when that extra is absent. The optional comment id, the input-focus flag
 * and the view mode, which defaults to NORMAL, are passed on to the fragment. Screen tracking is
 * done explicitly here, with DELETE mode reported as "Comment removal", and isTrackedScreen
 * returns false.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.ui.adapter.CommentListAdapter.ViewMode;

public class CommentListActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.body_with_surface);
		setTitle(R.string.comments);
		// The keyboard starts hidden; the fragment can still open it when input focus is
		// requested.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
		if(dishId == null) {
			failMissingParameter("dish id");
		} else {
			boolean focusInput = getIntent().getBooleanExtra("com.peltanix.snapdish.FOCUS_INPUT", false);
            String commentId = getIntent().getStringExtra("com.peltanix.snapdish.COMMENTID");
            ViewMode mode;
            if(getIntent().hasExtra("com.peltanix.snapdish.COMMENT_MODE")) {
                // The extra is expected to hold a ViewMode value.
                mode = (ViewMode) getIntent().getSerializableExtra("com.peltanix.snapdish.COMMENT_MODE");
            } else {
                mode = ViewMode.NORMAL;
            }
            if(mode == ViewMode.DELETE) {
                Tracking.trackScreenView(this, "Comment removal");
            } else {
                Tracking.trackActivityScreen(this);
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.body, CommentListFragment.newInstance(mode, dishId, commentId, focusInput));
            transaction.commit();
        }
	}

	@Override
	public void onBackPressed() {
        // Returns RESULT_OK on every back press, whether or not a comment was posted.
        setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean isTrackedScreen() {
		return false;
	}

}
