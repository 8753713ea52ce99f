/*
 * Models one posted dish as Gson reads it from short JSON keys, and derives display values from
 * those raw fields. Author data arrive flattened (id, names, follow type, badges); getUser
 * assembles them into a cached User, and setUser writes a User back into the flat fields. Several
 * getters reconcile two sources: getGuid and getId fall back from "_id" to "did", getPlace merges
 * "fn" into "g", and isStarred and setIsStarred keep the flag and the Star object in step. Most
 * list getters create an empty list on first read, so callers can add to what they get back.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;
import com.peltanix.snapdish.App;

import java.util.ArrayList;
import java.util.List;

public class Dish {

    public final static String TEMPORARY_ID_SUFFIX = ".pre";

    public static final String TYPE_ORIGINAL = "d";
    public static final String TYPE_RESNAPPED = "rs";
    public static final String TYPE_VIRTUAL = "g";

    /**
     * Currency symbols indexed by currencyCode, so code 0 gives "$" and code 2 gives "€". The
     * position of each entry is therefore part of the data, and inserting or reordering entries
     * changes which symbol every stored code shows.
     */
    private static String[] currencyMapping = {
            "$", // United States: dollar
            "¥", // Japan: Yen
            "€", // France: Euro
            "£", // England: Sterling
            "₩", // South Korea: Won
            "zł", // Poland: Zloty
            "฿", // Thailand: Baht
            "₹", // india: Rupie
            "Rp", // Indonesien: Rupie
            "руб" // Russia: Rubel
    };

    /**
     * Primary id. When it is absent, getGuid and getId use alternativeGuid from the "did" key
     * instead.
     */
    @SerializedName("_id")
    protected Guid guid;

    @SerializedName("p")
    protected DateWrapper createdAt;

    @SerializedName("at")
    protected DateWrapper publishedAt;

    @SerializedName("starred")
    protected boolean mIsStarred;

    @SerializedName("t")
    protected String type;

    /**
     * Author id. getUser prefers it and uses alternativeUserId only when this is null.
     */
    @SerializedName("u")
    protected Guid userId;

    @SerializedName("uid")
    protected Guid alternativeUserId;

    @SerializedName("pv")
    protected int views;

    @SerializedName("isrs")
    protected boolean resnapped;

    @SerializedName("rsby")
    protected ResnapUser resnappedByUser;

    /**
     * Ids of users who yummied the dish. It can be null after deserialization, so read it through
     * getYummies or guard against null as isYummiedByUser does.
     */
    @SerializedName("lk")
    protected List<Guid> yummies;

    /**
     * isYummiedByUser honours this flag only when the queried guid belongs to the user in
     * App.userId.
     */
    @SerializedName("islk")
    protected boolean yummied;

    @SerializedName("cmts")
    protected List<Comment> comments;

    /**
     * Two coordinates stored as strings. getLocation parses them and setLocation formats them.
     */
    @SerializedName("loc")
    protected String[] location;

    /**
     * isTemporary compares this with getId.
     */
    @SerializedName("lid")
    protected String temporaryId;

    @SerializedName("presents")
    protected List<Promotion> campaigns;

    @SerializedName("has_present")
    protected boolean hasPresent;

    @SerializedName("g")
    protected Place place;

    @SerializedName("fn")
    protected String placeName;

    @SerializedName("lang")
    protected String language;

    @SerializedName("tg")
    protected List<String> tags;

    @SerializedName("rs")
    protected List<Guid> resnaps;

    @SerializedName("r")
    protected int rating;

    @SerializedName("h")
    protected boolean takenAtHome = false;

    @SerializedName("cookedit")
    private int cookedItCount = 0;

    @SerializedName("features")
    protected FeatureSet mFeatureSet;

    /**
     * Starts as an empty counter, so getCounter returns an object even when the JSON has no
     * "count" key.
     */
    @SerializedName("count")
    protected CounterInfoDish counter = new CounterInfoDish();

    @SerializedName("tagline_id")
    protected String taglineId;

    @SerializedName("tagline_txt")
    protected String taglineTitle;

    @SerializedName("tagline_img")
    protected String taglineImage;

    @SerializedName("tagline_user")
    protected String taglineUser;

    @SerializedName("url")
    protected String url;

    @SerializedName("url_label")
    protected String urlLabel;

    @SerializedName("url_is_landingpage")
    protected boolean urlIsLandingPage;

    @SerializedName("shorturl")
    protected String shortUrl;

    /**
     * Second source of the starred state beside mIsStarred. isStarred reads both and setIsStarred
     * writes both.
     */
    @Deprecated
    @SerializedName("star")
    protected Star star = new Star();

    /**
     * Default follow type, used when the JSON has no "fl" key. getUser copies it into the User it
     * builds.
     */
    @SerializedName("fl")
    protected int userFollowType = 2;

    @SerializedName("nm")
    protected String userFullName;

    @SerializedName("sn")
    protected String userAccountName;

    @SerializedName("ribbon")
    protected boolean userRibbon;

    @SerializedName("official")
    protected boolean userOfficial;

    @SerializedName("chef")
    protected boolean userChef;

    @SerializedName("did")
    protected Guid alternativeGuid;

    @SerializedName("k")
    protected int calories;

    /**
     * Index into currencyMapping; see getCurrency.
     */
    @SerializedName("c")
    protected int currencyCode;

    @SerializedName("pr")
    protected String price;

    @SerializedName("n")
    protected String title;

    @SerializedName("cntry")
    protected String country;

    @SerializedName("ads")
    protected Ad ad;

    @SerializedName("tid")
    protected String createdAtOnDevice;

    @SerializedName("pts")
    protected String points;

    @SerializedName("rcp")
    protected RecipeInfo recipeInfo;

    @SerializedName("hd")
    protected boolean hidden = false;

    @SerializedName("hm")
    protected boolean homemade = false;

    @SerializedName("product")
    protected Product product;

    @SerializedName("auto_reply")
    protected AutoReply autoReply;

    @SerializedName("promoted")
    protected boolean isPromoted;

    /**
     * Unlike the other list fields it gets no lazy default, so getPromotedDishes can return null.
     */
    @SerializedName("promo")
    protected List<Dish> promotedDishes;

    @SerializedName("ww")
    protected List<GourmetFriend> gourmetFriends;

    /**
     * Cache filled by getUser and setUser. It has no SerializedName, so Gson maps it under its own
     * field name.
     */
    private User user;

    /**
     * Used by the JSON deserializer so that the field initializers above run.
     */
    private Dish() {
    }

    /**
     * Creates a dish known only by its id. Every other field keeps its initializer value or stays
     * null.
     */
    public Dish(Guid guid) {
        this.guid = guid;
    }

    /**
     * Returns null when neither id is present.
     */
    public Guid getGuid() {
        if (guid != null) {
            return guid;
        } else {
            return alternativeGuid;
        }
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    /**
     * Uses the same fallback as getGuid but yields the oid string, or null when both ids are
     * missing. getFallbackUrl and isTemporary depend on it.
     */
    public String getId() {
        if (guid != null) {
            return guid.getOid();
        } else if (alternativeGuid != null) {
            return alternativeGuid.getOid();
        } else {
            return null;
        }
    }

    /**
     * Sets only the primary guid. alternativeGuid stays as it was, but getId ignores it from now
     * on.
     */
    public void setId(String id) {
        this.setGuid(new Guid(id));
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    /**
     * The User is built once from the flattened author fields and then cached. Changes to those
     * fields after the first call are not seen, and every call returns the same instance, so edits
     * to it are shared.
     */
    public User getUser() {
        if (user == null) {
            user = new User();
            user.setGuid((userId != null) ? userId : alternativeUserId);
            user.setFullName(userFullName);
            user.setAccountName(userAccountName);
            user.setFollowType(userFollowType);
            user.setHasRibbon(userRibbon);
            user.setOfficial(userOfficial);
            user.setIsChef(userChef);
        }
        return user;
    }

    /**
     * author must be non-null, because its getters are called right after the assignment. The flat
     * fields are refreshed so they agree with the cached user. alternativeUserId is left alone,
     * but getUser no longer reaches it once the cache is set.
     */
    public void setUser(User author) {
        this.user = author;
        this.userFullName = user.getFullName();
        this.userAccountName = user.getAccountName();
        this.userId = user.getGuid();
        this.userFollowType = user.getFollowType();
        this.userRibbon = user.hasRibbon();
        this.userOfficial = user.isOfficial();
        this.userChef = user.isChef();
    }

    /**
     * Creates and stores an empty list on first read, so items added to the returned list stay in
     * the dish.
     */
    public List<Guid> getYummies() {
        if (yummies == null) {
            yummies = new ArrayList<>();
        }
        return yummies;
    }

    public void setYummies(List<Guid> yummies) {
        this.yummies = yummies;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DateWrapper getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(DateWrapper publishedAt) {
        this.publishedAt = publishedAt;
    }

    public boolean isHomemade() {
        return homemade;
    }

    public void setHomemade(boolean homemade) {
        this.homemade = homemade;
    }

    public ResnapUser getResnappedByUser() {
        return resnappedByUser;
    }

    public void setResnappedByUser(ResnapUser resnappedByUser) {
        this.resnappedByUser = resnappedByUser;
    }

    /**
     * Same lazy empty list as getYummies.
     */
    public List<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Parses both strings on every call. It throws NullPointerException when no location was set
     * and NumberFormatException when an entry is not numeric.
     */
    public Double[] getLocation() {
        return new Double[]{Double.parseDouble(location[0]), Double.parseDouble(location[1])};
    }

    /**
     * Stores only the first two entries, each converted to its decimal string form.
     */
    public void setLocation(Double[] location) {
        this.location = new String[]{String.valueOf(location[0]), String.valueOf(location[1])};
    }

    /**
     * Scales each coordinate by one million and truncates toward zero. For example, 12.5 becomes
     * 12500000 and -0.25 becomes -250000.
     */
    public Integer[] getLocationAsInt() {
        return new Integer[]{(int) (getLocation()[0] * 1E6), (int) (getLocation()[1] * 1E6)};
    }

    /**
     * Fills the title from placeName when the place has none, or creates a Place from placeName
     * when there is no place. The stored place is changed, so the merge happens only once. Returns
     * null when both are missing.
     */
    public Place getPlace() {
        if (place != null && place.getTitle() == null && placeName != null) {
            place.setTitle(placeName);
        } else if (place == null && placeName != null) {
            place = new Place(placeName);
        }
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<String> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * True when either a resnapping user was deserialized or the flag is set.
     */
    public boolean isResnapped() {
        return resnappedByUser != null || resnapped;
    }

    public void setResnapped(boolean resnapped) {
        this.resnapped = resnapped;
    }

    public boolean isYummied() {
        return yummied;
    }

    public void setYummied(boolean yummied) {
        this.yummied = yummied;
    }

    /**
     * Needs the recipe info and its own recipe indication. A non-null recipeInfo alone is not
     * enough.
     */
    public boolean hasRecipe() {
        return recipeInfo != null && recipeInfo.isIndicatingRecipe();
    }

    public int getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(int currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * A code outside 0 to 9, the bounds of currencyMapping, throws ArrayIndexOutOfBoundsException.
     */
    public String getCurrency() {
        return currencyMapping[currencyCode];
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public RecipeInfo getRecipeInfo() {
        return recipeInfo;
    }

    public void setRecipeInfo(RecipeInfo recipe) {
        this.recipeInfo = recipe;
    }

    public String getCreatedAtOnDevice() {
        return createdAtOnDevice;
    }

    public void setCreatedAtOnDevice(String temporaryId) {
        this.createdAtOnDevice = temporaryId;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Ad getAd() {
        return ad;
    }

    public boolean isAd() {
        return ad != null;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public DateWrapper getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateWrapper createdAt) {
        this.createdAt = createdAt;
    }

    public List<GourmetFriend> getGourmetFriends() {
        if (gourmetFriends == null) {
            gourmetFriends = new ArrayList<>();
        }
        return gourmetFriends;
    }

    public void setGourmetFriends(List<GourmetFriend> gourmetFriends) {
        this.gourmetFriends = gourmetFriends;
    }

    /**
     * Returns the stored value, which may be null; getShortUrl(true) gives a fallback instead.
     */
    public String getShortUrl() {
        return getShortUrl(false);
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    /**
     * With fallback set, a missing short URL is replaced by getFallbackUrl. Otherwise the stored
     * value is returned, even if it is null.
     */
    public String getShortUrl(boolean fallback) {
        if (shortUrl == null && fallback) {
            return getFallbackUrl();
        } else {
            return shortUrl;
        }
    }

    /**
     * Appends getId to a fixed dish page base. With no id at all, string concatenation makes the
     * result end in "null".
     */
    public String getFallbackUrl() {
        return "http://food-share.example/dish/" + getId();
    }

    public List<Guid> getResnaps() {
        if (resnaps == null) {
            resnaps = new ArrayList<>();
        }
        return resnaps;
    }

    public void setResnaps(List<Guid> resnaps) {
        this.resnaps = resnaps;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean isTakenAtHome() {
        return takenAtHome;
    }

    public void setTakenAtHome(boolean takenAtHome) {
        this.takenAtHome = takenAtHome;
    }

    public int getCookedItCount() {
        return cookedItCount;
    }

    public void setCookedItCount(int cookedItCount) {
        this.cookedItCount = cookedItCount;
    }

    public FeatureSet getFeatureSet() {
        return this.mFeatureSet;
    }

    public void setFeatureSet(FeatureSet featureSet) {
        mFeatureSet = featureSet;
    }

    public CounterInfoDish getCounter() {
        return counter;
    }

    public void setCounter(CounterInfoDish counter) {
        this.counter = counter;
    }

    public String getTaglineId() {
        return taglineId;
    }

    public void setTaglineId(String taglineId) {
        this.taglineId = taglineId;
    }

    public String getTaglineTitle() {
        return taglineTitle;
    }

    public void setTaglineTitle(String taglineTitle) {
        this.taglineTitle = taglineTitle;
    }

    public String getTaglineImage() {
        return taglineImage;
    }

    public void setTaglineImage(String tagLineImage) {
        this.taglineImage = tagLineImage;
    }

    public String getTaglineUser() {
        return taglineUser;
    }

    /**
     * Joins the symbol and the price with a space. For example, currencyCode 2 and price "12" give
     * "€ 12", and a null price appears as "null".
     */
    public String getPriceWithCurrency() {
        return this.getCurrency() + " " + price;
    }

    public String getTemporaryId() {
        return temporaryId;
    }

    public void setTemporaryId(String temporaryId) {
        this.temporaryId = temporaryId;
    }

    public Product getProduct() {
        return this.product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Reads only the "presents" list; the separate hasPresent flag plays no part.
     */
    public boolean hasCampaign() {
        return campaigns != null && !campaigns.isEmpty();
    }

    /**
     * Only the first promotion in the list is exposed.
     */
    public Promotion getCampaign() {
        return hasCampaign() ? campaigns.get(0) : null;
    }

    /**
     * Replaces any existing list with a new one holding only this promotion. Passing null stores a
     * list that holds null, and hasCampaign then reports true.
     */
    public void setCampaign(Promotion campaign) {
        List<Promotion> campaignedDishes = new ArrayList<>();
        campaignedDishes.add(campaign);
        this.campaigns = campaignedDishes;
    }

    /**
     * The dish counts as starred if either source says so. Clearing mIsStarred alone therefore
     * does not unstar a dish whose Star is marked; use setIsStarred.
     */
    public boolean isStarred() {
        return mIsStarred || (star != null && star.isDishStarred());
    }

    /**
     * Writes the same value to both sources, creating the Star if deserialization left it null.
     */
    public void setIsStarred(boolean isStarred) {
        this.mIsStarred = isStarred;
        if (this.star == null) this.star = new Star();
        this.star.setDishStarred(isStarred);
    }

    /**
     * Matches either by membership in yummies, which depends on Guid equality, or by the yummied
     * flag when the given guid's oid equals App.userId.
     */
    public boolean isYummiedByUser(Guid yourselfGuid) {
        return (yummies != null && yummies.contains(yourselfGuid)) || (yourselfGuid != null && App.userId.equals(yourselfGuid.getOid()) && yummied);
    }

    /**
     * Follows the same pattern as isYummiedByUser with three checks in order: the resnaps list,
     * the resnapping user's guid, and the resnapped flag for the current app user.
     */
    public boolean isResnappedByUser(Guid yourselfGuid) {
        return (resnaps != null && resnaps.contains(yourselfGuid)) || (resnappedByUser != null && resnappedByUser.getGuid().equals(yourselfGuid)) || (yourselfGuid != null && App.userId.equals(yourselfGuid.getOid()) && this.resnapped);
    }

    /**
     * True only while the current id equals the device-side id. For example, temporaryId "abc"
     * with guid oid "abc" is temporary; after setGuid with a different id it is not.
     */
    public boolean isTemporary() {
        return temporaryId != null && temporaryId.equals(getId());
    }

    public boolean isPromoted() {
        return isPromoted;
    }

    public void setPromoted(boolean isPromoted) {
        this.isPromoted = isPromoted;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlLabel() {
        return urlLabel;
    }

    public void setUrlLabel(String urlLabel) {
        this.urlLabel = urlLabel;
    }

    public AutoReply getAutoReply() {
        return this.autoReply;
    }

    public void setAutoReply(AutoReply autoReply) {
        this.autoReply = autoReply;
    }

    public List<Dish> getPromotedDishes() {
        return promotedDishes;
    }

    public void setPromotedDishes(List<Dish> promotedDishes) {
        this.promotedDishes = promotedDishes;
    }

    /**
     * Needs both the flag and a URL, so a landing-page flag with no URL reports false.
     */
    public boolean hasLandingPageUrl() {
        return urlIsLandingPage && url != null;
    }

    public void setHasLandingPageUrl(boolean urlIsLandingPage) {
        this.urlIsLandingPage = urlIsLandingPage;
    }

    public boolean hasPresent() {
        return hasPresent;
    }

    public void setHasPresent(boolean hasPresent) {
        this.hasPresent = hasPresent;
    }

    /**
     * Kinds of action passed together with the dish to ActionListener.onAction.
     */
    public enum Action {
        YUMMY, COMMENT, STAR, RESNAP, REPORT, SHARE
    }

    public interface ActionListener {
        void onAction(final Action action, final Dish dish);
    }
}
