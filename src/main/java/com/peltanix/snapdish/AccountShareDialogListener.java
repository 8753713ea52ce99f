/*
 * Opens an external page chosen by its position in a five-item dialog, each as an ACTION_VIEW
 * intent started through the fragment with request code 102. Positions 0 to 3 map to external
 * profile links held in string resources, and position 4 maps to the store link that StoreUtils
 * selects.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.peltanix.snapdish.libs.StoreUtils;
import com.peltanix.snapdish.libs.Utils;

class AccountShareDialogListener implements DialogInterface.OnClickListener
{
    final FragmentAccount owner;

    AccountShareDialogListener(FragmentAccount owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (which) {
            case 0:
                // When the checked package is installed, its profile URI opens directly and the
                // method returns at once, so the dismiss call below is not reached on this path.
                // Otherwise the web link from resources is used.
                if (Utils.isPackageInstalled("com.facebook.katana")) {
                    intent.setData(Uri.parse("fb://profile/100000000000000"));
                    owner.startActivityForResult(intent, 102);
                    return;
                } else {
                    intent.setData(Uri.parse(owner.getString(R.string.external_facebook)));
                }
                break;
            case 1:
                intent.setData(Uri.parse(owner.getString(R.string.external_twitter)));
                break;
            case 2:
                intent.setData(Uri.parse(owner.getString(R.string.external_gplus)));
                break;
            case 3:
                intent.setData(Uri.parse(owner.getString(R.string.external_pinterest)));
                break;
            // StoreUtils picks the string resource at run time, so the link follows whichever
            // store it reports.
            case 4:
                intent.setData(Uri.parse(owner
                                                 .getString(
                                                         StoreUtils.getExternalStoreNameRes())));
                break;
        }
        owner.startActivityForResult(intent, 102);
        dialog.dismiss();
    }
}
