/*
 * Collects a comment in a text field that offers hashtag and mention suggestions, optionally
 * prefilled from the TEXT extra, and hands the final text back to the caller as an activity
 * result. The Done menu item returns the text with RESULT_OK. Back returns RESULT_CANCELED, after
 * a yes/no dialog only when the field is non-empty and the modified flag is set. The two option
 * buttons and the text watcher each get this activity passed in.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.WindowManager;

import com.peltanix.snapdish.ui.FreeTextMultiAutoCompleteTextView;
import com.peltanix.snapdish.ui.SuggestionAdapter;
import com.peltanix.snapdish.ui.TagTokenizer;

public class InputForm extends BaseActivity {

    FreeTextMultiAutoCompleteTextView commentInput;
    /**
     * Starts false in onCreate; confirmDiscard reads it to choose between leaving at once and
     * asking first.
     */
    Boolean modified;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the soft keyboard as soon as the form opens, together with the focus request on
        // the field below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.input_form);
        
        commentInput = (FreeTextMultiAutoCompleteTextView) findViewById(R.id.edit_comment);
        Drawable dropdownColor = new ColorDrawable(Color.WHITE);
        commentInput.setDropDownBackgroundDrawable(dropdownColor);
        commentInput.setTokenizer(new TagTokenizer());
        commentInput.setAdapter(new SuggestionAdapter(this));
        commentInput.requestFocus();

        modified = false;

        //add listener for first option.
        findViewById(R.id.action_add_hashtag).setOnClickListener(new InputFormFirstOptionListener(this));
        findViewById(R.id.action_add_mention).setOnClickListener(new InputFormSecondOptionListener(this));

        setActionBarTitle(getIntent().getStringExtra("com.peltanix.snapdish.TITLE"));

        // The prefilled text is set before the watcher is attached at the end of onCreate, so
        // loading it does not pass through that watcher.
        if (getIntent().hasExtra("com.peltanix.snapdish.TEXT")) {
            commentInput.setText(getIntent().getStringExtra("com.peltanix.snapdish.TEXT"));
        }
        commentInput.addTextChangedListener(new CommentTextWatcher(this));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        Intent data = new Intent();
        // Only the plain string is returned; toString drops any spans in the editable text.
        SpannableStringBuilder textSpanned = (SpannableStringBuilder) commentInput.getText();
        data.putExtra("com.peltanix.snapdish.TEXT", textSpanned.toString());
        setResult(Activity.RESULT_OK, data);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    private void confirmDiscard() {
        SpannableStringBuilder textSpanned = (SpannableStringBuilder) commentInput.getText();
        // An empty field is left without a dialog, whatever the modified flag says.
        if ("".equals(textSpanned.toString())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (modified) {
            // The dialog cannot be cancelled by Back or by tapping outside, so one of the two
            // buttons must be chosen; the Yes listener receives the current text.
            new AlertDialog.Builder(this).setMessage(R.string.return_to_save_contents).setCancelable(false).
                    setPositiveButton(R.string.yes, new InputFormConfirmListener(this, textSpanned))
                    .setNegativeButton(R.string.no, new InputFormCancelListener(this))
                    .create().show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
