/*
 * Persists dishes and users as Gson JSON rows, and follow states as plain columns, in the tables
 * DbHelper creates. All reads and writes go through the single db handle that open() sets. Writes
 * follow an upsert pattern: look the row up by uid (or by uid and type), then update it or insert
 * it, and stamp updated_at each time. That timestamp drives the 24-hour windows used by the purge
 * methods and by getRecentFollowEvents. The same Gson instance serializes on save and parses on
 * read, so both directions use the same custom adapters.
 */
package com.peltanix.snapdish.libs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltanix.snapdish.api.GsonTypeAdapters;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.EventNotice;
import com.peltanix.snapdish.model.FollowEvent;
import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.Picture;
import com.peltanix.snapdish.model.RecipeStep;
import com.peltanix.snapdish.model.SocialId;
import com.peltanix.snapdish.model.User;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Local SQLite cache of dishes, users and follow events, each stored with an updated_at timestamp
 * formatted by Utils.formatTimeAgo. Every query method needs open() to have been called first,
 * because db stays null until then.
 */
public class LocalStore {

    /**
     * Shared by every query; close() does not reset it, so open() must be called again after
     * close() before further use.
     */
    protected SQLiteDatabase db;

    protected DbHelper helper;

    /**
     * Registers the app's adapters for booleans, integers, Guid, event types, social ids, recipe
     * steps and pictures; public, so other code can parse cached JSON the same way.
     */
    final public Gson gson;


    /**
     * Building the helper does not open the database; that happens in open().
     */
    public LocalStore(Context context){
        helper = new DbHelper(context);
        gson =  new GsonBuilder().
                registerTypeAdapter(Boolean.class, GsonTypeAdapters.BOOLEAN_ADAPTER).
                registerTypeAdapter(boolean.class, GsonTypeAdapters.BOOLEAN_ADAPTER).
                registerTypeAdapter(Integer.class, GsonTypeAdapters.INTEGER_ADAPTER).
                registerTypeAdapter(Guid.class, GsonTypeAdapters.GUID_ADAPTER).
                registerTypeAdapter(EventNotice.EventType.class, GsonTypeAdapters.EVENT_TYPE_ADAPTER).
                registerTypeAdapter(SocialId.class, GsonTypeAdapters.SOCIAL_ID_ADAPTER).
                registerTypeAdapter(RecipeStep.class, GsonTypeAdapters.RECIPE_STEP_ADAPTER).
                registerTypeAdapter(Picture.class, GsonTypeAdapters.PICTURE_ADAPTER).
                create();
    }

    /**
     * getWritableDatabase may run DbHelper's onCreate or onUpgrade on first use. It returns this,
     * so calls can chain, as in new LocalStore(ctx).open().
     */
    public LocalStore open() {
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }


    /**
     * Always inserts and never updates; because uid is not unique, saving the same dish twice
     * leaves two rows. A null dish returns false.
     */
    public boolean saveDish(Dish dishObj){
        if(dishObj == null){
            return false;
        }
        return this.insertDish(dishObj.getId(), gson.toJson(dishObj));
    }

    /**
     * When the JSON has an lid field, its value is copied into tdid so findDishUidByTdid can map
     * it back. Malformed JSON is logged and the row is still stored, just without tdid. A null
     * json returns false without touching the database. insert returns -1 on failure, so only a
     * positive row id counts as success.
     */
    public boolean insertDish(String uid, String json){
        boolean success = false;
        if(json != null){
            ContentValues values = new ContentValues();
            values.put("uid", uid);

            try {
                JSONObject jobj = new JSONObject(json);
                if(jobj.has("lid")){
                    values.put("tdid", jobj.getString("lid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            values.put("json", json);
            // Every write stamps this formatter's output, and the purge and recent-event queries
            // compare it through datetime(), so all writes must use the same formatter.
            values.put("updated_at", Utils.formatTimeAgo.format(new Date()));
            if (db.insert("dish", null, values) > 0) {
                success = true;
            }
        }
        return success;
    }

    /**
     * Returns null when no row has this uid; otherwise the stored JSON is parsed with the shared
     * Gson.
     */
    public Dish getDish(String uid){
        if(this.getDishJson(uid) != null){
            return gson.fromJson(this.getDishJson(uid), Dish.class);
        }else{
            return null;
        }
    }

    /**
     * If several rows share the uid, the first row the cursor returns is used.
     */
    public String getDishJson(String uid){
        String json = null;
        Cursor cursor = db.query("dish", new String[] { "json" },"uid=?", new String[] { uid }, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            json = cursor.getString(0);
        }
        cursor.close();
        return json;
    }

    /**
     * The update path rewrites every row with this uid and returns false if none changed. Unlike
     * insertDish, it leaves tdid as it was, even when the new JSON carries a different lid.
     */
    public boolean upsertDish(String uid, String json){
        if(this.getDishJson(uid) == null){
            return this.insertDish(uid, json);
        }else{
            boolean success = true;
            ContentValues values = new ContentValues();
            values.put("json", json);
            values.put("updated_at", Utils.formatTimeAgo.format(new Date()));
            if(db.update("dish", values, "uid=?", new String[] { uid }) <= 0){
                success = false;
            }
            return success;
        }
    }

    /**
     * Maps a dish's earlier id, stored in tdid by insertDish, to its current uid. Returns null
     * when no row matches.
     */
    public String findDishUidByTdid(String tdid){
        Cursor cursor = db.query("dish", new String[] { "uid" }, "tdid=?", new String[] { tdid }, null, null, null);
        String did = null;
        if (cursor.moveToFirst()) {
            did = cursor.getString(0);
        }
        cursor.close();
        return did;
    }

    /**
     * Rekeys a cached dish. The JSON's _id is set to newId and lid to oldId, the old row is
     * deleted, and the dish is inserted under newId; insertDish then copies lid into tdid.
     * Example: replaceDishId("tmp1", "abc") leaves one row with uid abc and tdid tmp1, so
     * findDishUidByTdid("tmp1") returns "abc". If the JSON cannot be parsed, it is inserted
     * unchanged under newId.
     */
    public boolean replaceDishId(String oldId, String newId){
        Dish dish = this.getDish(oldId);
        if(dish == null){
            return false;
        }
        String json = this.getDishJson(oldId);
        try {
            JSONObject jobj = new JSONObject(json);
            jobj.put("_id", newId);
            jobj.put("lid", oldId);
            json = jobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
        this.db.delete("dish", "uid=?", new String[] { oldId });
        return this.insertDish(newId, json);
    }

    public boolean deleteDish(String uid){
        return deleteByUid("dish", uid);
    }


    public boolean clearDishes(){
        return clearTable("dish");
    }

    /**
     * Only writes refresh updated_at, so a dish that is read often but never rewritten still
     * expires after 24 hours.
     */
    public boolean purgeStaleDishes() {
        return purgeTableOlderThanDay("dish");
    }


    /**
     * userObj must be non-null, because getId() is called on it directly.
     */
    public boolean saveUser(User userObj){
        return this.insertUser(userObj.getId(), gson.toJson(userObj));
    }

    /**
     * A plain insert, so calling it for a uid already stored adds a second row; upsertUser checks
     * for an existing row first.
     */
    public boolean insertUser(String uid, String json){
        boolean isSuccess = false;
        if(json != null){
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("json", json);
            values.put("updated_at", Utils.formatTimeAgo.format(new Date()));
            if (db.insert("user", null, values) > 0) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    public User getUser(String uid){
        User userObj = null;
        String json = this.getUserJson(uid);
        if(json != null){
            userObj = gson.fromJson(json, User.class);
        }
        return userObj;
    }

    public String getUserJson(String uid){
        String json = null;
        Cursor cursor = db.query("user", new String[] { "json" },"uid=?", new String[] { uid }, null, null, null);
        if (cursor.moveToFirst()) {
            json = cursor.getString(0);
        }
        cursor.close();
        return json;
    }

    public boolean updateUser(User user){
        return user != null && updateUserJson(user.getId(), gson.toJson(user));
    }

    /**
     * Never inserts; returns false when json is null or when no row with this uid exists.
     */
    public boolean updateUserJson(String uid, String json){
        boolean isSuccess = false;
        if(json != null){
            ContentValues values = new ContentValues();
            values.put("json", json);
            values.put("updated_at", Utils.formatTimeAgo.format(new Date()));
            if(db.update("user", values, "uid=?", new String[] { uid }) > 0){
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * As long as user writes go through here, the user table keeps one row per id.
     */
    public boolean upsertUser(User userObj){
        if(this.getUserJson(userObj.getId()) != null){
            return this.updateUser(userObj);
        }else{
            return this.saveUser(userObj);
        }
    }

    public boolean deleteUser(String uid){
        return deleteByUid("user", uid);
    }

    public boolean clearUsers(){
        return clearTable("user");
    }


    /**
     * Any result other than -1 counts as success. An existing uid and type pair breaks the primary
     * key, and insert reports that as -1, which is why upsertFollowEvent looks the pair up first.
     */
    public boolean insertFollowEvent(FollowEvent obj){
        boolean isSuccess = true;
        ContentValues values = new ContentValues();
        values.put("uid", obj.getId());
        values.put("type", obj.getType());
        values.put("follow_type", obj.getFollowType());
        values.put("updated_at", Utils.formatTimeAgo.format(new Date()));
        if (db.insert("followEvent", null, values) == -1) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Changes only follow_type and the timestamp for the exact uid and type; returns false when
     * the pair is not stored.
     */
    public boolean updateFollowEvent(FollowEvent obj){
        boolean isSuccess = false;
        ContentValues values = new ContentValues();
        values.put("follow_type", obj.getFollowType());
        values.put("updated_at", Utils.formatTimeAgo.format(new Date()));
        if(db.update("followEvent", values, "uid=? AND type=?", new String[] { obj.getId(), obj.getType() }) > 0){
            isSuccess = true;
        }
        return isSuccess;
    }

    public boolean upsertFollowEvent(FollowEvent followEvent) {
        if(this.findFollowEvent(followEvent.getId(), followEvent.getType()) != null){
            return this.updateFollowEvent(followEvent);
        }else{
            return this.insertFollowEvent(followEvent);
        }
    }


    public FollowEvent getFollowEvent(Followable model){
        return this.findFollowEvent(model.getId(), model.getType());
    }

    /**
     * Returns null when the pair is not stored.
     */
    public FollowEvent findFollowEvent(String uid, String type){
        Cursor cursor = db.query("followEvent", new String[] { "uid", "type", "follow_type", "updated_at" },"uid=? AND type=?", new String[] { uid, type }, null, null, null, null);
        FollowEvent followEvent = null;
        if (cursor.moveToFirst()) {
            followEvent = this.cursorToFollowEvent(cursor);
        }
        cursor.close();
        return followEvent;
    }

    /**
     * The first model's type is used for the whole list, so all models are expected to share one
     * type. Ids are copied while holding the list's monitor, which guards against changes only
     * from code that also locks the list. The window starts 86,400,000 ms (24 hours) ago. Null or
     * empty input returns the immutable Collections.EMPTY_LIST.
     */
    public List<FollowEvent> getRecentFollowEvents(List<? extends Followable> models){
        if(models == null || models.isEmpty()){
            return Collections.EMPTY_LIST;
        }
        Date updatedAt = new Date(new Date().getTime() - 86400000L);
        String type = models.get(0).getType();
        String[] uids;
        synchronized (models){
            int length = models.size();
            uids = new String[length];
            for(int i = 0; i < length; i++){
                uids[i] = models.get(i).getId();
            }
        }
        return this.queryFollowEvents(type, updatedAt, uids);
    }

    /**
     * Returns events of one type whose updated_at is later than the given time. When every uid is
     * alphanumeric, the ids are spliced into an IN list; for example {"a1","b2"} becomes uid IN (
     * 'a1','b2' ). Otherwise the uid filter is dropped and every recent event of that type comes
     * back. An empty array passes the check and gives IN ( '' ).
     */
    public List<FollowEvent> queryFollowEvents(String type, Date updatedAt, String[] uids) {
        List<FollowEvent> followEvents = new LinkedList<FollowEvent>();
        Cursor cursor;
        if(uids != null && allAlphanumeric(uids)){
            cursor = db.query(
                    "followEvent",
                    new String[] { "uid", "type", "follow_type", "updated_at" },
                    "type=? AND datetime(updated_at) > datetime(?) AND uid IN ( '" + TextUtils.join("','", uids) + "' )",
                    new String[]{ type, Utils.formatTimeAgo.format(updatedAt) },
                    null,
                    null,
                    null,
                    null
            );
        }else{
            cursor = db.query(
                    "followEvent",
                    new String[] { "uid", "type", "follow_type", "updated_at" },
                    "type=? AND datetime(updated_at) > datetime(?)",
                    new String[]{ type, Utils.formatTimeAgo.format(updatedAt) },
                    null,
                    null,
                    null,
                    null
            );
        }

        if (cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so moveToNext visits every row starting
            // with the first.
            while (cursor.moveToNext()) {
                followEvents.add(cursorToFollowEvent(cursor));
            }
        }

        cursor.close();
        return followEvents;
    }

    public boolean purgeStaleFollowEvents() {
        return purgeTableOlderThanDay("followEvent");
    }

    public boolean clearFollowEvents(){
        return clearTable("followEvent");
    }


    /**
     * The threshold is the current time minus 86,400,000 ms (24 hours). A false result only means
     * that no row was old enough to delete.
     */
    public boolean purgeTableOlderThanDay(String tableName){
        final Date threashold = new Date(new Date().getTime() - 86400000L);
        return this.deleteOlderThan(tableName, threashold);
    }

    /**
     * Deletes every row with this uid and returns true when at least one was removed.
     */
    public boolean deleteByUid(String tableName, String uid){
        return db.delete(tableName, "uid=?", new String[] { uid }) > 0;
    }

    /**
     * A null where clause deletes every row, so false here means the table was already empty.
     */
    public boolean clearTable(String tableName){
        return db.delete(tableName, null, null) > 0;
    }

    public boolean deleteOlderThan(String tableName, Date date) {
        // Both sides go through SQLite datetime(), so this comparison only works while Utils.formatTimeAgo
        // produces a form that datetime() accepts.
        return db.delete(tableName, "datetime(updated_at) < datetime(?)", new String[] { Utils.formatTimeAgo.format(date) }) > 0;
    }

    // The uids are inlined into the IN clause, so only plain alphanumeric values are allowed
    private boolean allAlphanumeric(String[] uids) {
        // By default \p{Alnum} matches ASCII letters and digits only, so a uid with '-', '_' or
        // non-ASCII letters fails and the caller falls back to the unfiltered query. A null
        // element makes matcher throw.
        Pattern pattern = Pattern.compile("^\\p{Alnum}+$");
        for (String uid : uids){
            if(!pattern.matcher(uid).matches()){
                return false;
            }
        }
        return true;
    }

    /**
     * Expects the cursor to include all four columns. When updated_at cannot be parsed, the event
     * gets the current time instead.
     */
    private FollowEvent cursorToFollowEvent(Cursor cursor){
        Date updatedAt = new Date();
        try {
            updatedAt = Utils.formatTimeAgo.parse(cursor.getString(cursor.getColumnIndex("updated_at")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new FollowEvent(
                cursor.getString(cursor.getColumnIndex("uid")),
                cursor.getString(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("follow_type")),
                updatedAt
        );
    }

}
