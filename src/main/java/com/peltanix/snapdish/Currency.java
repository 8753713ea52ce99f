/*
 * Lists the currencies from the currency string array as checkable rows. When the user presses
 * Back, the chosen index is saved to App.currency and to the session preferences. Each row's tag
 * is its array index. The row listener is given this activity, whose uncheckAll clears every row.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

public class Currency extends BaseActivity {

    Integer selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_scrollview);
        setActionBarTitle(getString(R.string.currency));

        String[] countryList = getResources().getStringArray(R.array.currency);
        // Starts from the stored index, so only the row whose position equals it appears checked.
        selectedIndex = App.currency;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        for (int i = 0; i < countryList.length; i++) {
            CheckedTextView item = (CheckedTextView) inflater.inflate(R.layout.zzz_choose, content, false);
            item.setChecked(selectedIndex == i);
            item.setText(countryList[i]);
            // The tag holds the row index as an Integer, matching its position in the currency
            // array.
            item.setTag(i);
            item.setOnClickListener(new CurrencySelectListener(this));
            content.addView(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.inflateMenu(menu, R.menu.home_help);
    }

    @Override
    public void onBackPressed() {
        App.currency = selectedIndex;
        // commit() writes synchronously. RESULT_OK is set on every Back press, whether or not the
        // choice changed.
        App.getSessionEditor().putInt("currency", App.currency).commit();
        setResult(Activity.RESULT_OK);
        finish();
    }

    final void uncheckAll() {
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        // Casts every child to CheckedTextView, so content must hold only the rows added in
        // onCreate.
        for (int i = 0; i < content.getChildCount(); i++) {
            ((CheckedTextView) content.getChildAt(i)).setChecked(false);
        }
    }

}
