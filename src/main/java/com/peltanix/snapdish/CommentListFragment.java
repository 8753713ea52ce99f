/*
 * Lists the comments of one dish and posts new comments or replies. newInstance packs the dish id,
 * comment id, mode and focus flag into arguments that onCreate reads back. The instance is
 * retained, so the adapter and comment list survive view recreation. Each request fetches the
 * whole dish through ApiClient.getDish, and DishCommentsListener handles the reply. Each loaded
 * page highlights the requested comment and then posts a scroll. replyTo sets a reply target,
 * shown in a banner that clears it when tapped. postComment checks the network and the text, adds
 * the reply recipient and parent key, shows progress and sends the comment with success and error
 * listeners.
 */
package com.peltanix.snapdish;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.FreeTextMultiAutoCompleteTextView;
import com.peltanix.snapdish.ui.SuggestionAdapter;
import com.peltanix.snapdish.ui.TagTokenizer;
import com.peltanix.snapdish.ui.adapter.CommentListAdapter;
import com.peltanix.snapdish.ui.adapter.CommentListAdapter.ViewMode;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseListFragment<Comment> implements View.OnClickListener {
	public static final String TAG = CommentListFragment.class.getSimpleName();

    CommentListAdapter adapter;
    String dishId;
    String commentId;
    ViewMode viewMode;
	/**
	 * The comment being answered, or null for a top-level comment; set by replyTo and cleared by
	 * clearReplyTarget.
	 */
	Comment replyTarget;
    FreeTextMultiAutoCompleteTextView commentInput;
	private TextView replyToView;
	boolean focusOnStart;

    /**
     * The same list object goes to the adapter and is returned from getItems.
     */
    List<Comment> comments = new ArrayList<Comment>();

    static CommentListFragment newInstance(ViewMode viewMode, String dishId, String commentId,
                                                          boolean focusOnStart) {
        CommentListFragment fgmt = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dishId", dishId);
		bundle.putSerializable("commentId", commentId);
		// The mode is stored as its enum name, for example "DELETE", and onCreate turns it back
		// with ViewMode.valueOf; when it is missing, NORMAL is used.
		bundle.putSerializable("mode", viewMode.toString());
		bundle.putSerializable("focusOnStart", focusOnStart);
        fgmt.setArguments(bundle);
        return fgmt;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dishId = getArguments().getString("dishId");
		commentId = getArguments().getString("commentId");
		String mode = getArguments().getString("mode");
		focusOnStart = getArguments().getBoolean("focusOnStart", false);
		viewMode = mode != null ? ViewMode.valueOf(mode) : ViewMode.NORMAL;
        // Keeps this instance, and with it the adapter, comments and reply target, across
        // configuration changes.
        setRetainInstance(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		commentInput = (FreeTextMultiAutoCompleteTextView) view.findViewById(R.id.edit_comment);
		commentInput.setDropDownBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// The tag tokenizer lets suggestions apply to the current token rather than to the whole
		// text.
		commentInput.setTokenizer(new TagTokenizer());
		commentInput.setAdapter(new SuggestionAdapter(getActivity()));
		view.findViewById(R.id.action_add_hashtag).setOnClickListener(new PrimaryActionClickListener(this));
		view.findViewById(R.id.action_add_mention).setOnClickListener(new SecondaryActionClickListener(this));
        replyToView = (TextView) view.findViewById(R.id.text_in_reply_to_user);
        replyToView.setOnClickListener(this);
		view.findViewById(R.id.post_comment).setOnClickListener(this);
		// Shows the icon of the signed-in user, App.userId, next to the input.
		ImageManager.load(UrlType.USER_IMAGE, App.userId, (ImageView) view.findViewById(R.id.image_user),
				ImageManager.SIZE_ICON_SMALL, true);
        ((TextView) view.findViewById(R.id.text_empty)).setText(R.string.no_comment_yet);
        ((ImageView) view.findViewById(R.id.image_empty)).setImageResource(R.drawable.ic_cmn_comment);
	}

    @Override
    protected ListAdapter createAdapter() {
        // Created only once, so a retained instance reuses the same adapter and comments when its
        // view is recreated.
        if(adapter == null) {
            adapter = new CommentListAdapter(getActivity(), comments, new CommentActionListener(this));
			adapter.setViewMode(viewMode);
        }
        return adapter;
    }

    @Override
    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_list;
    }

    @Override
    protected List<Comment> getItems() {
        return comments;
    }

    @Override
    protected int getMinPageSize() {
        return 50;
    }

	@Override
	protected int getPageSize() {
		// dispatchRequest never passes a page size; the whole dish, with its comments, comes back
		// in one response.
		return Integer.MAX_VALUE;
	}

	@Override
	protected boolean hasSearch() {
		return false;
	}

	@Override
	protected void onPageLoaded(List<Comment> items) {
        // The view may be gone when the response arrives; in that case the page is dropped.
        if(getView() != null) {
            if (commentId != null) {
                // The highlight is set before the base class handles the page, so the new rows are
                // bound with it.
                adapter.setHighlightedId(commentId);
            }
            super.onPageLoaded(items);
            // Posted so the scroll runs after the list has laid out the new rows.
            getView().post(new CommentScrollRunnable(this));
        }
	}

	@Override
	protected void dispatchRequest(int page, String query) {
		// The page number is reduced to a flag: true only for page 0.
		ApiClient.INSTANCE.getDish(getRequestTag(), createDishListener(), createErrorListener(), page == 0, dishId);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.refresh_home_settings_help, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.text_in_reply_to_user:
			clearReplyTarget();
			break;
		case R.id.post_comment:
			postComment();
			break;
		}
	}

	private com.android.volley.Response.Listener<Dish> createDishListener() {
        return new DishCommentsListener(this);
	}

	private void postComment() {
		if(!App.isNetworkConnected()) {
			Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
		} else {
			CharSequence body = commentInput.getText();
			// Only an empty string is rejected; text made of spaces is still sent.
			if(body != null && !"".equals(body.toString())) {
				Comment comment = new Comment();
				comment.setBody(body.toString());
				// A reply carries the target's user as recipient and the target's key as parent.
				if(replyTarget != null) {
					comment.setToUser(replyTarget.getUser());
					comment.setParentKey(replyTarget.getKey());
				}
				showProgress();
				ApiClient.INSTANCE.postComment(getRequestTag(), new PostCommentSuccessListener(this),
						new PostCommentErrorListener(this), dishId, comment);
			} else {
				Toast.makeText(getActivity(), R.string.please_enter_comment, Toast.LENGTH_LONG).show();
			}
		}
	}

    final void focusCommentInput() {
        Utils.showKeyboard(commentInput);
		commentInput.requestFocus();
    }

	void replyTo(int position, Comment replyTarget) {
		this.replyTarget = replyTarget;
		replyToView.setVisibility(View.VISIBLE);
		// The banner names the user being answered, and the highlight switches to the target
		// comment.
		replyToView.setText(getString(R.string.reply_to_user, replyTarget.getUser().getFullOrAccountName()));
		adapter.setHighlightedId(replyTarget.getId());
		adapter.notifyDataSetChanged();
		// The 200 ms delay gives the refreshed list time to bind before scrolling to the tapped
		// row.
		getView().postDelayed(new ScrollToPositionRunnable(this, position), 200);
	}

	final void clearReplyTarget() {
		replyTarget = null;
		replyToView.setVisibility(View.GONE);
		// The cast picks the String overload for the null argument.
		adapter.setHighlightedId((String) null);
		adapter.notifyDataSetChanged();
	}

}
