/*
 * Turns a user response into an AppUser, using the base request's Gson and cache handling but its
 * own error rule. The body is decoded with the charset from the headers and read as a JSON object.
 * An error id starting with 409 only marks the user as needing a manual connect, while any other
 * error id ends parsing with an ApiError. The user fields come from a nested "user" object when
 * present, else from the root, and social accounts are gathered from top-level keys.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class AppUserRequest extends BaseGsonRequest<AppUser> {

    AppUserRequest(int method, String url, Response.Listener<AppUser> listener, Response.ErrorListener errorListener) {
        super(method, url, AppUser.class, listener, errorListener);
    }

    @Override
    protected Response<AppUser> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            JSONObject rootObject = new JSONObject(json);

            // Check if manual connect is required
            boolean isInNeedOfManualConnect = false;
            String errorId = rootObject.optString("error", null);
            // For example an error of "409" lets parsing go on and the returned user carries the
            // flag, whereas "401" is returned as an error at the next check.
            if (errorId != null && errorId.startsWith(String.valueOf(409))) {
                isInNeedOfManualConnect = true;
            }

            Logger2.logDebug("GsonRequest", rootObject.toString());

            if (errorId != null && !isInNeedOfManualConnect) {
                return Response.error(ApiError.createFromResponse(errorId));
            }

            // If the JSON includes a "user" object, parse that. Otherwise, the whole JSON is the user.
            JSONObject userObject;
            if (rootObject.has("user")) {
                userObject = rootObject.getJSONObject("user");
            } else {
                userObject = rootObject;
            }

            AppUser result = gson.fromJson(userObject.toString(), AppUser.class);
            result.setInNeedOfManualConnect(isInNeedOfManualConnect);

            // Grab all social account info if there is any
            List<SocialAccount> connectionsList = new ArrayList<SocialAccount>();
            // Social entries are looked up on the root object, not on the nested user, one for
            // each SocialService whose parameter name is present as a key.
            for (SocialService service : SocialService.values()) {
                if (rootObject.has(service.getParamName())) {
                    connectionsList.add(SocialAccount.fromJson(service, rootObject.optJSONObject(service.getParamName())));
                }
            }
            result.setConnectionInfos(connectionsList);
            return Response.success(result, buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));

        } catch (final UnsupportedEncodingException e) {
            return wrapError(e);
        } catch (com.google.gson.JsonSyntaxException e) {
            return wrapError(e);
        } catch (JSONException e) {
            return wrapError(e);
        } catch (Exception e) {
            // Any other exception thrown during parsing is reported as a ParseError the same way
            // instead of reaching Volley.
            return wrapError(e);
        }
    }
}
