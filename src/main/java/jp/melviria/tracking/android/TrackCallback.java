package jp.melviria.tracking.android;

import android.content.Context;

/**
 * トラック処理に渡すコールバック
 */

public interface TrackCallback {
	
	
    /**
     * トラック処理から呼ばれるコールバック<br/>
     * 
     * @param context
     */
    void onTrackFinished(Context context);

}
