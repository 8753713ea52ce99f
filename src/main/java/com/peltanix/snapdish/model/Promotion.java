package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A followable promotion, which may hold child promotions.
 */
public class Promotion implements Followable {

	public static final int LAYOUT_TYPE_STANDARD = 0;
	public static final int LAYOUT_TYPE_WEB_ONLY = 1;
	public static final int LAYOUT_TYPE_INVITE = 2;

	public enum Type {
		CAMPAIGN, SERIAL_STORY, THEME, CUISINE
	}

	@SerializedName("id")
	protected String id;

	/**
	 * Holds the follow state, using the Followable constants.
	 */
	@SerializedName("fl")
	protected int fl;

	@SerializedName("nm")
	protected String title;

	@SerializedName("img")
	protected String imageUrl;

	@SerializedName("ord")
	protected int order;

	/**
	 * Has no serialized name and is set only through its setter; isFeatured depends on it.
	 */
	protected FeaturedInfo featuredInfo;

	@SerializedName("meta")
	protected DiscoverMeta meta = new DiscoverMeta();

	@SerializedName("_promotedDishes")
	protected List<Dish> promotedDishes;

	@SerializedName("ed")
	protected DateWrapper endDate;

	@SerializedName("st")
	protected DateWrapper startDate;

	@SerializedName("c")
	protected int dishCount;
	
	@SerializedName("_promoType")
	protected Type promoType;

	@SerializedName("chld")
	protected List<Promotion> children;

	public FeaturedInfo getFeaturedInfo() {
		return featuredInfo;
	}

	public void setFeaturedInfo(FeaturedInfo featuredInfo) {
		this.featuredInfo = featuredInfo;
	}

	public boolean isFeatured() {
		return featuredInfo != null;
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the followType
	 */
	@Override
	public int getFollowType() {
		return fl;
	}

	/**
	 * @param followType
	 *            the followType to set
	 */
	@Override
	public void setFollowType(int followType) {
		fl = followType;
	}

	/**
	 * @return the followable type of this
	 */
	@Override
	public String getType() {
		// The type tag is the class's simple name, so renaming the class changes the tag.
		return Promotion.class.getSimpleName();
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return the meta
	 */
	public DiscoverMeta getMeta() {
		return meta;
	}

	/**
	 * @param meta
	 *            the meta to set
	 */
	public void setMeta(DiscoverMeta meta) {
		this.meta = meta;
	}

	/**
	 * @return the endDate
	 */
	public DateWrapper getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate
	 *            the endDate to set
	 */
	public void setEndDate(DateWrapper endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the startDate
	 */
	public DateWrapper getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate
	 *            the startDate to set
	 */
	public void setStartDate(DateWrapper startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the promoType
	 */
	public Promotion.Type getPromoType() {
		return promoType;
	}

	/**
	 * @param promoType the promoType to set
	 */
	public void setPromoType(Promotion.Type promoType) {
		this.promoType = promoType;
	}


	/**
	 * @return the promotedDishes
	 */
	public List<Dish> getPromotedDishes() {
		return promotedDishes;
	}

	/**
	 * @param promotedDishes the promotedDishes to set
	 */
	public void setPromotedDishes(List<Dish> promotedDishes) {
		this.promotedDishes = promotedDishes;
	}
	
	/**
	 * @return the dishCount
	 */	
	public int getDishCount() {
		return dishCount;
	}

	/**
	 * @param dishCount the dishCount to set
	 */
	public void setDishCount(int dishCount) {
		this.dishCount = dishCount;
	}

	/**
	 * @return the children
	 */
	public List<Promotion> getChildren() {
		return children;
	}

	/**
	 * @param childrens the children to set
	 */
	public void setChildren(List<Promotion> childrens) {
		this.children = childrens;
	}
	
	/**
	 * True only for a non-null, non-empty list of children.
	 */
	public boolean hasChildren() {
		return children!=null && !children.isEmpty();
	}


}
