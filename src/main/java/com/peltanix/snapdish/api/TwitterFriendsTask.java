/*
 * Looks up Twitter user ids on a background thread and delivers them as GourmetFriend objects to
 * the holder's listeners on the UI thread. doInBackground takes a JSON object with a "users" array
 * of numeric ids, sends them in batches to the users/lookup endpoint through
 * HttpApiClient.getWithBearerToken and maps each returned user. A failure outside the batch loop
 * leaves a null result and an ApiError, which onPostExecute routes to the error listener.
 */
package com.peltanix.snapdish.api;

import android.os.AsyncTask;

import com.peltanix.snapdish.libs.HttpApiClient;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.GourmetFriend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TwitterFriendsTask extends AsyncTask<JSONObject, Void, List<GourmetFriend>> {

    final ResponseDispatchListener holder;
    private ApiError error;

    TwitterFriendsTask(ResponseDispatchListener holder){
        this.holder = holder;
    }

    @Override
    protected List<GourmetFriend> doInBackground(JSONObject... jsonObjects) {
        return fetchTwitterUsers(jsonObjects);
    }

    @Override
    protected void onPostExecute(List<GourmetFriend> socialUsers) {
        deliverResult(socialUsers);
    }

    protected List<GourmetFriend> fetchTwitterUsers(JSONObject... jsonObjects){
        try {
            List<GourmetFriend> result = new ArrayList<GourmetFriend>();
            // At least one argument is needed; with none, the array access throws and is caught
            // below as a failure. A missing "users" key yields an empty list, which goes to the
            // success listener.
            if (jsonObjects[0] != null && jsonObjects[0].has("users")) {
                String userIds = "";
                JSONArray array = jsonObjects[0].getJSONArray("users");
                for (int i = 0, length = array.length(); i < length; i++) {
                    // Ids are joined with a trailing comma, for example "11,22,".
                    userIds += array.getInt(i) + ",";

                    // Look the collected ids up in batches
                    if (i % 50 == 0 || i == length - 1) {
                        // The condition fires at i = 0 and then at every 50th index and the last
                        // one, so 120 ids go out as batches of 1, 50, 50 and 19; a single id is
                        // one batch.
                        try {
                            // A failed batch is logged and skipped, so the result can hold only
                            // some of the users.
                            // The system property snapdish.twitter.url, when set, replaces Twitter's scheme and host.
                            String twitter = System.getProperty("snapdish.twitter.url", "https://api.twitter.com");
                            String response = HttpApiClient.getWithBearerToken("twitter",
                                    twitter + "/1.1/users/lookup.json?user_id=" + userIds,
                                    twitter + "/oauth2/token",
                                    "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"
                            );
                            // The response must be a JSON array; anything else fails the whole
                            // batch.
                            JSONArray twitterArray = new JSONArray(response);
                            for(int k = 0, length_k = twitterArray.length(); k<length_k; k++){
                                try {
                                    JSONObject twitterObject = twitterArray.getJSONObject(k);
                                    GourmetFriend user = new GourmetFriend();
                                    user.setId(twitterObject.optString("id_str"));
                                    user.setFullName(twitterObject.optString("name"));
                                    // Missing optional fields become empty strings, so a user
                                    // without screen_name gets the account name "@".
                                    user.setAccountName("@" + twitterObject.optString("screen_name"));
                                    user.setType("tw");
                                    // profile_image_url is required: getString throws when it is
                                    // absent, and only that user is dropped.
                                    user.setImageUrl(twitterObject.getString("profile_image_url"));
                                    result.add(user);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Tracking.logException(new Throwable("A Twitter user could not bew parsed and was therefore not added to the result set", e));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Tracking.logException(new Throwable("A request to the twitter api could not be finished", e));
                        }
                        // Reset after every batch, whether it succeeded or not, so ids are not
                        // sent again.
                        userIds = "";
                    }
                }
            }
            return result;
        } catch(Exception e) {
            // The only place error is set; the null returned below signals failure to
            // deliverResult.
            error = new ApiError(e);
        }

        return null;
    }

    /**
     * Runs on the UI thread from onPostExecute; a null result goes to errorListener, and when the
     * matching listener is null nothing is delivered.
     */
    protected void deliverResult(List<GourmetFriend> result){
        if (result != null) {
            if (holder.listener != null) {
                holder.listener.onResponse(result);
            }
        } else if (holder.errorListener != null) {
            holder.errorListener.onErrorResponse(error);
        }
    }
}
