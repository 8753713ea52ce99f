/*
 * Product record whose owner arrives as flat JSON fields (uid, sn, nm, fl, ribbon, official, chef)
 * and whose counts arrive as usedit and recipe. getUser and getCounter build a User or CounterInfo
 * from those flat fields on first call and cache it; setUser and setCounter cache the given object
 * and copy its values back to the flat fields, so both views agree. getSample returns a fixed demo
 * product.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class Product {

	@SerializedName("_id")
	protected Guid guid;

	@SerializedName("name")
	protected String title;

	@SerializedName("url")
	protected String url;

	@SerializedName("img")
	protected Picture image = new Picture();

	@SerializedName("usedit")
	protected int usedit;

	@SerializedName("recipe")
	protected int recipe;

	@SerializedName("url_label")
	protected String urlLabel;

	@SerializedName("description")
	protected String description;

	@SerializedName("fl")
	protected int userFollowType = Followable.FOLLOW_TYPE_SELF;

	@SerializedName("uid")
	protected Guid userId;

	@SerializedName("sn")
	protected String userAccountName;

	@SerializedName("nm")
	protected String userFullName;

	@SerializedName("ribbon")
	protected boolean userRibbon;

	@SerializedName("official")
	protected boolean userOfficial;

	@SerializedName("chef")
	protected boolean userChef;

	/**
	 * Cached owner, built from the flat fields by getUser or given to setUser.
	 */
	private User user;

	private CounterInfo mCounter;

	public Product() {

	}

	public Product(Guid guid) {
		this.guid = guid;
	}

	public Product(Guid guid, String title, String url, Picture image) {
		this.guid = guid;
		this.title = title;
		this.url = url;
		this.image = image;
	}
	
	/**
	 * Builds a fully populated product with an official, not-followed owner; setUser fills the
	 * flat owner fields as well.
	 */
	public static Product getSample(){
		Picture img = new Picture();
		img.setUrl("http://images.example/mayo.jpg");
		img.setCroppedUrl("http://images.example/mayo.jpg");
		img.setIconUrl("http://images.example/mayo.jpg");
		User user = new User();
		user.setAccountName("samplebrand_01");
		user.setFullName("Sample Brand");
		user.setFollowType(Followable.FOLLOW_TYPE_NOT_FOLLOWING);
		user.setId("50757054433a790c15000003");
		user.setOfficial(true);
		
		Product p = new Product();
		p.setTitle("Mayonaise Mayonaise Mayonaise Kuchen");
		p.setDescription("Mayonaise Mayonaise Mayonaise Kuchen Mayonaise Mayonaise Mayonaise Kuchen Mayonaise Mayonaise Mayonaise Kuchen Mayonaise Mayonaise Mayonaise Kuchen Mayonaise Mayonaise Mayonaise Kuchen Mayonaise Mayonaise Mayonaise Kuchen Mayonaise Mayonaise Mayonaise Kuchen");
		p.setUrl("http://example.com");
		p.setId("5294624bd339e4bcaef9af2e");
		p.setImage(img);
		p.setUser(user);
		p.setUrlLabel("More details on the interweb");
		return p;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		// Built once; within this class only setUser writes the flat fields after parsing, and it
		// replaces this cache at the same time.
		if (user == null) {
			user = new User();
			user.setGuid(userId);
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
	 * @param user
	 *            the user to set
	 */
	public void setUser(User user) {
		// A null user throws NullPointerException on the first getter call.
		this.user = user;
		userFullName = user.getFullName();
		userAccountName = user.getAccountName();
		userId = user.getGuid();
		userFollowType = user.getFollowType();
		userRibbon = user.hasRibbon();
		userOfficial = user.isOfficial();
		userChef = user.isChef();
	}

	public Guid getGuid() {
		return guid;
	}

	public void setGuid(Guid guid) {
		this.guid = guid;
	}

    public String getId() {
        return guid != null ? guid.getOid() : null;
    }

    public void setId(String id) {
        setGuid(new Guid(id));
    }

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Picture getImage() {
		return image;
	}

	public void setImage(Picture image) {
		this.image = image;
	}

	public CounterInfo getCounter() {
		// Built once from usedit and recipe; setCounter keeps those two ints in step with a
		// replaced counter.
		if (mCounter == null) {
			mCounter = new CounterInfo();
			mCounter.setUsedIt(usedit);
			mCounter.setRecipes(recipe);
		}
		return mCounter;
	}

	public void setCounter(CounterInfo counter) {
		// A null counter throws NullPointerException.
		mCounter = counter;
		usedit = mCounter.getUsedIt();
		recipe = mCounter.getRecipes();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the urlLabel
	 */
	public String getUrlLabel() {
		return urlLabel;
	}

	/**
	 * @param urlLabel the urlLabel to set
	 */
	public void setUrlLabel(String urlLabel) {
		this.urlLabel = urlLabel;
	}


}
