/*
 * Dialog button handler that removes the cooked-it link from the Upload screen: it blanks the
 * recipe button and resets its background, turns cookedIt off, and strips the "c" entry from the
 * recipe JSON.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.widget.Button;

import com.peltanix.snapdish.libs.Tracking;

import org.json.JSONObject;

class ClearRecipeListener implements DialogInterface.OnClickListener
{
	final Upload upload;
	
	ClearRecipeListener(Upload upload)
	{
		this.upload = upload;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ((Button)upload.findViewById(R.id.button_recipe)).setText("");
        ((Button)upload.findViewById(R.id.button_recipe)).setBackgroundResource(R.drawable.btn_default);
        // Reset together with the "c" entry, because UploadTask writes the cooked-it block only
        // while cookedIt is true.
        upload.cookedIt = false;

        try
        {
            // The JSON is parsed, edited and written back to recipeData. If recipeData is null, is
            // not valid JSON or has no "rcp" object, the exception is only logged and recipeData
            // stays as it was, while the button has already been cleared.
            JSONObject recipeObject = new JSONObject(upload.recipeData);
            recipeObject.getJSONObject("rcp").remove("c");
            upload.recipeData = recipeObject.toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Tracking.logException(ex);
        }
    }
}
