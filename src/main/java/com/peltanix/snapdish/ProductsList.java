/*
 * The screen loads the verified official-product accounts. For each account that has products it
 * builds a header over a collapsible list of checkbox rows. The selection is kept in productId and
 * productName, seeded from the intent. These fields and checkBoxes are package-private, so the row
 * listeners created with this activity can read and change them. Refresh reloads the accounts and
 * rebuilds every group, and onMultiButtonSelected returns the current selection.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.ProductStatus;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Product;
import com.peltanix.snapdish.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the product a dish "used": the verified products grouped under their official accounts.
 * At most one is checked; done returns it (or none) as PRODUCT_ID and PRODUCT_NAME.
 */
public class ProductsList extends BaseActivity {

    /**
     * Cleared together with the views in every showAccounts call, so it only ever holds boxes that
     * are on screen.
     */
    List<CompoundButton> checkBoxes = new ArrayList<CompoundButton>();
    /**
     * Null when no product is chosen. Each product id is compared with it while the rows are
     * built.
     */
    String productId;
    String productName;
    private LinearLayout accountsLayout;
    private View waitLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.products_list);
        setTitle(R.string.used_it);

        // The product chosen before, if any, opens checked.
        productId = getIntent().getStringExtra("com.peltanix.snapdish.PRODUCT_ID");
        productName = getIntent().getStringExtra("com.peltanix.snapdish.PRODUCT_NAME");

        accountsLayout = (LinearLayout) findViewById(R.id.layout_accounts);
        waitLayout = findViewById(R.id.layout_cmn_wait);
        // Stays hidden until a result arrives; showAccounts decides whether it appears.
        findViewById(R.id.text_empty).setVisibility(View.GONE);

        loadAccounts(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return inflateMenu(menu, R.menu.refresh);
    }

    @Override
    public boolean onMultiButtonSelected() {
        finishWithResult();
        return true;
    }

    @Override
    public boolean onRefreshRequested() {
        loadAccounts(true);
        return true;
    }

    private void loadAccounts(boolean forceUpdate) {
        // When offline, only a toast appears and the groups already drawn stay as they are.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            // The wait layout and the refresh indicator are both shown here, and hideProgress
            // hides them together.
            waitLayout.setVisibility(View.VISIBLE);
            showRefreshing();
            ApiClient.INSTANCE.getOfficialAccounts(getRequestTag(), new ProductUsersListener(this),
                    new ProductsErrorListener(this), forceUpdate, ApiClient.TYPE_OFFICIAL_PRODUCTS, ProductStatus.VERIFIED);
        }
    }

    void hideProgress() {
        waitLayout.setVisibility(View.GONE);
        hideRefreshing();
    }

    /**
     * One collapsible group per account with products; the group holding the chosen product opens
     * expanded. null (a failed load) and an empty list show the empty text.
     */
    void showAccounts(List<User> accounts) {
        // Groups and boxes are rebuilt from scratch, so a refresh never duplicates them. The
        // selection fields survive and re-check the chosen row.
        accountsLayout.removeAllViews();
        checkBoxes.clear();
        findViewById(R.id.text_empty).setVisibility(accounts == null || accounts.isEmpty() ? View.VISIBLE : View.GONE);
        if (accounts == null) {
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        // 40 dp converted to pixels for this screen, used for both account and product icons.
        int iconSize = App.dpToPx(40);

        for (User account : accounts) {
            // Accounts without products get no group. A list made only of such accounts therefore
            // shows neither groups nor the empty text.
            if (account.getProducts() == null || account.getProducts().isEmpty()) {
                continue;
            }

            View accountView = inflater.inflate(R.layout.zzz_product_account, accountsLayout, false);
            ((TextView) accountView.findViewById(R.id.full_name)).setText(account.getFullName());
            ((TextView) accountView.findViewById(R.id.account_name)).setText(account.getAccountName());
            ImageManager.load(ApiClient.UrlType.USER_IMAGE, account.getId(),
                    (ImageView) accountView.findViewById(R.id.image_user), iconSize, true);

            ViewGroup container = (ViewGroup) accountView.findViewById(R.id.items);
            ImageView icon = (ImageView) accountView.findViewById(R.id.image_arrow);
            boolean expanded = false;

            for (Product product : account.getProducts()) {
                View row = inflater.inflate(R.layout.zzz_product_check, container, false);
                // Product icons load from the image's icon URL, while account icons load by user
                // id.
                ImageManager.load(ApiClient.UrlType.URL, product.getImage().getIconUrl(),
                        (ImageView) row.findViewById(R.id.image), iconSize);
                ((TextView) row.findViewById(R.id.title)).setText(product.getTitle());

                CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkbox);
                // Checked before the listener is set, so the stored selection is not touched.
                if (product.getId().equals(productId)) {
                    checkBox.setChecked(true);
                    expanded = true;
                }
                checkBox.setOnCheckedChangeListener(new ProductCheckListener(this, product));
                // A tap anywhere on the row goes to CheckBoxToggleListener along with this row's
                // box.
                row.setOnClickListener(new CheckBoxToggleListener(this, checkBox));
                checkBoxes.add(checkBox);

                container.addView(row);
            }

            // Example: an account with three products, one matching productId, opens expanded with
            // a down arrow. If none matches, it stays collapsed with a right arrow.
            container.setVisibility(expanded ? View.VISIBLE : View.GONE);
            icon.setImageResource(expanded ? R.drawable.arrow_down : R.drawable.arrow_right);
            // Only the header's layout_info area gets the toggle listener, together with this
            // group's container and arrow.
            accountView.findViewById(R.id.layout_info).setOnClickListener(new ToggleVisibilityListener(this, container, icon));

            accountsLayout.addView(accountView);
        }
    }

    /**
     * Nothing checked returns null for both, which clears the caller's product.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        // The fields are sent as they stand, so an untouched selection returns the values the
        // screen was opened with.
        result.putExtra("com.peltanix.snapdish.PRODUCT_ID", productId);
        result.putExtra("com.peltanix.snapdish.PRODUCT_NAME", productName);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
