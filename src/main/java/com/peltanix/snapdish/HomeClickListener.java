/*
 * Opens the grid of dishes a user took at home, passing the dish owner's id and the HOME results
 * type to CommonGrid.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.api.ApiClient;

class HomeClickListener
  implements View.OnClickListener
{
  final DetailUpdater parent;
  final String userId;
  
  HomeClickListener(DetailUpdater parent, String userId)
  {
    this.parent = parent;
    this.userId = userId;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.parent.activity, CommonGrid.class);
    String id = this.userId;
    intent.putExtra("com.peltanix.snapdish.USERID", id);
    ApiClient.DishResultsType resultsType = ApiClient.DishResultsType.HOME;
    // The enum goes into the intent as a Serializable extra.
    intent.putExtra("com.peltanix.snapdish.TYPE", resultsType);
    this.parent.activity.startActivity(intent);
  }
}
