/*
 * Builds entries from the stored history, sorted by address, then adds or checks the addresses
 * passed in. refreshList redraws one row per entry and reruns after every change.
 * SetMailCheckListener and SetMailLongClickListener handle each row's check and long press and are
 * bound to this activity. Done ends in saveAndFinish, which rewrites the whole history from
 * entries and returns the checked ones. Addresses are matched without regard to case.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Choose the mail addresses a post is sent to.
 * The list holds every address used before (prefs "emailHistory", address to name) plus those
 * passed in the SETMAIL extra, which come checked. New addresses are typed in and added checked.
 * Done returns the checked ones as "address\tname" entries in the SETMAIL extra.
 */
public class SetMail extends BaseActivity {
	/**
	 * Holds one row per entry, rebuilt by refreshList.
	 */
	LinearLayout mailContainer;
	EditText mailInput;
	/**
	 * Set when an entry is checked, unchecked, added or removed; onBackPressed then asks whether
	 * to save.
	 */
	boolean hasChanges;
	/**
	 * Row order; each row's tag is its index in this list.
	 */
	List<MailEntry> entries = new ArrayList<MailEntry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.set_mail);
		setActionBarTitle(getString(R.string.email));

		mailContainer = (LinearLayout) findViewById(R.id.list);
		mailInput = (EditText) findViewById(R.id.edit_email);
		// The add button goes to this onClick; other clicks fall through to BaseActivity's.
		findViewById(R.id.button_add).setOnClickListener(this);

		// History must load first, so a passed-in address already in it is checked rather than
		// listed twice; new passed-in ones are appended after the sorted history.
		loadHistory();
		loadEntriesFromIntent(getIntent());
		refreshList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		addDoneItem(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMultiButtonSelected() {
		saveAndFinish();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (hasChanges) {
			new AlertDialog.Builder(this)
					.setMessage(getString(R.string.return_to_save_contents))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes), new SetMailSaveListener(this))
					.setNegativeButton(getString(R.string.no), new SetMailCancelListener(this))
					.create().show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_add:
				// trim drops spaces around a pasted address before the pattern check.
				addAddress(mailInput.getText().toString().trim());
				break;
			default:
				super.onClick(v);
		}
	}

	/**
	 * Adds a typed address checked, or checks it when it is already listed.
	 */
	private void addAddress(String address) {
		// An empty field fails this check as well.
		if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
			Toast.makeText(this, R.string.invalid_email, Toast.LENGTH_SHORT).show();
			return;
		}
		// A case-insensitive match checks the listed entry and keeps its stored spelling and name.
		MailEntry entry = findEntry(address);
		if (entry == null) {
			entry = new MailEntry();
			entry.key = address;
			// A new address has no name, so it is shown as its own name.
			entry.name = address;
			entries.add(entry);
		}
		// selected is 1 for checked; every other value counts as unchecked throughout.
		entry.selected = 1;
		hasChanges = true;
		// Clearing the field lets the next address be typed at once.
		mailInput.setText("");
		refreshList();
	}

	private MailEntry findEntry(String key) {
		for (MailEntry entry : entries) {
			if (entry.key.equalsIgnoreCase(key)) {
				return entry;
			}
		}
		return null;
	}

	private void loadHistory() {
		SharedPreferences prefs = getSharedPreferences("emailHistory", Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> item : prefs.getAll().entrySet()) {
			MailEntry entry = new MailEntry();
			entry.key = item.getKey();
			// Values are read as text whatever type they were stored with.
			entry.name = String.valueOf(item.getValue());
			entries.add(entry);
		}
		// Prefs come back in no particular order, so the history is shown by address.
		Collections.sort(entries, new Comparator<MailEntry>() {
			@Override
			public int compare(MailEntry a, MailEntry b) {
				return a.key.compareToIgnoreCase(b.key);
			}
		});
	}

	/**
	 * Checks the passed-in entries, adding those not in the history. Each is an address,
	 * optionally followed by a tab and a name.
	 */
	private void loadEntriesFromIntent(Intent data) {
		ArrayList<String> mails = data.getStringArrayListExtra("com.peltanix.snapdish.SETMAIL");
		if (mails == null) {
			return;
		}
		for (String mail : mails) {
			// The limit of 2 splits at the first tab only, so "a\tAnn" gives key "a" and name
			// "Ann", and a name may itself hold tabs; a bare address is one part and serves as its
			// own name.
			String[] s = mail.split("\t", 2);
			// An entry beginning with a tab has no address and is skipped.
			if (s[0].length() == 0) {
				continue;
			}
			// An address already in the history keeps its stored name; a passed name is used only
			// for a new entry.
			MailEntry entry = findEntry(s[0]);
			if (entry == null) {
				entry = new MailEntry();
				entry.key = s[0];
				entry.name = s.length > 1 ? s[1] : s[0];
				entries.add(entry);
			}
			// Checking passed-in entries is not a change, so hasChanges stays false and back
			// leaves without asking.
			entry.selected = 1;
		}
	}

	/**
	 * Rebuilds every row from entries, so row tags stay equal to the entry indexes after a
	 * removal.
	 */
	void refreshList() {
		// Every row is dropped first, so each call inflates one row per entry.
		mailContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < entries.size(); i++) {
			MailEntry entry = entries.get(i);
			LinearLayout row = (LinearLayout) inflater.inflate(R.layout.zzz_with_whom, mailContainer, false);
			((TextView) row.findViewById(R.id.text_user_name)).setText(entry.name);
			((TextView) row.findViewById(R.id.text_user_screen)).setText(entry.key);
			row.findViewById(R.id.image_user).setVisibility(View.GONE);
			((ImageView) row.findViewById(R.id.image_icon)).setImageResource(R.drawable.ic_social_email);

			ImageView check = (ImageView) row.findViewById(R.id.image_check);
			// The check view carries its state as a Boolean tag, apart from the row's Integer
			// index tag set below.
			check.setTag(entry.selected == 1);
			check.setImageResource(entry.selected == 1 ? R.drawable.check_on : R.drawable.check_off);
			check.setOnClickListener(new SetMailCheckListener(this));

			row.setTag(i);
			row.setOnLongClickListener(new SetMailLongClickListener(this));
			mailContainer.addView(row);
		}
	}

	/**
	 * Stores every listed entry as the new history (removed ones drop out), then returns the
	 * checked ones.
	 */
	void saveAndFinish() {
		SharedPreferences.Editor edit = getSharedPreferences("emailHistory", Context.MODE_PRIVATE).edit();
		// Every listed entry, checked or not, is written back, so an unchecked address stays in
		// the history for next time.
		edit.clear();
		ArrayList<String> selected = new ArrayList<String>();
		for (MailEntry entry : entries) {
			edit.putString(entry.key, entry.name);
			if (entry.selected == 1) {
				// The same "address\tname" form loadEntriesFromIntent parses, so the result can be
				// passed straight back in next time.
				selected.add(entry.key + "\t" + entry.name);
			}
		}
		// commit writes synchronously, so the history is stored before the result is set.
		edit.commit();

		Intent data = new Intent();
		data.putStringArrayListExtra("com.peltanix.snapdish.SETMAIL", selected);
		// With nothing checked, an empty list is still returned with RESULT_OK.
		setResult(RESULT_OK, data);
		finish();
	}
}
