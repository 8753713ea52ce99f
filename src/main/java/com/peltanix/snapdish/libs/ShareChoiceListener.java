/*
 * Dispatches a dialog choice. Index 0 shares through helper.shareWithKakaoTalk with the
 * KakaoTalkLink held in facebookAction, and index 1 shares through helper.shareWithKakaoStory with
 * the KakaoStoryLink held in twitterAction. Any other index does nothing. The dialog is dismissed
 * in every case.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.DialogInterface;

import com.peltanix.snapdish.social.kakao.KakaoTalkLink;
import com.peltanix.snapdish.social.kakao.KakaoStoryLink;

class ShareChoiceListener implements DialogInterface.OnClickListener {
	final ShareHelper helper;
	final Activity activity;
	final KakaoTalkLink facebookAction;
	final KakaoStoryLink twitterAction;
	
	ShareChoiceListener(ShareHelper helper, Activity activity, KakaoTalkLink facebookAction, KakaoStoryLink twitterAction) {
		this.helper = helper;
		this.activity = activity;
		this.facebookAction = facebookAction;
		this.twitterAction = twitterAction;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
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
