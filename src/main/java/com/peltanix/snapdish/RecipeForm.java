/*
 * Fills a single field with the passed text, cursor at its end, and remembers that starting text.
 * Done always returns the current text, while back compares it with the starting text to choose
 * between cancelling and asking. The dialog's yes and no go to RecipeFormConfirmListener, which is
 * given the live text, and RecipeFormCancelListener.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Screen for writing one recipe step (RTYPE "DIRECTIONS"): TEXT is the text to edit, NO the row's
 * index. Done returns TEXT and the same NO with RESULT_OK; leaving with unchanged text returns
 * RESULT_CANCELED, leaving with changes asks whether to keep them.
 */
public class RecipeForm extends BaseActivity {

    EditText textInput;
    /**
     * The step number shown to the user, one more than the NO extra.
     */
    int number;
    /**
     * The field's text right after onCreate filled it, so a missing TEXT extra compares as an
     * empty string.
     */
    private String initialText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.recipe_form);

        textInput = (EditText) findViewById(R.id.edit_text);
        // A missing NO counts as 0, giving step 1 in the title and NO 0 in the result.
        number = getIntent().getIntExtra("com.peltanix.snapdish.NO", 0) + 1;

        String title = getString(R.string.recipe);
        // Any other or missing RTYPE keeps the plain recipe title without a number.
        if ("DIRECTIONS".equals(getIntent().getStringExtra("com.peltanix.snapdish.RTYPE"))) {
            title = getString(R.string.directions) + " " + number;
        }
        setActionBarTitle(title);

        CharSequence text = getIntent().getCharSequenceExtra("com.peltanix.snapdish.TEXT");
        // toString keeps only the characters, so styling spans on the passed text are dropped.
        textInput.setText(text != null ? text.toString() : "");
        textInput.setSelection(textInput.length());
        initialText = textInput.getText().toString();
        textInput.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        Intent result = new Intent();
        result.putExtra("com.peltanix.snapdish.TEXT", textInput.getText().toString());
        // Undoes the +1 from onCreate, so the caller gets back the index it sent.
        result.putExtra("com.peltanix.snapdish.NO", number - 1);
        setResult(Activity.RESULT_OK, result);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // An EditText keeps its text as a SpannableStringBuilder.
        SpannableStringBuilder textSpanned = (SpannableStringBuilder) textInput.getText();
        // Comparing plain strings means only changed characters count, not changed formatting.
        if (textSpanned.toString().equals(initialText)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Not cancelable, so the dialog closes only through yes or no.
        new AlertDialog.Builder(this).setMessage(R.string.return_to_save_contents).setCancelable(false)
                .setPositiveButton(R.string.yes, new RecipeFormConfirmListener(this, textSpanned))
                .setNegativeButton(R.string.no, new RecipeFormCancelListener(this))
                .create().show();
    }
}
