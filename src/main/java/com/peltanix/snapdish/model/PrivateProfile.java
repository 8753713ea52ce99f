/*
 * Profile record for gender, job, marital status, family size and birthday as read from JSON. The
 * string getters turn an empty string into null and store that null back, so "" and absent read
 * the same. Family counts and birthday sit in nested objects: setters create them on demand,
 * getters return null when they are absent.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PrivateProfile {

	@SerializedName("sex")
	protected String mGender;

	@SerializedName("job")
	protected String mWorkStatus;

	@SerializedName("marriage")
	protected String mMaritalStatus;

	@SerializedName("family")
	protected FamilyInfo mFamily;

	@SerializedName("birth")
	protected Birthday mBirthDay;

	public String getGender() {
		if ("".equals(mGender)) {
			mGender = null;
		}
		return mGender;
	}

	public void setGender(String gender) {
		mGender = gender;
	}

	/**
	 * Returns a new Calendar on each call, built from the stored parts; null if there is no
	 * birthday or any part is missing.
	 */
	public Calendar getBirthday() {
		return (mBirthDay != null) ? mBirthDay.toCalendar() : null;
	}

	public void setBirthday(Calendar calendar) {
		mBirthDay = (calendar != null) ? new Birthday(calendar) : null;
	}

	public String getWorkStatus() {
		if ("".equals(mWorkStatus)) {
			mWorkStatus = null;
		}
		return mWorkStatus;
	}

	public void setWorkStatus(String workStatus) {
		mWorkStatus = workStatus;
	}

	public Integer getFamilyAdultCount() {
		return (mFamily != null) ? mFamily.getAdultCount() : null;
	}

	/**
	 * Creates the family object on first use, so setting one count leaves the other null.
	 */
	public void setFamilyAdultCount(Integer adultCount) {
		if (mFamily == null) {
			mFamily = new FamilyInfo();
		}
		mFamily.setAdultCount(adultCount);
	}

	public Integer getFamilyChildCount() {
		return (mFamily != null) ? mFamily.getChildCount() : null;
	}

	public void setFamilyChildCount(Integer childCount) {
		if (mFamily == null) {
			mFamily = new FamilyInfo();
		}
		mFamily.setChildCount(childCount);
	}

	public String getMaritalStatus() {
		if ("".equals(mMaritalStatus)) {
			mMaritalStatus = null;
		}
		return mMaritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		mMaritalStatus = maritalStatus;
	}

	class FamilyInfo {

		FamilyInfo() {
		}

		@SerializedName("adults")
		protected Integer mAdultCount;

		@SerializedName("children")
		protected Integer mChildCount;

		public Integer getAdultCount() {
			return mAdultCount;
		}

		public void setAdultCount(Integer adultCount) {
			mAdultCount = adultCount;
		}

		public Integer getChildCount() {
			return mChildCount;
		}

		public void setChildCount(Integer childCount) {
			mChildCount = childCount;
		}

	}

	/**
	 * Stores the month 1-based: Calendar.MONTH is 0-based, so Calendar.MARCH (2) is kept as 3, and
	 * toCalendar subtracts 1 again.
	 */
	class Birthday {

		public Birthday(Calendar cal) {
			// A null calendar leaves all three parts null, so toCalendar returns null.
			if (cal != null) {
				mBirthYear = cal.get(Calendar.YEAR);
				mBirthMonth = cal.get(Calendar.MONTH) + 1;
				mBirthDay = cal.get(Calendar.DAY_OF_MONTH);
			}
		}

		@SerializedName("year")
		protected Integer mBirthYear;

		@SerializedName("month")
		protected Integer mBirthMonth;

		@SerializedName("day")
		protected Integer mBirthDay;

		public Calendar toCalendar() {
			if (mBirthDay != null && mBirthMonth != null && mBirthYear != null) {
				return new GregorianCalendar(mBirthYear.intValue(),
						mBirthMonth.intValue() - 1, mBirthDay.intValue());
			} else {
				return null;
			}
		}
	}
}
