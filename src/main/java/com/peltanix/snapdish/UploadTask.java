/*
 * Posts a dish from the Upload screen in three steps. onPreExecute, on the UI thread, picks a
 * fresh id, shows the wait layout and reads the name and comment views. doInBackground builds the
 * dishData JSON from Upload's fields and App's user details. onPostExecute stages the upload with
 * AsynchronousUpload, stores a ".pre" copy locally, clears the draft and returns to Root. The view
 * text is read in onPreExecute because AsyncTask runs doInBackground off the UI thread.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class UploadTask extends AsyncTask<String, Integer, Boolean>
{
	final Upload upload;
	
	UploadTask(Upload upload)
	{
		this.upload = upload;
	}
	
    /**
     * Filled in doInBackground and read in onPostExecute, which AsyncTask runs after it on the UI
     * thread.
     */
    private JSONObject dishData;
    /**
     * Set once per run; with the ".pre" suffix it is the dish id, local id, storage key and
     * hand-over value.
     */
    private String uploadId;
    private String dishName;
    private String dishDescription;
    /**
     * Comma-joined cuisine names. An empty value means no "tg" array is sent.
     */
    private String tags = "";

    @Override
    protected void onPreExecute()
    {
        // A new id each run, so every execution stages a separate upload.
        uploadId = "Uploadretry_" + Utils.randomSuffixedId();
        upload.uploadWaitLayout.setVisibility(View.VISIBLE);
        dishName = ((TextView)upload.findViewById(R.id.text_dishname)).getText().toString();
        dishDescription = ((TextView)upload.findViewById(R.id.text_comment)).getText().toString();
    }

    @Override
    protected Boolean doInBackground(String... urls)
    {
        // prq is a single double-quote character used to build the text below.
        String prq = String.valueOf('"');
        String withWhomString = "";
        for(TaggedUser i : upload.withWhomEntries)
        {
            String item = "{" + prq + "type" + prq + ":" + prq + i.type + prq + ",";
            item += prq + "sn" + prq + ":" + prq + i.screenName + prq + ",";
            item += prq + "nm" + prq + ":" + prq + i.name + prq + ",";
            item += prq + "uid" + prq + ":" + prq + i.userId + prq + ",";
            item += prq + "img" + prq + ":" + prq + i.imageUrl + prq;
            item += "},";
            withWhomString += item;
        }
        // Every entry ends in a comma, so the last one is cut before wrapping. For example, two
        // users give "{..},{..}," which becomes "[{..},{..}]".
        if(!withWhomString.equals("")) withWhomString = "[" + withWhomString.substring(0, withWhomString.length() - 1) + "]";

        // Empty cuisine names are dropped first. For example, ["Thai", "", "Sushi"] becomes
        // "Thai,Sushi".
        upload.cuisines.remove("");
        if(upload.cuisines != null && upload.cuisines.size() > 0) this.tags = TextUtils.join(",", upload.cuisines);
        else this.tags = "";

        dishData = new JSONObject();
        // One millisecond timestamp shared by "at" and by the place's "p" and "at" dates.
        long at = new Date().getTime();
        try
        {
            dishData.put("_id", uploadId + ".pre");
            dishData.put("lid", uploadId + ".pre");
            dishData.put("lang", App.language);
            dishData.put("ctry", App.country);
            dishData.put("sn", App.screenName);
            dishData.put("nm", App.fullName);
            // The $oid and $date wrappers follow MongoDB extended JSON.
            dishData.put("u", new JSONObject().put("$oid", App.userId));
            dishData.put("at", new JSONObject().put("$date", at));
            dishData.put("device", "android");
            // Booleans are sent as 1 or 0.
            dishData.put("hd", upload.locked ? 1 : 0);
            dishData.put("hm", upload.homemade ? 1 : 0);
            dishData.put("n", dishName);
            dishData.put("effect", upload.effectEnabled);
            dishData.put("product_id", upload.productId);
            dishData.put("cp", upload.campaignId);
            dishData.put("effectBlurType", upload.blurType.name());
            dishData.put("effectCookingType", upload.cookingType.name());

            // The joined tags are split back into a JSON array in their original order.
            if(!tags.equals(""))
            {
                JSONArray ary = new JSONArray();
                int tmpIndex = 0;
                String[] tmpTag = tags.split(",");
                for (String tag : tmpTag)
                {
                    try { ary.put(tmpIndex++, tag); }
                    catch(Exception ex) { ex.printStackTrace(); Tracking.logException(ex); }
                }
                dishData.put("tg", ary);
            }
            if(upload.kcal != null && !upload.kcal.equals("")) dishData.put("k", upload.kcal);
            // The currency is sent only together with a non-empty price.
            if(upload.price != null && !upload.price.equals(""))
            {
                dishData.put("c", "" + App.currency);
                if(!upload.price.equals("")) dishData.put("pr", upload.price);
            }
            // The rating is sent as a string and only when positive, so zero sends nothing.
            if(upload.rating > 0)
            {
                dishData.put("r", "" + upload.rating);
            }
            // A place equal to the localized "home" string sends h=1 and no location block.
            // Otherwise a Foursquare id is needed for the "g" block. With neither, no place data
            // is sent.
            if(upload.place != null && upload.place.equals(upload.getString(R.string.home)))
            {
                dishData.put("h", 1);
            }
            else if(upload.foursquareId != null && !upload.foursquareId.equals(""))
            {
                JSONObject placeData = new JSONObject();
                // The "g" array holds latitude first, then longitude.
                placeData.put("g", new JSONArray().put(upload.latitude).put(upload.longitude));
                placeData.put("_id", new JSONObject().put("$oid", upload.foursquareId));
                placeData.put("d", new JSONArray());
                placeData.put("p", new JSONObject().put("$date", at));
                placeData.put("at", new JSONObject().put("$date", at));
                placeData.put("fn", upload.place);

                dishData.put("g", placeData);
            }
            // A non-empty comment becomes the only entry in "cmts", attributed to the current
            // user.
            if(!dishDescription.equals(""))
            {
                JSONObject comment = new JSONObject();
                comment.put("t", dishDescription);
                comment.put("sn", App.screenName);
                comment.put("u", new JSONObject().put("$oid", App.userId));
                dishData.put("cmts", new JSONArray().put(comment));
            }
            if(upload.withWhomEntries.size() > 0)
            {
                JSONArray withWhomArray = new JSONArray();
                for(TaggedUser i : upload.withWhomEntries)
                {
                    JSONObject item = new JSONObject();
                    item.put("nm", i.name);
                    item.put("type", i.type);
                    item.put("sn", i.screenName);
                    item.put("img", i.imageUrl);
                    item.put("uid", new JSONObject().put("$oid", i.userId));
                    withWhomArray.put(item);
                }
                dishData.put("ww", withWhomArray);
            }
            // The "rcp" object is copied from recipeData only when recipeData is non-empty and
            // contains "rcp".
            if(upload.recipeData != null && !upload.recipeData.equals(""))
            {
                JSONObject jsonObject = new JSONObject(upload.recipeData);
                if(jsonObject.has("rcp") && !jsonObject.getJSONObject("rcp").toString().equals(""))
                {
                    dishData.put("rcp", jsonObject.getJSONObject("rcp"));
                }
            }
            // When cookedIt is set, this block replaces any "rcp" copied above. Its own errors are
            // logged without stopping the rest of the build.
            if(upload.cookedIt)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    JSONObject c = new JSONObject();
                    c.put("did", upload.cookedItInfo.deviceId);
                    c.put("r", upload.cookedItInfo.recipeId);
                    c.put("sn", upload.cookedItInfo.socialName);
                    c.put("n", upload.cookedItInfo.name);
                    json.put("c", c);
                    json.put("f", 1);
                    json.put("type", 2);
                    dishData.put("rcp", json);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Tracking.logException(ex);
                }
            }

            Logger2.logDebug(BaseActivity.screenName, "while uploading > check social (" + upload.selectedSocialParams.size() + ")");
            if(upload.selectedSocialParams.size() > 0)
            {
                dishData.put("social", TextUtils.join(",", upload.selectedSocialParams));
                Logger2.logDebug(BaseActivity.screenName, "social string is: " + dishData.getString("social"));
            }
            // These come from the loaded bitmap's width and height as set by ImageLoadListener.
            dishData.put("width", upload.previewWidth);
            dishData.put("height", upload.previewMargin);
            // Only the text before the first tab of each entry is kept, comma-joined. For example,
            // ["p\tP", "q"] gives "p,q".
            if(upload.mailAddresses.size() > 0)
            {
                String mailAddressString = "";
                for(int i = 0; i < upload.mailAddresses.size(); ++i)
                {
                    mailAddressString = mailAddressString.concat(upload.mailAddresses.get(i).split("\t")[0]);
                    if(i < upload.mailAddresses.size() - 1)
                    {
                        mailAddressString = mailAddressString.concat(",");
                    }
                }
                dishData.put("ml", mailAddressString);
            }
            // If no pre-upload is running, cancelUpload is called. "hasTemporary" then records the
            // uploading flag as read here.
            if(!upload.uploading)
            {
                upload.cancelUpload();
            }
            dishData.put("hasTemporary", upload.uploading);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Tracking.logException(ex);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        // The staging result is only logged; the rest of the method runs whether it is true or
        // false.
        boolean success = AsynchronousUpload.stageUpload(uploadId, upload.photoUri, dishData);
        Logger2.logInfo(BaseActivity.screenName, "Upload was prepared and started? " + success);

        // Android's org.json writes "/" as "\/", so the local copy is stored with plain slashes.
        String jsonString = dishData.toString().replace("\\/", "/");
        App.storageManager.upsertDish(uploadId + ".pre", jsonString);
        Logger2.logDebug(BaseActivity.screenName, "Upload: " + uploadId + ".pre");

        // These hand-over values point whichever screen reads them at the stored ".pre" dish.
        App.handOverKind = "Upload";
        App.handOverValue = uploadId + ".pre";

        // The flag is set before clearDraft and finish.
        upload.draftDiscarded = true;

        upload.trackSocialPosts();
        FileUtils.scanFile(upload, "SnapDish/cooking.temp.jpg");
        // The photo file is deleted after staging and after scanning the temp image.
        new File(Utils.getFilePathFromUri(upload, upload.photoUri)).delete();
        upload.clearDraft();

        // The result matches ExitConfirmListener: RESULT_OK with the EXIT extra.
        Intent i = new Intent();
        i.putExtra("com.peltanix.snapdish.EXIT", true);
        upload.setResult(Activity.RESULT_OK, i);
        upload.finish();
        Intent intent = new Intent(upload, Root.class);
        intent.putExtra("com.peltanix.snapdish.OPTION", 0);
        // CLEAR_TOP returns to an existing Root and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        upload.startActivity(intent);
        System.gc();
    }
}
