/*
 * Lets the user write a comment on a dish, optionally as a reply. Intent extras give the dish id,
 * the reply target's name and id, a parent key and the quoted comment. When name, comment and
 * target id are all present, the header and a preview of the quoted comment appear. The send
 * button posts the text through ApiClient with this activity as tag and shows the wait overlay.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ImageType;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	
	EditText commentInput;
	
	LinearLayout waitLayout;
	private TextView waitText;
	
	/**
	 * Quoted text is capped at 3 lines on small screens and 5 elsewhere, and scrolls beyond that.
	 * The value is fixed once when the class loads.
	 */
	private static final int maxReplyLines = App.isSmallScreen() ? 3 : 5;
	
	/**
	 * These fields are static, so the last opened comment screen's values are shared across
	 * instances and outlive the activity.
	 */
	static String dishId;
	static String userToName;
	static String userToId;
	static String parentKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the keyboard at once, matching the focus request on the input below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.comment);
		
		initHeader();
		
		((ImageView)findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.text_header_title)).setText(R.string.comment);
		((Button)findViewById(R.id.button_header_multi)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
		
		Button sendBtn = (Button)findViewById(R.id.button_header_multi);
		sendBtn.setVisibility(View.VISIBLE);
		sendBtn.setBackgroundResource(R.drawable.sf_btn_blue);
		sendBtn.setText(R.string.send);
		sendBtn.getLayoutParams().width = App.dpToPx(60);
		sendBtn.setOnClickListener(this);
		
		waitLayout = (LinearLayout)findViewById(R.id.layout_comment_wait);
		waitLayout.setVisibility(View.GONE);
		waitText = (TextView)findViewById(R.id.text_cmn_wait);
		
		dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
		userToName = getIntent().getStringExtra("com.peltanix.snapdish.USERTO_NAME");
		userToId = getIntent().getStringExtra("com.peltanix.snapdish.USERTO_ID");
		parentKey = getIntent().getStringExtra("com.peltanix.snapdish.COMMENT_PARENT_KEY");
		String comment = getIntent().getStringExtra("com.peltanix.snapdish.COMMENT");
		
		commentInput = (EditText)findViewById(R.id.edit_comment);
		commentInput.requestFocus();
		
		// A reply preview needs name, quoted comment and target id together. Otherwise the screen
		// stays a plain comment form, although userToId and parentKey are still sent, possibly
		// null.
		if (userToName != null && comment != null && userToId != null) {
			((TextView)findViewById(R.id.text_header_title)).setText(getString(R.string.reply_to_user, userToName));
			
			View reply = findViewById(R.id.reply);
			reply.setVisibility(View.VISIBLE);
			
			View replyMark = reply.findViewById(R.id.image_reply);
			replyMark.setVisibility(View.GONE);
			
			TextView replyUser = (TextView)reply.findViewById(R.id.text_user_screen);
			replyUser.setTextColor(getResources().getColor(R.color.gray));
			// An empty name shows the unknown-user text instead.
			replyUser.setText(userToName.equals("") ? getString(R.string.unknown_user) : userToName);
			
			TextView text = (TextView)reply.findViewById(R.id.text_comment);
			text.setText(comment);
			text.setMaxLines(maxReplyLines);
			text.setMovementMethod(new ScrollingMovementMethod());
			text.setPadding(text.getPaddingLeft(), text.getPaddingTop(), text.getPaddingBottom(), text.getPaddingBottom());
			
			ImageView photo = (ImageView)reply.findViewById(R.id.image_user);
			int photoWidth = App.dpToPx(40);
			photo.getLayoutParams().width = photoWidth;
			photo.getLayoutParams().height = photoWidth;
			App.loadImage(ImageType.USER_IMAGE, userToId, photo, photoWidth, true);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the send button is handled here; every other click goes to BaseActivity.
		switch (v.getId()) {
		case R.id.button_header_multi:
			submitComment();
			break;
			
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected Object getTag() {
		// Returns this activity itself, which postComment receives as the request tag.
		return this;
	}
	
	private void submitComment() {
		// When offline, a toast is shown and nothing is sent.
		if (!App.isOnline()) {
			Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
			return;
		}
		
		String comment = commentInput.getText().toString();
		// Only a completely empty string is rejected; whitespace-only text is sent.
		if ("".equals(comment)) {
			Toast.makeText(this, R.string.please_enter_comment, Toast.LENGTH_LONG).show();
			
		} else {
			waitText.setText(R.string.progress_post_form);
			// The overlay is shown before the request, and nothing in this method hides it again.
			waitLayout.setVisibility(View.VISIBLE);
			ApiClient.INSTANCE.postComment(getTag(), createSuccessListener(), createErrorListener(), dishId, comment, userToId, parentKey);
		}
	}
	
	/**
	 * Each send creates new listener instances bound to this activity.
	 */
	private Response.Listener<JSONObject> createSuccessListener() {
		return new CommentPostListener(this);
	}
	
	private Response.ErrorListener createErrorListener() {
		return new CommentErrorListener(this);
	}
	
}
