package com.peltanix.snapdish.libs;

import android.view.View;

/**
 * Dismisses the TooltipWindow when clicked
 */
class TooltipDismissListener implements View.OnClickListener {

    /** Tooltip window to dismiss */
    final TooltipWindow owner;

    /**
     * TooltipDismissListener constructor,
     *
     * @param owner Tooltip window to dismiss
     */
    TooltipDismissListener(TooltipWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Dismisses the owning tooltip whichever view was clicked; the view argument is ignored.
        owner.dismiss();
    }
}
