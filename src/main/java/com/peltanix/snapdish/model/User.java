package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;
import com.peltanix.snapdish.social.SocialAccount;

import java.util.ArrayList;
import java.util.List;

public class User implements Followable {
	/**
	 * Values for the account type held in mAccountType; nothing in this class compares against
	 * them.
	 */
	public static final int OFFICIAL_ACCOUNT_TYPE_FREE = 0;
	public static final int OFFICIAL_ACCOUNT_TYPE_BASIC = 1;
	public static final int OFFICIAL_ACCOUNT_TYPE_PREMIUM = 2;

    @SerializedName("_id")
    protected Guid guid;
    
    @SerializedName("fl")
    protected int followType = 0;

    @SerializedName("official")
    protected boolean official = false;  
    
    @SerializedName("ribbon")
    protected boolean ribbon = false;
    
    @SerializedName("chef")
    protected boolean isChef = false;

    @SerializedName("screen_name")
    protected String accountName = "";

    @SerializedName("name")
    protected String fullName = "";

    @SerializedName("lang")
    protected String language;

    @SerializedName("phone")
    protected String phone;

    @SerializedName("email")
    protected String email;

    @SerializedName("bio")
    protected String bio;

    @SerializedName("url")
    protected String url;

    @SerializedName("pts")
    protected Integer points;

    @SerializedName("cntry")
    protected String country;

    @SerializedName("fb")
    protected SocialId facebookId;

    @SerializedName("fb_page_id")
    protected SocialId facebookPageId;

    @SerializedName("tw")
    protected SocialId twitterId;

    @SerializedName("mx")
    protected SocialId mixiId;

    /**
     * Defaults to 0, the same value as OFFICIAL_ACCOUNT_TYPE_FREE.
     */
    @SerializedName("type")
    protected int mAccountType = 0;

    /**
     * Two JSON keys can carry dish ids; getDishIds prefers the d list and falls back to this dids
     * list.
     */
    @SerializedName("dids")
    protected List<Guid> dishIds = new ArrayList<Guid>();

    @SerializedName("d")
    protected List<Guid> dishIdsAlt = new ArrayList<Guid>();

    @SerializedName("hdsns")
    protected boolean hideSns = false;

    /**
     * Initialised so that getCounter returns an object before any JSON sets it, unless setCounter
     * is given null.
     */
    @SerializedName("count")
    protected CounterInfo counter = new CounterInfo();

    @SerializedName("locs")
    protected List<Place> places = new ArrayList<Place>();

    @SerializedName("img")
   	protected Picture cover = new Picture();

    @SerializedName("products")
    protected List<Product> products = new ArrayList<Product>();

    @SerializedName("hide_products")
    protected boolean mHideProducts;

    @SerializedName("auto_reply")
    protected AutoReply autoReply;

    /**
     * Has no SerializedName, so Gson maps it under its own field name, mConnectionInfos.
     */
    protected List<SocialAccount> mConnectionInfos = new ArrayList<SocialAccount>();

    public User() {
        super();
    }

    /**
     * Sets only the Guid; every other field keeps its initial value.
     */
    public User(Guid guid) {
        this.guid = guid;
    }

    public List<Place> getPlaces() {
		return places;
	}

    public void setPlaces(List<Place> places) {
		this.places = places;
	}
    
    public List<SocialAccount> getConnectionInfos() {
		return mConnectionInfos;
	}

	public void setConnectionInfos(List<SocialAccount> connectionInfos) {
		this.mConnectionInfos = connectionInfos;
	}

	public String getFacebookId() {
		return facebookId != null ? facebookId.getId() : null;
	}

	public String getFacebookPageId() {
		return facebookPageId != null ? facebookPageId.getId() : null;
	}
	
	/**
	 * Returns facebook page id if set, otherwise returns normal facebook id (if set)
	 */
	public String getFacebookLinkId() {
		// The page id wins whenever its SocialId wrapper exists, even if that wrapper holds a null
		// id; the personal id is used only when the wrapper itself is missing.
		return facebookPageId != null ? facebookPageId.getId()
				: (facebookId != null ? facebookId.getId() : null);
	}

	public String getTwitterId() {
		return twitterId != null ? twitterId.getId() : null;
	}

	public String getMixiId() {
		return mixiId != null ? mixiId.getId() : null;
	}

	public Picture getCover() {
		return cover;
	}

	public void setCover(Picture cover) {
		this.cover = cover;
	}

	public boolean isHideSns() {
        return hideSns;
    }

    public void setHideSns(boolean hideSns) {
        this.hideSns = hideSns;
    }

    public CounterInfo getCounter() {
        return counter;
    }

    public void setCounter(CounterInfo counter) {
        this.counter = counter;
    }

    @Override
    public int getFollowType() {
		return followType;
	}

	@Override
	public void setFollowType(int followType) {
		this.followType = followType;
	}

	@Override
	public String getType() {
		return User.class.getSimpleName();
	}

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
    
    /**
     * returns full name of the user if it present otherwise account name will return null if none present
     */
    public String getFullOrAccountName() {
        // A null or empty full name falls back to the account name.
        return fullName != null && !fullName.isEmpty() ?  fullName : accountName;
    }

    public Guid getGuid() {
        return guid;
    }

    public void setGuid(Guid guid) {
        this.guid = guid;
    }

    /**
     * Returns the Id inside the Guid
     */
    @Override
    public String getId() {
        // Null when no Guid is set.
        return guid != null ? guid.getOid() : null;
    }

    public void setId(String id){
        setGuid(new Guid(id));
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrl() {
        // Normalises the url and writes it back into the field, so a raw value set by Gson is
        // rewritten on first read.
        url = ensureValidUrl(url);
        return url;
    }

    public void setUrl(String url) {
        this.url = ensureValidUrl(url);
    }
    
    private String ensureValidUrl(String url) {
        return url != null && !"".equals(url) && !url.startsWith("http") && !url.startsWith("mailto") ? "http://" + url : url;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean hasRibbon() {
        return ribbon;
    }

    public void setHasRibbon(boolean hasRibbon) {
        this.ribbon = hasRibbon;
    }

    public boolean isChef() {
        return isChef;
    }

    public void setIsChef(boolean isChef) {
        this.isChef = isChef;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

	public int getAccountType() {
		return mAccountType;
	}

	public void setAccountType(int accountType) {
		this.mAccountType = accountType;
	}

    public List<Guid> getDishIds() {
        // A non-empty d list always wins; setDishIds writes only dids, so once JSON has filled d a
        // setter call does not change what this returns.
        return dishIdsAlt.isEmpty() ? dishIds : dishIdsAlt;
    }

    public void setDishIds(List<Guid> dishIds) {
        this.dishIds = dishIds;
    }

	public List<Product> getProducts() {
		return products;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	public boolean isHideProducts() {
		return mHideProducts;
	}

	public void setHideProducts(boolean hideProducts) {
		this.mHideProducts = hideProducts;
	}

	/**
	 * Maps the account flags to a user type
	 */
	public Type getUserType() {
		// Priority runs official, then chef, then ribbon: an official user with a ribbon is
		// OFFICIAL, and a chef with a ribbon is CHEF.
		return isOfficial() ? Type.OFFICIAL : isChef() ? Type.CHEF : hasRibbon() ? Type.RIBBON : Type.STANDARD;
	}

	public AutoReply getAutoReply() {
		return autoReply;
	}

	public void setAutoReply(AutoReply autoReply) {
		this.autoReply = autoReply;
	}

	/**
	 * STANDARD covers users with none of the three flags set.
	 */
	public enum Type {
		STANDARD, OFFICIAL, RIBBON, CHEF
	}
}
