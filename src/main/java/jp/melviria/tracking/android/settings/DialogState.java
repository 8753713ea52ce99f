/*
 * Holds the send-data permission and a dialog-shown flag, which load reads from the shared
 * preferences file. The dialog rules apply only when an alert title is configured; without one,
 * sending is allowed and no dialog counts as shown.
 */
package jp.melviria.tracking.android.settings;

import android.content.Context;
import android.content.SharedPreferences;

import jp.melviria.tracking.android.model.PrefKey;
import jp.melviria.tracking.android.util.Logger2;
import jp.melviria.tracking.android.util.Prefs;

/**
 * ダイアログの状態を保持する
 *
 */
public class DialogState {

	/** ユーザが設定をオン */
	private boolean sendData = true;

	/** ダイアログを表示済み */
	private boolean dialogShown = false;

	/**
	 * @return sendData 情報取得の許可が得られたらtrue
	 */
	public final boolean getSendData() {
		return sendData;
	}

	/**
	 * @param sendData 情報取得する場合はtrue
	 */
	public final void setSendData(boolean sendData) {
		this.sendData = sendData;
	}

	/**
	 * @param shown ダイアログを表示済みの場合はtrue
	 */
	public final void setDialogShown(boolean shown) {
		this.dialogShown = shown;
	}

	/**
	 * 設定情報をロードする
	 */
	public static final DialogState load(Context ctx) {
		DialogState dialog = new DialogState();
		try {
			SharedPreferences preferences = Prefs.getPreferences(ctx);

			String title = Prefs.getPrefString(ctx, PrefKey.alertTitle);
			// タイトルがなければDialogは利用しない。
			if (title == null || title.equals("")) {
				Logger2.debug("SDK don't find Title ", null);
				dialog.setSendData(true);
				dialog.setDialogShown(false);
			} else {
				// With a title, sending stays off until a stored sendData says otherwise, while
				// showedDialog counts as true when it is unset.
				dialog.setSendData(preferences.getBoolean("sendData", false));
				dialog.setDialogShown(preferences.getBoolean("showedDialog", true));
			}
		} catch (Exception e) {
			// Any failure while reading settings turns sending off, the opposite of the no-title
			// case.
			e.printStackTrace();
			dialog.setSendData(false);
			dialog.setDialogShown(false);
		}
		return dialog;
	}

}
