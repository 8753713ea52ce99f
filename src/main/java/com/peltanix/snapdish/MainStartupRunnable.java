package com.peltanix.snapdish;

import android.content.Intent;

import com.peltanix.snapdish.api.ApiClient;

class MainStartupRunnable implements Runnable {
final Main main;
MainStartupRunnable(Main main) {
	this.main = main;
}
			@Override
			public void run() {
				// Signed-in users go to the start screen and everyone else goes to Welcome. Main
				// finishes only in the Welcome branch.
				boolean isSignedIn = ApiClient.INSTANCE.isSignedIn();

				// 로그인한 사용자는 메인메뉴로 이동
				if(isSignedIn) {
					App.navigateToStart(main);
				} else {
					// 로그인하지않은 사용자들은 로그인/회원관리로 이동한다
					Intent intent = new Intent(main, Welcome.class);

					// 전환 애니메이션 없이 웰컴 화면을 띄웁니다.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					main.startActivity(intent);
					main.finish();
				}
				// Zero for both resources turns off the transition animation for whichever screen
				// was started.
				main.overridePendingTransition(0, 0);
			}
		}
