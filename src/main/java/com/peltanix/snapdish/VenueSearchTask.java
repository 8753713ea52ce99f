/*
 * Looks up venues around Where's last location and lists them as tappable rows. onPreExecute
 * checks that a location is set and shows the wait layout. doInBackground then calls fetchVenues
 * off the main thread and stores the result in where.places, and showVenues rebuilds
 * where.placesList on the main thread. fetchVenues builds a Foursquare venue search URL, fetches
 * it through HttpApiClient and parses the JSON into Venue objects, returning null when nothing
 * usable came back.
 */
package com.peltanix.snapdish;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.libs.HttpApiClient;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class VenueSearchTask extends AsyncTask<String, Void, Boolean> {
    final Where where;
    /**
     * Holds the query of the current run; doInBackground sets it and showVenues compares it with
     * the empty string.
     */
    private String query = "";

    VenueSearchTask(Where where) {
        this.where = where;
    }

    protected void onPreExecute() {
        if (this.where.lastLocation == null) {
            Toast.makeText(this.where, R.string.error_location_not_set, Toast.LENGTH_SHORT).show();
            // A cancelled task skips onPostExecute, so the wait layout and the list keep their
            // current state.
            cancel(true);
            return;
        }

        // Shown here and hidden again at the end of showVenues.
        this.where.waitText.setText(R.string.progress_foursquare);
        this.where.waitLayout.setVisibility(View.VISIBLE);
    }

    protected Boolean doInBackground(String... s) {
        this.query = s[0];
        // A null query yields an empty venue list without a network call.
        if (this.query != null) {
            // where.places is written on the background thread and read by showVenues afterwards
            // on the main thread. A limit of 0 adds no limit parameter.
            this.where.places = fetchVenues((float) this.where.lastLocation.getLatitude(), (float) this.where.lastLocation.getLongitude(), this.query, 0);
        } else {
            this.where.places = new ArrayList();
        }
        // False only when fetchVenues returned null, meaning there was no usable response.
        return this.where.places != null;
    }

    protected void onPostExecute(Boolean show) {
        showVenues(show);
    }

    protected void showVenues(Boolean show) {
        // When false, the old rows stay and only the wait layout is hidden.
        if (show.booleanValue()) {
            LayoutInflater inflater = (LayoutInflater) this.where.getSystemService("layout_inflater");
            this.where.placesList.removeAllViewsInLayout();
            // For an empty query the place options are shown too, chosen by the OPTION extra of
            // Where's intent, or 0 when it is absent.
            if (this.query.equals("")) {
                this.where.showPlaceOptions(this.where.getIntent().getIntExtra("com.peltanix.snapdish.OPTION", 0));
            }
            for (Venue venue : this.where.places) {
                LinearLayout suggestion = (LinearLayout) inflater.inflate(R.layout.zzz_where, null);
                ((TextView) suggestion.findViewById(R.id.text_name)).setText(venue.name);
                ((TextView) suggestion.findViewById(R.id.text_address)).setText(venue.address);
                // VenueClickListener reads this Venue tag back when the row is tapped.
                suggestion.setTag(venue);
                suggestion.setOnClickListener(new VenueClickListener(this));
                this.where.placesList.addView(suggestion);
            }
        }
        this.where.waitLayout.setVisibility(View.GONE);
    }

    /**
     * Returns a list, possibly empty, when the response parses without an error key. It returns
     * null when the body is null or empty, carries an error key, or any venue lacks a required
     * field.
     */
    public List<Venue> fetchVenues(float lat, float lng, String query, int limit) {
        List<Venue> venues = null;
        // Locale.US keeps the decimal point as "." so the coordinates stay parseable in any
        // locale, e.g. "&ll=35.680000,139.770000". The system property snapdish.foursquare.url,
        // when set, replaces scheme and host (a stand-in server).
        String url = System.getProperty("snapdish.foursquare.url", "https://api.foursquare.com") + "/v2/venues/search?v=20140107" + String.format(Locale.US, "&ll=%f,%f", new Object[]{Float.valueOf(lat), Float.valueOf(lng)});
        try {
            // Spaces become plus signs, so "ramen bar" is sent as ramen+bar; if encoding throws,
            // the raw query is appended instead.
            url = url + "&query=" + URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            url = url + "&query=" + query;
        }

        // A valid stored account sends its key as oauth_token.
        SocialAccount account = new SocialAccount(SocialService.FOURSQARE).load();
        if (!account.isValid()) {
            // Without a connected account, authenticate as the app itself
            url = url + "&client_id=YOUR_FOURSQUARE_CLIENT_ID";
            url = url + "&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET";
        } else {
            url = url + "&oauth_token=" + account.getKey();
        }
        // Only a positive limit adds the limit parameter.
        if (limit > 0) {
            url = url + String.format("&limit=%d", new Object[]{Integer.valueOf(limit)});
        }
        String result = HttpApiClient.httpGet(url);
        // A null or empty body skips parsing and returns null.
        if (!((result == null || "".equals(result)))) {
            try {
                JSONObject json = new JSONObject(result);
                // A response that carries an error key is treated like no response.
                if (!json.has("error")) {
                    venues = new ArrayList();
                    JSONArray venuesJson = json.getJSONObject("response").getJSONArray("venues");
                    for (int i = 0; i < venuesJson.length(); i++) {
                        Venue venue = new Venue(this.where);
                        JSONObject currentJson = venuesJson.getJSONObject(i);
                        venue.id = currentJson.getString("id");
                        venue.name = currentJson.getString("name");
                        venue.lat = (float) currentJson.getJSONObject("location").getDouble("lat");
                        venue.lng = (float) currentJson.getJSONObject("location").getDouble("lng");
                        // The address is built from state, city and street in that order, each
                        // followed by a space, so a location with only state Kyoto and city Sakyo
                        // gives "Kyoto Sakyo ".
                        venue.address = "";
                        if (currentJson.getJSONObject("location").has("state")) {
                            venue.address += currentJson.getJSONObject("location").getString("state") + " ";
                        }
                        if (currentJson.getJSONObject("location").has("city")) {
                            venue.address += currentJson.getJSONObject("location").getString("city") + " ";
                        }
                        if (currentJson.getJSONObject("location").has("address")) {
                            venue.address += currentJson.getJSONObject("location").getString("address") + " ";
                        }
                        venues.add(venue);
                    }
                }
            } catch (Exception e2) {
                // Any parse failure discards the venues collected so far.
                e2.printStackTrace();
                Tracking.logException(e2);
                venues = null;
            }
        }
        return venues;
    }
}
