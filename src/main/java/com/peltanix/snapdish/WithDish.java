/*
 * Shows a list of dishes for a user paired with another account, both named by intent extras.
 * onCreate reads ids, names, an image and a type string, fills the header, then uses type
 * ("family", "snpd", "fb", "tw" or "mx") to pick the partner's picture, social icon and click
 * listener. The list is backed by the items list through a WithDishAdapter, and an empty view
 * appears while it has no rows. LoadWithDishTask does the loading: onCreate starts it only when
 * the network is available, and refresh always starts it.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.data.ImageType;

import java.util.ArrayList;
import java.util.List;

public class WithDish extends BaseActivity {

	/**
	 * Thumbnail edge in pixels: a third of the shorter screen edge minus 10dp, then 5dp less; for
	 * example (1080 - 30) / 3 - 15 = 335 when one dp is 3 px.
	 */
	static int thumbnailSize;

    ListView listView;

    WithDishAdapter adapter;
    
    LayoutInflater inflater;

    /**
     * Rows for the list; this same instance is passed to WithDishAdapter.
     */
    List<String[]> items = new ArrayList<String[]>();

    private LinearLayout emptyView;

    LinearLayout waitLayout;

    TextView waitText;

    String userId;
    private String userName;
    String withId;
    private String withName;
    String type;
    private String withImage;
    /**
     * Avatar size used for the fb, tw and mx images; the snpd branch loads at 66dp instead.
     */
    private int avatarSize = App.dpToPx(40);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the activity opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.with_dish);
        setupHeader();

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((ImageView) findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.text_header_title)).setText(R.string.with_whom);
        ((Button) findViewById(R.id.button_header_multi)).setVisibility(View.GONE);
        ((Button) findViewById(R.id.button_header_snap)).setVisibility(View.GONE);

        // Each extra is null if the caller did not put it in the intent.
        userId = this.getIntent().getStringExtra("com.peltanix.snapdish.USERID");
        userName = this.getIntent().getStringExtra("com.peltanix.snapdish.USERNM");
        withId = this.getIntent().getStringExtra("com.peltanix.snapdish.WITHID");
        withName = this.getIntent().getStringExtra("com.peltanix.snapdish.WITHNM");
        type = this.getIntent().getStringExtra("com.peltanix.snapdish.TYPE");
        withImage = this.getIntent().getStringExtra("com.peltanix.snapdish.WITHIMG");

        adapter = new WithDishAdapter(this, this, 0, items);
    	emptyView = (LinearLayout) findViewById(R.id.empty);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        thumbnailSize = (Math.min(App.getScreenWidth(), App.getScreenHeight())
                - App.dpToPx(10)) / 3 - App.dpToPx(5);

        ((TextView) findViewById(R.id.text_user_screen)).setText(withName);
        ((TextView) findViewById(R.id.text_with_screen)).setText(userName);
        // TYPE is required: a null type makes these equals calls throw. Each value gets its own
        // branch, and a value matching none of them leaves the picture, icon and click listener as
        // the layout defines them.
        if (type.equals("family")) {
            ((ImageView) findViewById(R.id.image_social_icon)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.image_photo)).setImageResource(R.drawable.icon_family);
            ((ImageView) findViewById(R.id.image_frame)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.image_arrow)).setVisibility(View.GONE);
        } else {
            if (type.equals("snpd")) {
                ((ImageView) findViewById(R.id.image_social_icon)).setVisibility(View.GONE);
                ImageView iv = (ImageView) findViewById(R.id.image_photo);
                // snpd users load their picture by withId rather than by the WITHIMG extra.
                App.loadImage(ImageType.USER_IMAGE, withId, iv, App.dpToPx(66), true);
                ((LinearLayout) findViewById(R.id.layout_user_info)).setOnClickListener(new SnpdUserClickListener(this));
            } else {
                if (type.equals("fb")) {
                    ((ImageView) findViewById(R.id.image_social_icon)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.image_social_icon)).setImageResource(R.drawable.icon_facebook);
                    ImageView iv = (ImageView) findViewById(R.id.image_photo);
                    // The social branches load the picture from the WITHIMG extra at avatarSize
                    // and show the network's icon.
                    App.loadImage(ImageType.USER_IMAGE, withImage, iv, avatarSize, true);
                    ((LinearLayout) findViewById(R.id.layout_user_info)).setOnClickListener(new FacebookUserClickListener(this));
                } else {
                    if (type.equals("tw")) {
                        ((ImageView) findViewById(R.id.image_social_icon)).setVisibility(View.VISIBLE);
                        ((ImageView) findViewById(R.id.image_social_icon)).setImageResource(R.drawable.icon_twitter);
                        ImageView iv = (ImageView) findViewById(R.id.image_photo);
                        App.loadImage(ImageType.USER_IMAGE, withImage, iv, avatarSize, true);
                        ((LinearLayout) findViewById(R.id.layout_user_info)).setOnClickListener(new TwitterUserClickListener(this));
                    } else {
                        // mx follows the same pattern as fb and tw with its own icon and listener.
                        if (type.equals("mx")) {
                            ((ImageView) findViewById(R.id.image_social_icon)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.image_social_icon)).setImageResource(R.drawable.icon_mixi);
                            ImageView iv = (ImageView) findViewById(R.id.image_photo);
                            App.loadImage(ImageType.USER_IMAGE, withImage, iv, avatarSize, true);
                            ((LinearLayout) findViewById(R.id.layout_user_info)).setOnClickListener(new MixiUserClickListener(this));
                        }
                    }
                }
            }
        }

        // Initialize wait loader
        waitLayout = (LinearLayout) findViewById(R.id.layout_withdish_wait);
        // The wait overlay starts hidden; nothing in this class makes it visible.
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);

        // When offline, only a toast is shown and no load starts, so the list stays empty and
        // emptyView is displayed.
        if (!App.isNetworkAvailable()) {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            new LoadWithDishTask(WithDish.this).execute();
        }
    }

    // Create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_refresh_settings, menu);
        return true;
    }

    // Refresh
    @Override
    public void refresh() {
        // Unlike onCreate, refresh starts the task without checking the network first.
        new LoadWithDishTask(WithDish.this).execute();
    }
}
