/*
 * Models a notification that extends EventTarget with its own id, event type, acting user, badge
 * flags and comment preview, plus a list of further targets. getUser reuses the lazily built base
 * User, puts the acting user's guid on it when "by" is present, and adds the follow type and
 * badges. EventType maps short keys to constants and falls back to UNKNOWN.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;
import com.peltanix.snapdish.libs.Tracking;

import java.util.List;

public class EventNotice extends EventTarget {

    @SerializedName("dt")
    protected List<EventTarget> mEventTargets;

    /**
     * The notice's own id, separate from the dish id inherited from EventTarget.
     */
    @SerializedName("_id")
    private Guid guid;

    @SerializedName("t")
    private EventType type;

    @SerializedName("by")
    protected Guid byUserId;

    @SerializedName("c")
    protected int otherCount;

    @SerializedName("fl")
    protected int userFollowType = 2;

    @SerializedName("ribbon")
    protected boolean userRibbon;

    @SerializedName("official")
    protected boolean userOfficial;

    @SerializedName("chef")
    protected boolean userChef;

    @SerializedName("ky")
    private String commentKey;

    @SerializedName("txt")
    private String commentPreview;

    /**
     * super.getUser fills the shared cache field, which this method reassigns. Because both
     * methods check that same field, the extra settings are applied only on the first call.
     * byUserId takes precedence over the inherited userId.
     */
    @Override
    public User getUser() {
        if (user == null) {
            user = super.getUser();
            user.setGuid(byUserId != null ? byUserId : userId);
            user.setFollowType(userFollowType);
            user.setHasRibbon(userRibbon);
            user.setOfficial(userOfficial);
            user.setIsChef(userChef);
        }
        return user;
    }

    public Guid getGuid() {
        return guid;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType eventType) {
        this.type = eventType;
    }

    public String getCommentPreview() {
        return commentPreview;
    }

    public void setCommentPreview(String commentPreview) {
        this.commentPreview = commentPreview;
    }

    public String getCommentKey() {
        return commentKey;
    }

    public void setCommentKey(String commentKey) {
        this.commentKey = commentKey;
    }

    public int getOtherCount() {
        return otherCount;
    }

    public List<EventTarget> getEventTargets() {
        return mEventTargets;
    }

    public enum EventType {

        COMMENT("cmt"),
        FOLLOW("fl"),
        RESNAP("rs"),
        GOURMET_FRIEND("ww"),
        COOKED_IT("rcp"),
        REPLY("re"),
        MENTION("men"),
        UNKNOWN("unknown"),
        LIKE("lk");

        private String mKey;

        EventType(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * Searches all constants in order. A key with no match, including null, is logged through
         * Tracking and gives UNKNOWN instead of throwing; the key "unknown" maps to UNKNOWN
         * without logging.
         */
        public static EventType fromKey(String key) {
            for (EventType type : values()) {
                if (type.getKey().equals(key)) {
                    return type;
                }
            }
            Tracking.logException(new Throwable("Event type '" + key + "' not properly supported yet!."));
            return UNKNOWN;
        }
    }
}
