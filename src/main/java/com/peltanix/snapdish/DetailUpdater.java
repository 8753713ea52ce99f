/*
 * Fills the dish detail screen of a DetailActivity from one Dish when run, showing or hiding each
 * section and wiring its click targets. Most taps go back to the activity itself. Place, home,
 * product, ad and cooked-it taps get small listener objects that keep this updater as parent to
 * reach the activity and dish. It starts two side requests, for the short link and the cooked-it
 * thumbnails, whose listeners write back later. It posts the yummy, resnap, comment and friend
 * lists to the activity's handler, so they are drawn in later message-loop turns.
 */
package com.peltanix.snapdish;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.ABTesting;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.TextLinkifier;
import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Ad;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.Place;
import com.peltanix.snapdish.model.RecipeInfo;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.DishCardRenderer;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.ObservableScrollView;

import java.util.LinkedList;
import java.util.List;

class DetailUpdater
  implements Runnable
{
  final DetailActivity activity;
  /**
   * Dish the screen is filled from. ScrollPromoTracker reads its promoted dishes from here, while
   * the posted showers reread the activity's current dish.
   */
  final Dish dish;
  
  DetailUpdater(DetailActivity activity, Dish dish)
  {
    this.activity = activity;
    this.dish = dish;
  }
  
  @Override
  public void run()
  {
    // A run can be queued after the activity has been torn down, and its views are not touched
    // then.
    if (this.activity.destroyed) {
      return;
    }
    User user = this.dish.getUser();
    // Rebuilds the options menu. menuItem is null until that menu has been created, so it is only
    // shown once it exists.
    this.activity.supportInvalidateOptionsMenu();
    if (this.activity.menuItem != null) {
      this.activity.menuItem.setVisible(true);
    }
    // Reveals the scrollable parts, user header and footer, and hides the error view.
    this.activity.findViewById(R.id.layout_scroll_parts).setVisibility(View.VISIBLE);
    this.activity.findViewById(R.id.dish_user_header).setVisibility(View.VISIBLE);
    this.activity.findViewById(R.id.footer_bar).setVisibility(View.VISIBLE);
    this.activity.findViewById(R.id.error).setVisibility(View.GONE);
    TooltipHelper.showTooltipIfNeeded(this.activity, 300);
    // The footer buttons and these section taps all share the activity as one OnClickListener,
    // which must tell them apart by view.
    this.activity.findViewById(R.id.layout_ft_yummy).setOnClickListener(this.activity);
    this.activity.findViewById(R.id.layout_ft_comment).setOnClickListener(this.activity);
    this.activity.findViewById(R.id.layout_ft_star).setOnClickListener(this.activity);
    this.activity.findViewById(R.id.layout_ft_resnap).setOnClickListener(this.activity);
    // Logs the resnap button event to A/B testing on every run, even for the owner, who later sees
    // edit instead of resnap.
    ABTesting.INSTANCE.trackEvent("btnResnap", null);
    this.activity.findViewById(R.id.layout_ft_edit).setOnClickListener(this.activity);
    this.activity.findViewById(R.id.layout_info_sub).setOnClickListener(this.activity);
    this.activity.findViewById(R.id.layout_recipe).setOnClickListener(this.activity);
    this.activity.findViewById(R.id.button_yummy_more).setOnClickListener(this.activity);
    this.activity.findViewById(R.id.button_resnap_more).setOnClickListener(this.activity);
    ((FollowButton)this.activity.findViewById(R.id.button_follow)).setTarget(user);
    // Collection.contains uses equals, so matching a freshly built Guid depends on how Guid
    // defines equality. The result is stored as the yummy button's tag so the state travels with
    // the view.
    boolean yummied = this.dish.getYummies().contains(new Guid(App.userId));
    this.activity.findViewById(R.id.layout_ft_yummy).setTag(Boolean.valueOf(yummied));
    // The short link is requested only when the dish lacks one. ShortUrlListener stores the answer
    // on the activity's dish, and a failure is only logged.
    if (this.dish.getShortUrl() == null) {
      ApiClient.INSTANCE.encodeShortUrl(this.activity.getRequestTag(), new ShortUrlListener(this), new ErrorLogListener(), this.dish.getId());
    }
    TextView fullNameView = (TextView)this.activity.findViewById(R.id.full_name);
    fullNameView.setText(user.getFullName());
    Utils.setUserIcon(fullNameView, user.getUserType());
    TextView accountNameView = (TextView)this.activity.findViewById(R.id.account_name);
    accountNameView.setText(user.getAccountName());
    ImageView userImageView = (ImageView)this.activity.findViewById(R.id.user_image);
    ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), userImageView, this.activity.placeholder, true);
    // A follow type of 0 shows the follow button, and any other value shows the arrow instead.
    if (user.getFollowType() == 0)
    {
      this.activity.findViewById(R.id.button_follow).setVisibility(View.VISIBLE);
      this.activity.findViewById(R.id.image_arrow).setVisibility(View.GONE);
    }
    else
    {
      this.activity.findViewById(R.id.button_follow).setVisibility(View.GONE);
      this.activity.findViewById(R.id.image_arrow).setVisibility(View.VISIBLE);
    }
    // The dish block appears for a non-empty title or for a homemade or hidden flag. For example,
    // a homemade dish with title "" shows the block, and because that title is non-null the title
    // view stays visible with empty text.
    if (((this.dish.getTitle() != null) && (this.dish.getTitle().length() != 0)) || (this.dish.isHomemade()) || (this.dish.isHidden()))
    {
      this.activity.findViewById(R.id.layout_dish).setVisibility(View.VISIBLE);
      TextView dishTitleView = (TextView)this.activity.findViewById(R.id.text_dish);
      if (this.dish.getTitle() != null)
      {
        dishTitleView.setVisibility(View.VISIBLE);
        dishTitleView.setText(this.dish.getTitle());
        TextLinkifier.linkify(dishTitleView);
      }
      else
      {
        dishTitleView.setVisibility(View.GONE);
      }
      // 0 and 8 are View.VISIBLE and View.GONE.
      this.activity.findViewById(R.id.image_handmade).setVisibility(this.dish.isHomemade() ? 0 : 8);
      this.activity.findViewById(R.id.image_hidden).setVisibility(this.dish.isHidden() ? 0 : 8);
    }
    else
    {
      this.activity.findViewById(R.id.layout_dish).setVisibility(View.GONE);
    }
    this.activity.findViewById(R.id.meta_data).setVisibility(View.VISIBLE);
    ((TextView)this.activity.findViewById(R.id.text_indicator_view)).setText(String.format("%1$,3d", new Object[] { Integer.valueOf(this.dish.getViews()) }));
    // Without a publish time, the time label is hidden.
    if (this.dish.getPublishedAt() != null)
    {
      TextView timeView = (TextView)this.activity.findViewById(R.id.text_indicator_time);
      timeView.setText(Utils.formatTimeAgo(this.activity, this.dish.getPublishedAt().getTimestamp()));
    }
    else
    {
      this.activity.findViewById(R.id.text_indicator_time).setVisibility(View.GONE);
    }
    this.activity.setupHeader();
    this.activity.setupActions();
    ((Button)this.activity.findViewById(R.id.button_yummy_more)).setText(this.activity.getString(R.string.see_all_users, new Object[] { Integer.valueOf(this.dish.getYummies().size()) }));
    ((Button)this.activity.findViewById(R.id.button_resnap_more)).setText(this.activity.getString(R.string.see_all_users, new Object[] { Integer.valueOf(this.dish.getResnaps().size()) }));
    TextView resnapUserView = (TextView)this.activity.findViewById(R.id.text_resnap_username);
    TextView resnapTitleView = (TextView)this.activity.findViewById(R.id.text_resnap_title);
    // INVISIBLE rather than GONE keeps the row's space when nobody resnapped the dish.
    if (this.dish.getResnappedByUser() != null)
    {
      resnapUserView.setText(this.dish.getResnappedByUser().getFullOrAccountName());
      resnapTitleView.setVisibility(View.VISIBLE);
      resnapUserView.setVisibility(View.VISIBLE);
    }
    else
    {
      resnapTitleView.setVisibility(View.INVISIBLE);
      resnapUserView.setVisibility(View.INVISIBLE);
    }
    // The recipe row lists the available parts joined with "・". A web recipe lists only its URL
    // title. Otherwise credit, ingredients, directions and tips are added in that order when
    // present.
    if (this.dish.hasRecipe())
    {
      RecipeInfo recipeInfo = this.dish.getRecipeInfo();
      LinkedList recipeParts = new LinkedList();
      LinearLayout recipeLayout = (LinearLayout)this.activity.findViewById(R.id.layout_recipe);
      recipeLayout.setVisibility(View.VISIBLE);
      if (recipeInfo.isWebRecipe())
      {
        recipeParts.add(recipeInfo.getUrlTitle());
      }
      else
      {
        if (recipeInfo.getCreditDish() != null)
        {
          recipeParts.add(this.activity.getString(R.string.credit_dish));
          // The row's tag holds the credited dish id, preferring the root dish id over the direct
          // one.
          recipeLayout.setTag(recipeInfo.getCreditDish().getRootDishId() != null ? recipeInfo.getCreditDish().getRootDishId() : recipeInfo.getCreditDish().getDishId());
        }
        if (recipeInfo.hasIngredients()) {
          recipeParts.add(this.activity.getString(R.string.ingredients));
        }
        if (recipeInfo.hasRecipeSteps()) {
          recipeParts.add(this.activity.getString(R.string.directions));
        }
        if (recipeInfo.hasTips()) {
          recipeParts.add(this.activity.getString(R.string.tips_and_tricks));
        }
      }
      // A positive cooked-it count appends a label with the count, so 3 gives the related_dishes
      // string plus "(3)". It also requests thumbnails for the activity's dishId, which
      // CookedItImageLoader draws.
      if (this.dish.getCookedItCount() > 0)
      {
        String relatedLabel = this.activity.getString(R.string.related_dishes) + "(" + this.dish.getCookedItCount() + ")";
        recipeParts.add(relatedLabel);
        ApiClient.INSTANCE.getCookedIt(this.activity.getRequestTag(), new CookedItImageLoader(this), new ErrorLogListener(), false, this.activity.dishId);
      }
      String recipeText = TextUtils.join("・", recipeParts);
      ((TextView)this.activity.findViewById(R.id.text_recipe)).setText(recipeText);
    }
    else
    {
      this.activity.findViewById(R.id.layout_recipe).setVisibility(View.GONE);
    }
    LinearLayout whereLayout = (LinearLayout)this.activity.findViewById(R.id.layout_where);
    // Home takes priority over a place. A dish taken at home shows the home string and opens the
    // owner's home grid even if it also has a place.
    if ((!this.dish.isTakenAtHome()) && (this.dish.getPlace() == null))
    {
      whereLayout.setVisibility(View.GONE);
    }
    else
    {
      whereLayout.setVisibility(View.VISIBLE);
      String whereText = this.dish.isTakenAtHome() ? this.activity.getString(R.string.home) : this.dish.getPlace().getTitle();
      ((TextView)this.activity.findViewById(R.id.text_where)).setText(whereText);
      String ownerId = this.dish.getUser().getId();
      if (this.dish.isTakenAtHome())
      {
        whereLayout.setOnClickListener(new HomeClickListener(this, ownerId));
      }
      else
      {
        Place place = this.dish.getPlace();
        whereLayout.setOnClickListener(new PlaceClickListener(this, place));
      }
    }
    // The extra block opens when rating, price or calories is set. When none is set, the block's
    // visibility is left as it was.
    if ((this.dish.getRating() > 0) || (this.dish.getPrice() != null) || (this.dish.getCalories() > 0))
    {
      ((LinearLayout)this.activity.findViewById(R.id.layout_additional)).setVisibility(View.VISIBLE);
      if (this.dish.getRating() != 0)
      {
        this.activity.findViewById(R.id.layout_rating).setVisibility(View.VISIBLE);
        int[] ratingImageIds = { R.id.image_rating_1, R.id.image_rating_2, R.id.image_rating_3, R.id.image_rating_4, R.id.image_rating_5 };
        // Lights the first min(rating, 5) stars, so a rating of 3 lights stars 1 to 3. The rest
        // keep whatever image they had.
        for (int i = 0; (i < this.dish.getRating()) && (i < ratingImageIds.length); i++)
        {
          ImageView ratingImageView = (ImageView)this.activity.findViewById(ratingImageIds[i]);
          ratingImageView.setImageResource(R.drawable.star_on);
        }
      }
      else
      {
        this.activity.findViewById(R.id.layout_rating).setVisibility(View.GONE);
      }
      TextView priceView = (TextView)this.activity.findViewById(R.id.text_price);
      // A non-null but empty price still opens the block above but hides the price label.
      // Otherwise the currency is prefixed, so "$" and "12" give "$12".
      if ((this.dish.getPrice() != null) && (this.dish.getPrice().length() > 0))
      {
        priceView.setVisibility(View.VISIBLE);
        priceView.setText(this.dish.getCurrency() + this.dish.getPrice());
      }
      else
      {
        priceView.setVisibility(View.GONE);
      }
      TextView kcalView = (TextView)this.activity.findViewById(R.id.text_kcal);
      if (this.dish.getCalories() > 0)
      {
        kcalView.setVisibility(View.VISIBLE);
        // Uses the same grouping format as the view count, so 1200 gives "1,200 kcal".
        kcalView.setText(String.format("%1$,3d kcal", new Object[] { Integer.valueOf(this.dish.getCalories()) }));
      }
      else
      {
        kcalView.setVisibility(View.GONE);
      }
    }
    LinearLayout withLayout = (LinearLayout)this.activity.findViewById(R.id.layout_with);
    // Each reaction section is made visible now. Its list is drawn by a runnable posted to the
    // activity's handler, which reads the dish from the activity when it runs.
    if (!this.dish.getGourmetFriends().isEmpty())
    {
      withLayout.setVisibility(View.VISIBLE);
      this.activity.handler.post(new GourmetFriendsShower(this));
    }
    else
    {
      withLayout.setVisibility(View.GONE);
    }
    LinearLayout yummyLayout = (LinearLayout)this.activity.findViewById(R.id.layout_yummy);
    if (!this.dish.getYummies().isEmpty())
    {
      yummyLayout.setVisibility(View.VISIBLE);
      this.activity.handler.post(new YummiesShower(this));
    }
    else
    {
      yummyLayout.setVisibility(View.GONE);
    }
    LinearLayout resnapLayout = (LinearLayout)this.activity.findViewById(R.id.layout_resnap);
    if (!this.dish.getResnaps().isEmpty())
    {
      resnapLayout.setVisibility(View.VISIBLE);
      this.activity.handler.post(new ResnapsShower(this));
    }
    else
    {
      resnapLayout.setVisibility(View.GONE);
    }
    LinearLayout commentsLayout = (LinearLayout)this.activity.findViewById(R.id.layout_comments);
    if (!this.dish.getComments().isEmpty())
    {
      commentsLayout.setVisibility(View.VISIBLE);
      List<Comment> comments = this.dish.getComments();
      // Remember whether the comment the screen was opened for is in this dish's list
      if (this.activity.targetCommentId != null) {
        for (Comment comment : comments) {
          // A comment matches on either its key or its id. The flag is only set to true here and
          // is never cleared.
          if ((comment.getKey().equals(this.activity.targetCommentId)) || (comment.getId().equals(this.activity.targetCommentId)))
          {
            this.activity.targetCommentFound = true;
            break;
          }
        }
      }
      // Unlike the other showers, this one receives the comment list captured here directly.
      this.activity.handler.post(new CommentsShower(this, comments));
    }
    else
    {
      commentsLayout.setVisibility(View.GONE);
    }
    // The empty-reactions hint ignores gourmet friends. It shows only when yummies, resnaps and
    // comments are all empty.
    if ((this.dish.getYummies().isEmpty()) && (this.dish.getResnaps().isEmpty()) && (this.dish.getComments().isEmpty())) {
      this.activity.findViewById(R.id.no_reactions).setVisibility(View.VISIBLE);
    } else {
      this.activity.findViewById(R.id.no_reactions).setVisibility(View.GONE);
    }
    ImageView yummyImageView = (ImageView)this.activity.findViewById(R.id.image_ft_yummy);
    yummyImageView.setImageResource(this.dish.isYummiedByUser(new Guid(App.userId)) ? R.drawable.icon_dishes_yummy_active : R.drawable.icon_dishes_yummy_def);
    LinearLayout resnapButtonLayout = (LinearLayout)this.activity.findViewById(R.id.layout_ft_resnap);
    LinearLayout editButtonLayout = (LinearLayout)this.activity.findViewById(R.id.layout_ft_edit);
    // The dish owner gets the edit button in place of resnap, so only other users see the resnap
    // state icon.
    if ((user.getId() != null) && (App.userId.equals(user.getId())))
    {
      resnapButtonLayout.setVisibility(View.GONE);
      editButtonLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      resnapButtonLayout.setVisibility(View.VISIBLE);
      editButtonLayout.setVisibility(View.GONE);
      ImageView resnapImageView = (ImageView)this.activity.findViewById(R.id.image_ft_resnap);
      resnapImageView.setImageResource(this.dish.isResnappedByUser(new Guid(App.userId)) ? R.drawable.icon_dishes_resnap_active : R.drawable.icon_dishes_resnap_def);
    }
    ImageView starImageView = (ImageView)this.activity.findViewById(R.id.image_ft_star);
    starImageView.setImageResource(this.dish.isStarred() ? R.drawable.icon_dishes_star_active : R.drawable.icon_dishes_star_def);
    RelativeLayout usedItLayout = (RelativeLayout)this.activity.findViewById(R.id.layout_usedit);
    if (this.dish.getProduct() != null)
    {
      // Clearing first keeps repeated runs from stacking product cards in the container.
      usedItLayout.removeAllViews();
      usedItLayout.setVisibility(View.VISIBLE);
      // Inflated with attachToRoot false, so the layout params come from the parent but the view
      // is added explicitly below.
      ViewGroup productView = (ViewGroup)this.activity.inflater.inflate(R.layout.zzz_product_pr, usedItLayout, false);
      ImageView productImageView = (ImageView)productView.findViewById(R.id.image);
      ImageManager.load(ApiClient.UrlType.URL, this.dish.getProduct().getImage().getIconUrl(), productImageView);
      ((TextView)productView.findViewById(R.id.title)).setText(this.dish.getProduct().getTitle());
      // ProductClickListener reads the product id back from this tag.
      usedItLayout.setTag(this.dish.getProduct().getId());
      usedItLayout.setOnClickListener(new ProductClickListener(this));
      usedItLayout.addView(productView);
      // An impression is recorded on every run that shows a product, so a re-run records another
      // one.
      Tracking.trackProductImpression(this.activity, this.dish.getProduct(), Tracking.ProductPromoType.USED_IT_DISH_DETAIL);
    }
    RelativeLayout adsLayout = (RelativeLayout)this.activity.findViewById(R.id.layout_ads);
    // AdClickListener opens the ad's URL in the in-app Browser.
    if (this.dish.isAd())
    {
      adsLayout.setVisibility(View.VISIBLE);
      Ad ad = this.dish.getAd();
      ((TextView)adsLayout.findViewById(R.id.text_ads_title)).setText(ad.getTitle());
      ((TextView)adsLayout.findViewById(R.id.text_ads_line1)).setText(ad.getLine1());
      ((TextView)adsLayout.findViewById(R.id.text_ads_line2)).setText(ad.getLine2());
      ((TextView)adsLayout.findViewById(R.id.text_ads_link)).setText(ad.getDisplayUrl());
      adsLayout.setOnClickListener(new AdClickListener(this, ad));
    }
    else
    {
      adsLayout.setVisibility(View.GONE);
    }
    LinearLayout adDishesLayout = (LinearLayout)this.activity.findViewById(R.id.ad_dishes);
    // The list is populated even when the promoted dishes are null or empty. How that case renders
    // is left to DishCardRenderer.
    DishCardRenderer.populateDishes(this.activity, adDishesLayout, R.id.ad_contents, this.dish.getPromotedDishes());
    if ((this.dish.getPromotedDishes() != null) && (!this.dish.getPromotedDishes().isEmpty()))
    {
      // The list's top edge as read during this run becomes the scroll threshold.
      // ScrollPromoTracker compares the scroll view's top offset against it and reports once.
      int top = adDishesLayout.getTop();
      ScrollPromoTracker promoTracker = new ScrollPromoTracker(this, top);
      ((ObservableScrollView)this.activity.findViewById(R.id.scroll_base)).setOnScrollChangedListener(promoTracker);
    }
  }
}
