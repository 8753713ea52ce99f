/*
 * Holds one photo collection entry as parsed from a search result item. thumbnailPath is not in
 * that JSON; FileListTask fills it in with the cached thumbnail file's path.
 */
package com.peltanix.snapdish;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data about a file in the photo collection
 */
public class FileMetaData {
    public String guid;
    public String name;
    public int fileType;
    public String date;
    public String thumbnailPath;
    
    protected FileMetaData() {}
    
    /**
     * Throws JSONException if any of the four keys is missing, so FileListTask skips the whole
     * item rather than keeping a partial one.
     */
    public static FileMetaData fromJson(JSONObject json) throws JSONException {
        FileMetaData f = new FileMetaData();
        f.guid = json.getString("content_guid");
        f.name = json.getString("content_name");
        f.fileType = json.getInt("file_type_cd");
        f.date = json.getString("mdate");
        return f;
    }
    
    @Override
    public String toString() {
        return "FileMetaData{guid:" + guid
                + ",name:" + name
                + ",file_type:" + fileType
                + ",date:" + date
                + ",thumbnail:" + thumbnailPath
                + "}";
    }
}
