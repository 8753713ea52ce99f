package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.DialogInterface;

import com.peltanix.snapdish.social.kakao.KakaoLink;
import com.peltanix.snapdish.social.kakao.TwitterPostAction;

class ShareChoiceListener implements DialogInterface.OnClickListener {
	final ShareHelper helper;
	final Activity activity;
	final KakaoLink facebookAction;
	final TwitterPostAction twitterAction;
	
	ShareChoiceListener(ShareHelper helper, Activity activity, KakaoLink facebookAction, TwitterPostAction twitterAction) {
		this.helper = helper;
		this.activity = activity;
		this.facebookAction = facebookAction;
		this.twitterAction = twitterAction;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped item: 0 goes to KakaoTalk with facebookAction and 1 to KakaoStory
		// with twitterAction. Any other index only dismisses.
		switch (which) {					
			case 0:
				helper.shareWithKakaoTalk(activity, facebookAction);
			break;
			
			case 1:
				helper.shareWithKakaoStory(activity, twitterAction);
			break;
			
			default:
			break;
		}
		dialog.dismiss();
	}
}
