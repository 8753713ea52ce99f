/*
 * Opens the product detail for the used-it product card, reading the product id from the tag that
 * DetailUpdater put on the card.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class ProductClickListener
  implements View.OnClickListener
{
  final DetailUpdater parent;
  
  ProductClickListener(DetailUpdater parent)
  {
    this.parent = parent;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.parent.activity, ProductDetail.class);
    String productId = String.valueOf(view.getTag());
    intent.putExtra("com.peltanix.snapdish.PRODUCT_ID", productId);
    this.parent.activity.startActivity(intent);
  }
}
