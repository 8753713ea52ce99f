/*
 * Lists the social services as rows, built by bindRows from SERVICES. For each row,
 * refreshServiceRow loads the stored SocialAccount, records whether it is valid in
 * connectionStates, and shows the account name or Twitter post type along with the check. Rows and
 * menu items hand this activity to their listener classes, and showServiceMenu, setDisconnected
 * and refreshServiceRow are package-visible for them. Returning from a connect screen rebuilds
 * every row. On Back, the screen answers RESULT_OK if any service is connected and RESULT_CANCELED
 * otherwise.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.OverflowMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * Connected services: one row per service, with the stored account name and a check when it is
 * connected. An unconnected row starts the service's connect screen; a connected one opens its
 * menu (edit for Facebook and Evernote, the post type for Twitter, disconnect).
 */
public class Connection extends BaseActivity {

    /**
     * Service slugs in row order; au and docomo are listed only on their carriers.
     */
    private static final String[] SERVICES = {
            "facebook", "twitter", "mixi", "foursquare", "tumblr", "flickr", "evernote", "renren", "rcpblg", "au", "docomo"
    };

    /**
     * Twitter post types: the value sent to the server and its label.
     */
    private static final String[] TWITTER_TYPES = { "1", "2" };
    /**
     * This array runs parallel to TWITTER_TYPES: index i of both describes the same post type, so
     * the two arrays must keep the same length and order.
     */
    private static final int[] TWITTER_TYPE_TITLES = { R.string.twitter_post_type_link, R.string.twitter_post_type_photo };

    /**
     * Per service slug, true while an account is stored for it; rebuilt with every row.
     */
    Map<String, Boolean> connectionStates = new HashMap<String, Boolean>();
    /**
     * This is the scroll view's content layout; every row is added here, and bindRows empties it
     * first.
     */
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_scrollview);
        setActionBarTitle(getString(R.string.connections));

        container = (LinearLayout) findViewById(R.id.content);
        bindRows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 to 911 are the request codes of App.startConnectionActivity.
        if (requestCode >= 900 && requestCode <= 911) {
            // The rows are rebuilt whatever the result code, so a service connected or edited on
            // that screen shows its new state.
            bindRows();
        }
    }

    @Override
    public void onBackPressed() {
        // connectionStates has an entry for every listed row after bindRows, and setDisconnected
        // keeps it current, so the result matches what the user last saw.
        setResult(connectionStates.containsValue(true) ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private void bindRows() {
        // Clearing first stops repeated calls from piling up duplicate rows.
        container.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (String type : SERVICES) {
            // au is listed only when the SIM operator name is kddi, and docomo only when it is ntt
            // docomo, both compared ignoring case. A null operator name makes equalsIgnoreCase
            // return false, so both rows are skipped.
            if (type.equals("au") && !"kddi".equalsIgnoreCase(App.simOperatorName)) {
                continue;
            }
            if (type.equals("docomo") && !"ntt docomo".equalsIgnoreCase(App.simOperatorName)) {
                continue;
            }
            SocialService service = SocialService.fromSlug(type);
            View row = inflater.inflate(R.layout.zzz_connection_setting, container, false);

            ConnectionTag tag = new ConnectionTag();
            tag.type = type;
            tag.name = service.getTitle();
            row.setTag(tag);
            // The click listener finds the service through the row's tag. The icon below is looked
            // up by name as drawable/ic_social_<slug>, so every slug needs a drawable with that
            // name.
            row.setOnClickListener(new ConnectionToggleClickListener(this));

            ((ImageView) row.findViewById(R.id.image_connection)).setImageResource(
                    getResources().getIdentifier("drawable/ic_social_" + type, null, getPackageName()));
            ((TextView) row.findViewById(R.id.text_connection)).setText(tag.name);

            refreshServiceRow(tag.name, type, row);
            container.addView(row);
        }
    }

    /**
     * Reads the service's stored account and shows it in the row: the account name (for Twitter
     * the post type) and the check.
     */
    void refreshServiceRow(String name, String type, View row) {
        SocialAccount account = new SocialAccount(SocialService.fromSlug(type)).load();
        // The state is stored before the row is drawn, so onBackPressed and the listeners see the
        // same value the row shows.
        boolean connected = account.isValid();
        connectionStates.put(type, connected);

        TextView option = (TextView) row.findViewById(R.id.text_option);
        String text = "";
        if (connected) {
            // A null account name becomes empty text, and empty text hides the option view below.
            text = account.getName() != null ? account.getName() : "";
            if (type.equals("twitter")) {
                // For Twitter, a stored post type that matches a known value replaces the account
                // name; a missing or unknown one keeps the name.
                String title = getTwitterTypeTitle(getApplicationContext().getSharedPreferences("twitter", MODE_PRIVATE));
                if (title != null) {
                    text = title;
                }
            }
        }
        option.setText(text);
        option.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        ((ImageView) row.findViewById(R.id.image_check)).setImageResource(connected ? R.drawable.check_on : R.drawable.check_off);
    }

    /**
     * Forgets the stored account of the service; the server side is disconnected by the caller.
     */
    void setDisconnected(String type) {
        // Only the local account and the state map change here; the row itself is not redrawn by
        // this method.
        new SocialAccount(SocialService.fromSlug(type)).clear();
        connectionStates.put(type, false);
    }

    void showServiceMenu(String name, String type, View anchor) {
        OverflowMenu menu = new OverflowMenu(this, anchor);
        Menu items = menu.getMenu();
        // Edit is offered only for Facebook and Evernote. Twitter instead gets one item per post
        // type, each with its own listener that carries the value, the anchor and the label.
        // Disconnect is always added last.
        if (type.equals("facebook") || type.equals("evernote")) {
            items.add(Menu.NONE, R.id.menu_edit, Menu.NONE, R.string.edit);
        }
        if (type.equals("twitter")) {
            for (int i = 0; i < TWITTER_TYPES.length; i++) {
                String title = getString(TWITTER_TYPE_TITLES[i]);
                items.add(Menu.NONE, Menu.NONE, Menu.NONE, title)
                        .setOnMenuItemClickListener(new TwitterConnectMenuListener(this, TWITTER_TYPES[i], anchor, title));
            }
        }
        items.add(Menu.NONE, R.id.menu_remove, Menu.NONE, R.string.label_disconnect);
        // The items that have ids, edit and disconnect, reach this shared listener; the Twitter
        // items are added without an id and carry their own listeners.
        menu.setItemSelectListener(new ConnectionMenuListener(this, type, name, anchor));
        menu.show();
    }

    private String getTwitterTypeTitle(SharedPreferences prefs) {
        // The post type is stored under "tp" in the private "twitter" preferences. null means it
        // was never set; it matches no entry, and the method returns null.
        String current = prefs.getString("tp", null);
        for (int i = 0; i < TWITTER_TYPES.length; i++) {
            if (TWITTER_TYPES[i].equals(current)) {
                return getString(TWITTER_TYPE_TITLES[i]);
            }
        }
        return null;
    }
}
