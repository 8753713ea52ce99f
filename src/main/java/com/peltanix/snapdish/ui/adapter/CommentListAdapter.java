/*
 * Binds Comment rows through cached CommentViewHolders and one CommentRowActionListener shared by
 * all rows. Each bind sets the avatar and name, the linkified body, the time when it is known, the
 * highlight background, and the reply or delete button according to the view mode. The buttons
 * carry the row position as their tag, and the shared listener reads it to find the comment.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.TextLinkifier;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Comment;

import java.util.List;

/**
 * Comment rows: avatar, name, linkified body and time. In NORMAL mode each row has a reply button;
 * in DELETE mode a delete button instead. The highlighted comment (matched by id or key) gets the
 * highlight background.
 */
public class CommentListAdapter extends ArrayAdapter<Comment> {

	public enum ViewMode {
		NORMAL, DELETE
	}

	private LayoutInflater inflater;
	private ViewMode viewMode = ViewMode.NORMAL;
	private String highlightedId;
	final CommentActionListener actionListener;
	private final CommentRowActionListener rowActionListener;

	public CommentListAdapter(Context context, List<Comment> comments, CommentActionListener actionListener) {
		super(context, 0, comments);
		this.inflater = LayoutInflater.from(context);
		this.actionListener = actionListener;
		this.rowActionListener = new CommentRowActionListener(this);
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	public void setViewMode(ViewMode viewMode) {
		// Takes effect only when rows are bound again; nothing is notified here.
		this.viewMode = viewMode;
	}

	/**
	 * Sets the comment to highlight by its id or key; null highlights none.
	 */
	public void setHighlightedId(String highlightedId) {
		// Read at bind time, like the view mode, so a change shows only after the list redraws.
		this.highlightedId = highlightedId;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Comment comment = getItem(position);

		CommentViewHolder holder;
		if (v == null) {
			v = inflater.inflate(R.layout.zzz_comment, parent, false);
			holder = new CommentViewHolder();
			holder.userImage = (ImageView) v.findViewById(R.id.image_user);
			holder.userName = (TextView) v.findViewById(R.id.text_user_screen);
			holder.body = (TextView) v.findViewById(R.id.text_comment);
			holder.time = (TextView) v.findViewById(R.id.text_indicator_time);
			holder.replyButton = (ImageView) v.findViewById(R.id.image_reply);
			holder.removeButton = v.findViewById(R.id.button_remove);
			// Both buttons share one listener, which tells them apart by view id.
			holder.replyButton.setOnClickListener(rowActionListener);
			holder.removeButton.setOnClickListener(rowActionListener);
			v.setTag(holder);
		} else {
			holder = (CommentViewHolder) v.getTag();
		}

		if (comment.getUser() != null) {
			ImageManager.load(ApiClient.UrlType.USER_IMAGE, comment.getUser().getId(), holder.userImage, ImageManager.SIZE_ICON_SMALL, true);
			holder.userName.setText(comment.getUser().getFullOrAccountName());
		} else {
			// A comment without a user gets the placeholder image and name; this also clears an
			// avatar left by a recycled row.
			holder.userImage.setImageResource(R.drawable.noimage_user);
			holder.userName.setText(R.string.unknown_user);
		}

		holder.body.setText(comment.getBody());
		// Linkify runs after setText because it works on the text just set.
		TextLinkifier.linkify(holder.body);

		// The auto reply is built on the device and has no date.
		if (comment.getCreatedAt() != null) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(Utils.formatTimeAgo(getContext(), comment.getCreatedAt().getTimestamp()));
		} else {
			holder.time.setVisibility(View.GONE);
		}

		// A match on either the key or the id highlights the row.
		boolean highlighted = highlightedId != null
				&& (highlightedId.equals(comment.getKey()) || highlightedId.equals(comment.getId()));
		if (highlighted) {
			v.setBackgroundColor(getContext().getResources().getColor(R.color.comment_highlight));
		} else {
			// Color 0 is transparent, which clears a highlight left on a recycled row.
			v.setBackgroundColor(0);
		}

		// The position is set on every bind because a recycled row may now show another comment.
		holder.replyButton.setTag(position);
		holder.removeButton.setTag(position);
		if (viewMode == ViewMode.DELETE) {
			holder.replyButton.setVisibility(View.GONE);
			holder.removeButton.setVisibility(View.VISIBLE);
		} else {
			holder.removeButton.setVisibility(View.GONE);
			// The automatic reply is made on the device and cannot be replied to.
			holder.replyButton.setVisibility(comment.isAutoComment() ? View.INVISIBLE : View.VISIBLE);
			// The icon is set in both cases, so a recycled row does not keep the highlighted icon.
			holder.replyButton.setImageResource(highlighted ? R.drawable.sf_reply_highlight : R.drawable.ic_cmn_reply);
		}

		return v;
	}
}
