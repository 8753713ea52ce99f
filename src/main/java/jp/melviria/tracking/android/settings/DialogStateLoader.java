package jp.melviria.tracking.android.settings;

import android.content.Context;

/**
 * Static entry point that delegates to DialogState.load.
 */
public class DialogStateLoader {

	/**
	 * ダイアログの状態を読み込む
	 *
	 * @param context コンテキスト
	 * @return ダイアログの状態
	 */
	public static final DialogState loadDialogState(Context context) {
		return DialogState.load(context);
	}
}
