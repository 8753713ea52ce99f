/*
 * Renders rows of loosely typed two-cell arrays in a dialog list: getView inflates or reuses
 * zzz_icon_text, then setIcon and setLabel decide per cell how to show it. A row with fewer than
 * two cells gets null for the missing cell, which clears the icon or empties the label.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog list of {icon, label} rows. The icon cell is a drawable id (an Integer or its decimal
 * String) or an image URL; the label cell is a string resource id (Integer) or the text itself.
 * getItem returns the row array as given, so callers may cast it back to its own array type. The
 * type parameter only documents what the caller's rows hold.
 */
public class IconTextAdapter<T> extends ArrayAdapter<Object[]> {

    private final LayoutInflater inflater;

    public IconTextAdapter(Context context, Object[][] items) {
        // The other constructor copies this list into a new ArrayList, so adding or removing rows
        // later works and leaves the caller's array untouched.
        this(context, Arrays.asList(items));
    }

    public IconTextAdapter(Context context, List<? extends Object[]> items) {
        super(context, R.layout.zzz_icon_text, new ArrayList<Object[]>(items));
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both cells are rebound below, so nothing from its
        // previous item stays on screen.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.zzz_icon_text, parent, false);
        Object[] item = getItem(position);

        setIcon((ImageView) row.findViewById(R.id.image_icon), item.length > 0 ? item[0] : null);
        setLabel((TextView) row.findViewById(R.id.text_title), item.length > 1 ? item[1] : null);
        return row;
    }

    private void setIcon(ImageView icon, Object value) {
        if (value instanceof Integer) {
            icon.setImageResource((Integer) value);
        } else if (value != null && value.toString().length() > 0 && TextUtils.isDigitsOnly(value.toString())) {
            // A value whose text is all digits, such as "42", is taken as a drawable id. The
            // length check is there because isDigitsOnly accepts an empty string, on which
            // parseInt would throw.
            icon.setImageResource(Integer.parseInt(value.toString()));
        } else if (value != null) {
            ImageManager.load(UrlType.URL, value.toString(), icon);
        } else {
            // Clearing matters on a recycled row, which would otherwise keep the previous item's
            // icon.
            icon.setImageDrawable(null);
        }
    }

    private void setLabel(TextView label, Object value) {
        if (value instanceof Integer) {
            // An Integer is treated as a string resource id, never as a number to print.
            label.setText((Integer) value);
        } else {
            label.setText(value != null ? value.toString() : "");
        }
    }
}
