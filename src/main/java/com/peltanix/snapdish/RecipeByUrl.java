/*
 * Reads the two fields only when done is pressed: the address is trimmed, given a scheme if it
 * lacks one, and checked against Android's WEB_URL pattern before anything is returned. The
 * keyboard is shown on open, with focus in the address field.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Form for linking a recipe on the web: done returns RESULT_OK with URL and TITLE (the address
 * when no title was typed). An address without a scheme gets "http://"; one that is still not a
 * web address is refused with a message.
 */
public class RecipeByUrl extends BaseActivity {

    EditText urlInput;
    EditText titleInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.recipe_by_url);
        setTitle(R.string.recipe_url);

        urlInput = (EditText) findViewById(R.id.edit_url);
        titleInput = (EditText) findViewById(R.id.edit_title);
        urlInput.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        String url = urlInput.getText().toString().trim();
        if (url.length() > 0 && !url.matches("(?i)^https?://.*")) {
            url = "http://" + url;
        }
        if (!Patterns.WEB_URL.matcher(url).matches()) {
            Toast.makeText(this, R.string.invalid_url, Toast.LENGTH_LONG).show();
            // Returning true keeps the screen open so the address can be corrected.
            return true;
        }

        String title = titleInput.getText().toString().trim();
        Intent data = new Intent();
        data.putExtra("com.peltanix.snapdish.URL", url);
        data.putExtra("com.peltanix.snapdish.TITLE", title.length() > 0 ? title : url);
        setResult(Activity.RESULT_OK, data);
        finish();
        return true;
    }
}
