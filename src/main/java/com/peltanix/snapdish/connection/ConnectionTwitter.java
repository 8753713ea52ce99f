/*
 * Links a Twitter account through the OAuth web flow of _ConnectionOauth. The title and slug come
 * from SocialService.TWITTER and the service type is "2". onServiceResponse parses the JSON reply
 * into a SocialAccount and saves it.
 */
package com.peltanix.snapdish.connection;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import org.json.JSONObject;

public class ConnectionTwitter extends _ConnectionOauth {
    private SocialService service = SocialService.TWITTER;

    @Override
    protected void configure() {
        this.serviceTitle = this.service.getTitle();
        this.serviceSlug = this.service.getSlug();
        this.serviceType = "2";
        this.endpointUrl = "https://snapdi.sh/connect/twitter.json?api_key=" + App.apiKey + "&api_secret=" + App.apiSecret;
    }

    @Override
    protected void onServiceResponse(String response) {
        Logger2.logDebug(this.screenName, "serviceOK (" + response + ")");
        try {
            JSONObject json = new JSONObject(response);
            SocialAccount socialAccount = new SocialAccount(this.service);
            // optString yields an empty string for a missing key, so absent fields are saved as
            // empty values instead of failing.
            socialAccount.setName(json.optString("nm"));
            socialAccount.setKey(json.optString("ky"));
            socialAccount.setId(json.optString("id"));
            socialAccount.put2("sc", json.optString("sc"));
            // When the reply lacks tp, the local type "2" is stored and also sent to the server
            // through updateServiceType. Its result and errors go only to the ignoring and logging
            // listeners.
            if (json.has("tp")) {
                socialAccount.put2("tp", json.optString("tp"));
            } else {
                socialAccount.put2("tp", this.serviceType);
                ApiClient.INSTANCE.updateServiceType(null, new IgnoreResponseListener<>(), new ErrorLogListener(), this.service, this.serviceType);
            }
            socialAccount.save();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

}
