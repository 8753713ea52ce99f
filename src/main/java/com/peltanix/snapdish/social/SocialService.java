package com.peltanix.snapdish.social;

import com.peltanix.snapdish.libs.Tracking;

/**
 * Enumeration of supported social services. This is also used
 * as a bridge to get the correct SharedPreferences for services,
 * so the value set in <code>slug</code> should not be changed later,
 * otherwise the store will be empty.
 *
 */
public enum SocialService {

    /**
     * Slugs are SharedPreferences file names and request codes are matched in fromRequestCode, so
     * both must stay unique per service and unchanged once released; UNKNOWN takes 920.
     */
    AU("au", "au", "au", 900),
    BLOG("Blog", "blog", "bg", 901),
    BROWSER("Browser", "browser", "brs", 916),
    DOCOMO("フォトコレクション", "docomo", "docomo", 902),
    EMAIL("Email", "email", "em", 912),
    EVERNOTE("Evernote", "evernote", "en", 909),
    FACEBOOK("Facebook", "facebook", "fb", 903),
    /**
     * Shares slug, param name and request code with FACEBOOK. All three lookups therefore return
     * FACEBOOK, which is declared first, and both read and write the same preferences file.
     */
    FACEBOOK_PAGE("Facebook Page", "facebook", "fb", 903),
    FLICKR("Flickr", "flickr", "fkr", 904),
    FOURSQARE("foursquare", "foursquare", "fsq", 905),
    JIEPANG("Jiepang", "jiepang", "jiepang", 917),
    LINE("LINE", "line", "ln", 914),
    KAKAO("Kakao", "kakao", "kk", 919),
    MIXI("Mixi", "mixi", "mx", 906),
    PINTEREST("Pinterest", "pinterest", "pin", 915),
    RECIPEBLOG("レシピブログ", "rcpblg", "rcpb", 907),
    RENREN("人人网", "renren", "rnrn", 908),
    TUMBLR("Tumblr", "tumblr", "tbr", 911),
    TWITTER("Twitter", "twitter", "tw", 910),
    WEIBO("weibo", "weibo", "weibo", 918),
    /**
     * Fallback result of every lookup below. SocialAccount skips load, save and clear for it.
     */
    UNKNOWN("Unknown", "unknown", "unknown", 920);

    private String mTitle;
    private String mSlug;
    private String mParamName;
    private int mRequestCode;

    SocialService(String title, String slug, String paramName, int reqCode) {
        mTitle = title;
        mSlug = slug;
        mParamName = paramName;
        mRequestCode = reqCode;
    }

    /**
     * Parses the given slug and tries to find corresponding service enum.
     *
     * @param provided The provided slug.
     * @return The corresponding service enum.
     */
    public static SocialService fromSlug(String provided) {
        // Linear scan in declaration order, where the first match wins. A null argument matches
        // nothing and falls through to UNKNOWN.
        for (SocialService serv : SocialService.values()) {
            if (serv.getSlug().equals(provided)) {
                return serv;
            }
        }

        // Unmatched input is reported, not thrown, so callers always get a non-null service.
        Tracking.logException(
                new Throwable("Given slug " + provided + " not supported. Falling back to 'unknown'")
        );
        return SocialService.UNKNOWN;
    }

    /**
     * Parses the given parameter name and tries to find corresponding service enum.
     *
     * @param provided The provided paramName.
     * @return The corresponding service enum.
     */
    public static SocialService fromParamName(String provided) {
        for (SocialService serv : SocialService.values()) {
            if (serv.getParamName().equals(provided)) {
                return serv;
            }
        }

        Tracking.logException(
                new Throwable("Given parameter " + provided + " not supported. Falling back to 'unknown'")
        );
        return SocialService.UNKNOWN;
    }

    /**
     * Retrieves a social service using it's request code.
     *
     * @param code The request code to lookup.
     * @return The corresponding service enum.
     */
    public static SocialService fromRequestCode(int code) {
        for (SocialService serv : SocialService.values()) {
            if (serv.getRequestCode() == code) {
                return serv;
            }
        }

        Tracking.logException(
                new Throwable("Given request code " + code + " not supported. Falling back to 'unknown'")
        );
        return SocialService.UNKNOWN;
    }

    /**
     * Getter to read the set title.
     *
     * @return The set title.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Getter to read the set slug (prefKey).
     *
     * @return The set slug.
     */
    public String getSlug() {
        return mSlug;
    }

    /**
     * Getter to read the set param name.
     *
     * @return The set param name.
     */
    public String getParamName() {
        return mParamName;
    }

    /**
     * Getter to read the set request code.
     *
     * @return The set request code.
     */
    public int getRequestCode() {
        return mRequestCode;
    }

    // Returns the title of the service.
    @Override
    public String toString() {
        // Returns the display title, not the enum name, so the result cannot be fed back into
        // valueOf or fromSlug.
        return this.getTitle();
    }
}
