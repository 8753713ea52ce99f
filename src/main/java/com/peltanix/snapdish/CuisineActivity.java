/*
 * Lets the user pick cuisines, campaigns, serial stories and themes from server lists, and
 * optionally a product, then hands the choice back to the calling screen. The count extra sets the
 * mode: zero opens a promotion's own screen on tap, one returns the tapped title at once, and
 * larger values collect up to that many titles in selectedCuisines. Each loader shows the shared
 * wait layout before it sends its request. The listener objects built in the loaders are given
 * this activity. The package-visible promotion methods update the selection state that
 * finishWithResult sends back.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.Promotion;

import java.util.ArrayList;

public class CuisineActivity extends BaseActivity {

    /**
     * Titles of the chosen items. onCreate replaces this list with the one passed in the intent,
     * so it is null when the caller sent none.
     */
    ArrayList<String> selectedCuisines = new ArrayList<String>();
    /**
     * Selection limit and mode switch read from the intent. With 0 a tap browses, with 1 it picks
     * a single title, and higher values allow that many titles. A count of 0 also makes
     * finishWithResult report RESULT_CANCELED.
     */
    int count;
    private LinearLayout waitLayout;
    private String productId;
    private String productName;
    /**
     * When true, only cuisines are loaded, the product row is hidden and no done item is added.
     */
    private boolean onlyCuisines = false;
    /**
     * Id of the last campaign promotion selected, sent back with the result. It is cleared only
     * when that same campaign is deselected.
     */
    private String campaignId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cuisine);
        setTitle(R.string.dish_cuisines);

        selectedCuisines = getIntent().getStringArrayListExtra("com.peltanix.snapdish.CUISINE");
        if (selectedCuisines != null) {
            // ArrayList.remove(Object) drops only the first empty entry, so a list like ["",
            // "Thai", ""] becomes ["Thai", ""].
            selectedCuisines.remove("");
        }
        productId = getIntent().getStringExtra("com.peltanix.snapdish.PRODUCT_ID");
        productName = getIntent().getStringExtra("com.peltanix.snapdish.PRODUCT_NAME");
        ((TextView) findViewById(R.id.usedit_name)).setText(productName != null ? productName : getString(R.string.used_it));
        count = getIntent().getIntExtra("com.peltanix.snapdish.COUNT", 0);
        onlyCuisines = getIntent().getBooleanExtra("com.peltanix.snapdish.ONLY_CUISINES", false);

        waitLayout = (LinearLayout) findViewById(R.id.layout_cmn_wait);
        // Hidden until a loader calls showRefreshing.
        waitLayout.setVisibility(View.GONE);

        setupDefaultPullToRefresh();
        loadContent(false);
    }
    
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done item is left out in cuisines-only mode, where Back is the way to return the
        // selection.
        if (!onlyCuisines) {
            addDoneItem(menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        finishWithResult();
        return true;
    }

    @Override
    public boolean onRefreshRequested() {
        loadContent(true);
        return true;
    }

    /**
     * forceRefresh is false on first display and true on pull-to-refresh, and is passed to every
     * ApiClient request started here.
     */
    private void loadContent(boolean forceRefresh) {
        if (!onlyCuisines) {
            loadCampaigns(forceRefresh);
            loadSerialStories(forceRefresh);
            loadThemes(forceRefresh);
            findViewById(R.id.layout_usedit_group).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_usedit_group).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_usedit_group).setVisibility(View.GONE);
        }
        // Cuisines load in both modes. When offline none of the loaders sends a request, so
        // nothing new is shown.
        loadCuisines(forceRefresh);
    }

    private void finishWithResult() {
        // Only a positive count returns data; with count 0 the result is RESULT_CANCELED. Both the
        // Back press and the done button end here, and null product or campaign values are passed
        // as they are.
        if (count > 0) {
            Intent result = new Intent();
            result.putStringArrayListExtra("com.peltanix.snapdish.CUISINE", selectedCuisines);
            result.putExtra("com.peltanix.snapdish.PRODUCT_ID", productId);
            result.putExtra("com.peltanix.snapdish.PRODUCT_NAME", productName);
            result.putExtra("com.peltanix.snapdish.CAMPAIGN_ID", campaignId);
            setResult(Activity.RESULT_OK, result);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_usedit_group:
                Intent intent = new Intent(this, ProductsList.class);
                intent.putExtra("com.peltanix.snapdish.PRODUCT_ID", productId);
                intent.putExtra("com.peltanix.snapdish.PRODUCT_NAME", productName);
                // Request code 101 is matched in onActivityResult to take the chosen product back.
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // Both values are replaced. If the product list returns OK without them, the
                    // current product is cleared and the row falls back to the used_it text.
                    productName = data.getStringExtra("com.peltanix.snapdish.PRODUCT_NAME");
                    productId = data.getStringExtra("com.peltanix.snapdish.PRODUCT_ID");
                    ((TextView) findViewById(R.id.usedit_name)).setText(productName != null ? productName : getString(R.string.used_it));
                }
                break;
        }
    }

    private void loadSerialStories(boolean forceRefresh) {
        // When offline the request is skipped and showRefreshing is not called, so the wait layout
        // stays as it was.
        if (App.isNetworkConnected()) {
            showRefreshing();
            ApiClient.INSTANCE.getSerialStories(null, new PromotionsListener(this), new CuisineFetchErrorListener(this), forceRefresh);
        }
    }

    private void loadThemes(boolean forceRefresh) {
        if (App.isNetworkConnected()) {
            showRefreshing();
            ApiClient.INSTANCE.getThemes(null, new ThemeListener(this), new ThemeErrorListener(this), forceRefresh);
        }
    }

    private void loadCampaigns(boolean forceRefresh) {
        if (App.isNetworkConnected()) {
            showRefreshing();
            ApiClient.INSTANCE.getCampaigns(null, new CampaignListener(this), new CampaignErrorListener(this), forceRefresh);
        }
    }

    private void loadCuisines(boolean forceRefresh) {
        if (App.isNetworkConnected()) {
            showRefreshing();
            ApiClient.INSTANCE.getCuisines(null, new CuisineListener(this), new CuisineErrorListener(this), forceRefresh);
        }
    }

    /**
     * Decides how a tap on a promotion row is handled, based on count. It returns true only when
     * count is above 1, the title is not yet chosen and fewer than count titles are held. For
     * example, with count 3 and two chosen it returns true; with three chosen it shows the limit
     * toast and returns false. In every other case it acts itself and returns false.
     */
    boolean handlePromotionClick(Promotion promotion, View selectedView) {
        if (count == 0) {
            Intent intent = new Intent(CuisineActivity.this, PromotionActivity.class);
            intent.putExtra("com.peltanix.snapdish.TYPE", promotion.getPromoType());
            intent.putExtra("com.peltanix.snapdish.ID", promotion.getId());
            intent.putExtra("com.peltanix.snapdish.TITLE", promotion.getTitle());
            startActivity(intent);
        } else if (count == 1) {
            Intent data = new Intent();
            // Here the key carries a single String title, whereas finishWithResult puts an
            // ArrayList under the same key, so a caller using count 1 receives a string.
            data.putExtra("com.peltanix.snapdish.CUISINE", promotion.getTitle());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // A tap on an already chosen title deselects it, even when the list is full.
            if (selectedCuisines.contains(promotion.getTitle())) {
                deselectPromotion(promotion, selectedView);
            } else if (selectedCuisines.size() < count) {
                return true;
            } else {
                Toast.makeText(CuisineActivity.this, R.string.you_can_only_add_up_to_5_cuisines, Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Adds the title with no limit or duplicate check of its own; the bound is applied only in
     * handlePromotionClick. Selecting a second campaign overwrites campaignId, so the last one
     * wins.
     */
    void selectPromotion(Promotion promotion, View selectedView) {
        selectedCuisines.add(promotion.getTitle());
        ((ImageView) selectedView.findViewById(R.id.image_check)).setImageResource(R.drawable.check_on);
        if (promotion.getPromoType() == Promotion.Type.CAMPAIGN) {
            campaignId = promotion.getId();
        }
    }

    final void deselectPromotion(Promotion promotion, View selectedView) {
        selectedCuisines.remove(promotion.getTitle());
        ((ImageView) selectedView.findViewById(R.id.image_check)).setImageResource(R.drawable.check_off);
        // campaignId is cleared only when the deselected campaign is the one stored, so a
        // different campaign's id is left in place.
        if (promotion.getPromoType() == Promotion.Type.CAMPAIGN && promotion.getId().equals(campaignId)) {
            campaignId = null;
        }
    }

    final void loadTermsOfService(Promotion itemClicked, final View selectedView) {
        // Only a non-null, non-empty terms URL starts a request. Otherwise nothing happens and no
        // wait layout is shown.
        if (itemClicked.getMeta().getTosUrl() != null && !"".equals(itemClicked.getMeta().getTosUrl())) {
            showRefreshing();
            // Unlike the list loaders, this request is tagged with getRequestTag() and is sent
            // without a network check.
            ApiClient.INSTANCE.getPlainText(getRequestTag(), new TermsListener(this, itemClicked, selectedView), new CuisinePromotionsErrorListener(this), itemClicked.getMeta().getTosUrl());
        }
    }

    @Override
    public void showRefreshing() {
        super.showRefreshing();
        // The base class's refresh indicator and the full-screen wait layout are switched together
        // here and in hideRefreshing.
        waitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRefreshing() {
        super.hideRefreshing();
        waitLayout.setVisibility(View.GONE);
    }

}
