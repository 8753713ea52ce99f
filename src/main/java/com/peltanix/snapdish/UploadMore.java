/*
 * Edits the extra details of an upload: a 1–5 star rating, a price and a calorie count. The
 * starting values come from Intent extras and are returned with the same keys when the user
 * confirms. Pressing back with any value changed asks whether to save, with the answer handled by
 * the save and cancel listeners. The initial values are kept beside the current ones so the
 * changes can be detected.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.libs.Tracking;

import java.util.ArrayList;

public class UploadMore extends BaseActivity {

    /**
     * Starting price and calorie texts, "" when the extra is missing, compared against the fields
     * on back press.
     */
    private String priceText, kcalText;
    /**
     * Star views in order one to five; index i is lit when i is less than the rating.
     */
    private ArrayList<ImageView> starViews = new ArrayList<ImageView>();
    /**
     * The current rating and the value it started from; both are 0 when no rating extra is given.
     */
    private int rating = 0, initialRating = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.upload_more);
        setTitle(R.string.other_options);

        starViews.add((ImageView) findViewById(R.id.rating_star1));
        starViews.add((ImageView) findViewById(R.id.rating_star2));
        starViews.add((ImageView) findViewById(R.id.rating_star3));
        starViews.add((ImageView) findViewById(R.id.rating_star4));
        starViews.add((ImageView) findViewById(R.id.rating_star5));
        for (View v : starViews) {
            v.setOnClickListener(this);
        }

        Intent intent = getIntent();
        initialRating = intent.getIntExtra("com.peltanix.snapdish.RATE", 0);
        priceText = (intent.getStringExtra("com.peltanix.snapdish.PRICE") == null) ? "" :
                intent.getStringExtra("com.peltanix.snapdish.PRICE");
        kcalText = (intent.getStringExtra("com.peltanix.snapdish.KCAL") == null) ? "" :
                intent.getStringExtra("com.peltanix.snapdish.KCAL");

        setRating(initialRating);
        ((EditText) findViewById(R.id.edit_price)).setText(priceText);
        ((EditText) findViewById(R.id.edit_kcal)).setText(kcalText);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The price label shows the currency chosen by App.currency as an index into the currency
        // array, e.g. index 0 selects the first entry.
        String[] currencies = getResources().getStringArray(R.array.currency);
        ((TextView)findViewById(R.id.text_label_price))
                .setText(getString(R.string.price) + "(" + currencies[App.currency] + ")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        returnResult();
        return true;
    }

    @Override
    public void onBackPressed() {
        String price = String.valueOf(((EditText) findViewById(R.id.edit_price)).getText());
        String kcal = String.valueOf(((EditText) findViewById(R.id.edit_kcal)).getText());
        // Any difference triggers the prompt, e.g. a 3-star upload changed to 4 stars, or a price
        // of "" now "500".
        if (priceText.equals(price) == false || kcalText.equals(kcal) == false || initialRating != rating) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.return_to_save_contents)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new SaveUploadListener(this))
                    .setNegativeButton(R.string.no, new CancelUploadListener(this))
                    .create()
                    .show();
        } else {
            // With nothing changed the screen closes normally and sets no result.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_star1:
                setRating(1);
                break;
            case R.id.rating_star2:
                setRating(2);
                break;
            case R.id.rating_star3:
                setRating(3);
                break;
            case R.id.rating_star4:
                setRating(4);
                break;
            case R.id.rating_star5:
                setRating(5);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    final void returnResult() {
        Tracking.trackEvent(this, Tracking.TrackEventType.UI, "rate", initialRating + " stars");

        Intent result = new Intent();
        // The rating is 0 if no star was ever chosen; price and calories are returned as raw field
        // text.
        result.putExtra("com.peltanix.snapdish.RATE", rating);
        result.putExtra("com.peltanix.snapdish.PRICE", String.valueOf(((EditText) findViewById(R.id.edit_price)).getText()));
        result.putExtra("com.peltanix.snapdish.KCAL", String.valueOf(((EditText) findViewById(R.id.edit_kcal)).getText()));
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Lights the first rating stars and dims the rest, e.g. 3 lights stars 1–3 and dims 4–5, and 0
     * dims all.
     */
    private void setRating(int rating) {
        this.rating = rating;
        for (int i = 0; i < starViews.size(); i++) {
            starViews.get(i).setImageResource((i < this.rating) ? R.drawable.star_on : R.drawable.star_off);
        }
    }
}
