/*
 * Binds a pageable product list. For each row, getView first signals the end-reached listener if
 * this is the last position, then fills icon and title and attaches a click handler that reads the
 * product id back from the row's tag. The caller's list is handed to ArrayAdapter, which holds and
 * shows that same list.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Product;
import com.peltanix.snapdish.ui.EndReachedListener;

import java.util.List;

/**
 * List adapter showing each product's icon and name; a tap opens the product page, and showing the
 * last row asks for the next page.
 */
public class ProductAdapter extends ArrayAdapter<Product> {

	private LayoutInflater inflater;
	private EndReachedListener endReachedListener;

	public ProductAdapter(Context context, List<Product> products, EndReachedListener endReachedListener) {
		// The resource id is unused because getView inflates its own layout.
		super(context, -1, products);
		this.inflater = LayoutInflater.from(context);
		this.endReachedListener = endReachedListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listener fires every time the last position is bound, so it can be called more than
		// once for the same page.
		if (endReachedListener != null && position == getCount() - 1) {
			endReachedListener.onEndReached();
		}

		Product product = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zzz_product_pr, parent, false);
		}

		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// Icons are requested at 60 dp converted to pixels; every product must have a non-null
		// getImage().
		ImageManager.load(ApiClient.UrlType.URL, product.getImage().getIconUrl(), image, App.dpToPx(60));
		((TextView) convertView.findViewById(R.id.title)).setText(product.getTitle());

		// The id goes into the tag because ProductRowClickListener reads it from there.
		convertView.setTag(product.getId());
		convertView.setOnClickListener(new ProductRowClickListener(this));

		return convertView;
	}
}
