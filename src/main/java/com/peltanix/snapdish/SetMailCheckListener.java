/*
 * Toggles a mail row's check mark. The image view's Boolean tag holds the current state, and the
 * parent row's Integer tag is the index into SetMail.entries whose selected value is set to 1 or
 * 0.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class SetMailCheckListener implements View.OnClickListener {
    final SetMail setMail;
    SetMailCheckListener(SetMail setMail) {
        this.setMail = setMail;
    }
    @Override
    public void onClick(View v) {
        // Set on every click, even when a second click restores the original state.
        setMail.hasChanges = true;
        // The tag must already be a Boolean, because a null tag throws here.
        if(v.getTag().equals(false)) {
            v.setTag(true);
            ((ImageView)v).setImageResource(R.drawable.check_on);
            setMail.entries.get((Integer)((LinearLayout)v.getParent()).getTag()).selected = 1;
        }else {
            v.setTag(false);
            ((ImageView)v).setImageResource(R.drawable.check_off);
            setMail.entries.get((Integer)((LinearLayout)v.getParent()).getTag()).selected = 0;
        }
    }
}
