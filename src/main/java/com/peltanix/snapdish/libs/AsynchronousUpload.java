/*
 * Stages photo uploads as three cache files per key (the photo, a one-line JSON of upload
 * parameters and an empty marker), then posts them as a multipart form to the upload API and
 * records each key's progress in a static map shared across the process. stageUpload writes the
 * files. startUpload reads them back, turns the JSON into form fields and social-share flags, may
 * write an Evernote note, and hands the entity to postMultipart. When the server returns an id,
 * startUpload records the dish, sets progress to 100 and deletes the files. renameForRetry moves a
 * key's files to a fresh key so they can be started again, and the bound, sticky service watches
 * the upload directory through a static FileObserver while it is alive.
 */
package com.peltanix.snapdish.libs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.FileObserver;
import android.os.IBinder;
import android.text.TextUtils;

import com.evernote.client.android.ClientFactory;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.edam.type.Tag;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.connection.ConnectionDocomoUploadService;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles asynchronous photo uploads.
 */
public class AsynchronousUpload extends Service {

    /**
     * Per-key upload state, static so it outlives any one service instance. startUpload creates
     * the entry and sets progress to -1 on a failed post or 100 on success, and getUploadStatus
     * reads it. The keys are the same strings used for the cache file names.
     */
    final static HashMap<String, UploadState> uploadStates = new HashMap<>();

    /**
     * Computed once at class load. It names the same upload_tmp cache folder that getTempFile
     * writes into, so staged files appear under the watched directory.
     */
    private final static String uploadDirectory = FileUtils.getCacheFile("upload_tmp").getAbsolutePath() + "/";
    /**
     * One observer for the whole process; onCreate starts it and onDestroy stops it.
     */
    private final static FileObserver directoryObserver = new UploadFileObserver(uploadDirectory);

    private final IBinder binder = new UploadBinder(this);

    /**
     * Copies the picked content into <key>.jpg, writes the upload JSON to <key>.jsn and creates an
     * empty <key>.pre; startUpload later reads these back under the same key. Returns true only
     * when every write finished. Any failure is logged and returns false, and files written before
     * the failure stay on disk.
     */
    public static boolean stageUpload(String keyString, Uri pickedContent, JSONObject uploadData) {
        Logger2.logInfo("AsynchronousUpload", "Preparing for upload using directory: " + uploadDirectory);

        boolean isHomePost = false;

        try {
            InputStream is = App.getInstance().getContentResolver().openInputStream(pickedContent);
            FileOutputStream os = new FileOutputStream(getPhotoFile(keyString));
            FileUtils.copyStream(is, os);

            //Write upload data
            String params = uploadData.toString().replace("\\/", "/");
            // The params string above undoes org.json's slash escaping, so a value written as a\/b
            // is stored as a/b. toString also escapes newlines, so the whole object stays on one
            // line, which is why startUpload reads only the first line back.
            FileOutputStream paramStream = new FileOutputStream(getParamsFile(keyString));
            paramStream.write(params.getBytes("UTF-8"));
            paramStream.close();
            // An empty .pre file is created so each staged key has all three files that
            // renameForRetry and deleteFiles handle together.
            FileOutputStream preStream = new FileOutputStream(getPreFile(keyString));
            preStream.write("".getBytes("UTF-8"));
            preStream.close();

            // Reached only after all three files are written, so it serves as the success flag
            // returned to the caller.
            isHomePost = true;
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        return isHomePost;
    }

    /**
     * Moves whichever of the key's three files exist to a new key built from the current
     * millisecond time, such as Uploadretry_ followed by that count. Returns the new key so
     * startUpload can be called with it; missing files are skipped.
     */
    public static String renameForRetry(String keyString) {
        String newString = "Uploadretry_" + String.valueOf(System.currentTimeMillis());

        File photoFile = getPhotoFile(keyString);
        if (photoFile.exists()) {
            photoFile.renameTo(getPhotoFile(newString));
        }
        File paramFile = getParamsFile(keyString);
        if (paramFile.exists()) {
            paramFile.renameTo(getParamsFile(newString));
        }
        File preFile = getPreFile(keyString);
        if (preFile.exists()) {
            preFile.renameTo(getPreFile(newString));
        }

        return newString;
    }

    /**
     * Runs the whole upload for one key on the calling thread: it reads the staged JSON, builds
     * the form fields, posts, then cleans up. The state entry is replaced first, so
     * getUploadStatus does not throw for this key even if the photo is gone or parsing fails.
     */
    public static void startUpload(String key) {
        boolean docomoUpload = false;
        Double location_lat = 0.0;
        Double location_lng = 0.0;
        String location_name = "";

        uploadStates.put(key, new UploadState());

        try {
            File photo = getPhotoFile(key);
            // Without the photo there is nothing to send, so the leftover params and marker files
            // are removed and no request is made.
            if (!photo.exists()) {
                getParamsFile(key).delete();
                getPreFile(key).delete();
            } else {

                String paramText = FileUtils.readFirstLine(new FileInputStream(getParamsFile(key)));
                Logger2.logInfo("AsynchronousUpload", "Starting upload with params: " + paramText);

                // Malformed JSON, or a missing n or hm below, throws into the outer catch. That
                // catch logs the error and leaves the state without progress set to -1 or 100.
                JSONObject param = new JSONObject(paramText);

                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                // Fixed fields sent with every upload: API version, app credentials, device and
                // locale.
                nameValuePairs.add(new BasicNameValuePair("version", "2"));
                nameValuePairs.add(new BasicNameValuePair("api_key", App.apiKey));
                nameValuePairs.add(new BasicNameValuePair("api_secret", App.apiSecret));
                nameValuePairs.add(new BasicNameValuePair("device", "android"));
                nameValuePairs.add(new BasicNameValuePair("lang", App.language));
                nameValuePairs.add(new BasicNameValuePair("country", App.country));

                nameValuePairs.add(new BasicNameValuePair("name", param.getString("n")));

                nameValuePairs.add(new BasicNameValuePair("hm", param.getString("hm")));
                nameValuePairs.add(new BasicNameValuePair("content_type", "image/jpeg"));
                // Uses the staged lid as tid when present, otherwise a fresh random id.
                nameValuePairs.add(new BasicNameValuePair("tid", param.optString("lid", Utils.randomSuffixedId().toString())));

                // Only the first comment's text t is sent, and only when it is non-empty. A
                // present but empty cmts array makes getJSONObject(0) throw and ends the upload in
                // the outer catch.
                if (param.has("cmts") && !param.getJSONArray("cmts").getJSONObject(0).getString("t").equals("")) {
                    nameValuePairs.add(new BasicNameValuePair("txt", param.getJSONArray("cmts").getJSONObject(0).getString("t")));
                }

                if (param.has("r")) {
                    nameValuePairs.add(new BasicNameValuePair("rate", param.getString("r")));
                }

                if (param.has("hd")) {
                    nameValuePairs.add(new BasicNameValuePair("hd", param.getString("hd")));
                    uploadStates.get(key).uploading = param.getString("hd").equals("1");
                }

                if (param.has("effect")) {
                    uploadStates.get(key).failed = param.getBoolean("effect");
                }

                if (param.has("product_id")) {
                    nameValuePairs.add(new BasicNameValuePair("product_id", param.getString("product_id")));

                    uploadStates.get(key).errorMessage = param.getString("product_id");
                }

                // The blur and cooking types are kept in the state's fileName and mimeType fields.
                // The success path reads them back as tracking dimensions and skips either one
                // that is absent.
                uploadStates.get(key).fileName = param.optString("effectBlurType", null);
                uploadStates.get(key).mimeType = param.optString("effectCookingType", null);

                // UploadTask marks a dish taken at home with "h" instead of a place.
                if (param.optInt("h") == 1) {
                    nameValuePairs.add(new BasicNameValuePair("h", "1"));
                }

                // The place object g takes one of three paths. The localized home name sends h=1,
                // and the localized no-place name sends empty fid and fname. Any other place sends
                // its id, name and coordinates: for example, fn Cafe, _id {$oid: 5a1} and g [35.6,
                // 139.7] give fid=5a1, fname=Cafe, lat=35.6 and lng=139.7.
                if (param.has("g")) {
                    if (param.getJSONObject("g").getString("fn").equals(App.getInstance().getString(R.string.home))) {
                        nameValuePairs.add(new BasicNameValuePair("h", "1"));
                    } else if (param.getJSONObject("g").getString("fn").equals(App.getInstance().getString(R.string.no_place))) {
                        nameValuePairs.add(new BasicNameValuePair("fid", ""));
                        nameValuePairs.add(new BasicNameValuePair("fname", ""));
                    } else {
                        nameValuePairs.add(new BasicNameValuePair("fid", param.getJSONObject("g").getJSONObject("_id").getString("$oid")));
                        nameValuePairs.add(new BasicNameValuePair("fname", param.getJSONObject("g").getString("fn")));
                        nameValuePairs.add(new BasicNameValuePair("lat", String.valueOf(param.getJSONObject("g").getJSONArray("g").getDouble(0))));
                        nameValuePairs.add(new BasicNameValuePair("lng", String.valueOf(param.getJSONObject("g").getJSONArray("g").getDouble(1))));

                        // Only a named place fills these; otherwise they stay empty and 0.0.
                        // uploadToEvernote is called from the social loop further down, so g must
                        // be handled before it for the note to carry the place.
                        location_name = param.getJSONObject("g").getString("fn");
                        location_lat = param.getJSONObject("g").getJSONArray("g").getDouble(0);
                        location_lng = param.getJSONObject("g").getJSONArray("g").getDouble(1);
                    }
                }

                if (param.has("tg")) {
                    // join quotes each string and escapes slashes, so ["ramen","a/b"] joins to
                    // "ramen","a\/b". Stripping the quotes and unescaping then sends ramen,a/b.
                    nameValuePairs.add(new BasicNameValuePair("tg", param.getJSONArray("tg").join(",").replaceAll("\"", "").replace("\\/", "/")));
                }
                if (param.has("ww")) {
                    JSONArray ww = param.getJSONArray("ww");

                    //要素uidがMongoDBIDオブジェクトそのままなため、文字列に置換する
                    JSONArray ww_replaced = new JSONArray();
                    for (int j = 0; j < ww.length(); j++) {
                        JSONObject wwj = ww.getJSONObject(j);
                        // Each ww entry whose uid is an object like {"$oid": "abc"} is flattened
                        // to uid "abc". Entries whose uid object has no $oid pass through
                        // unchanged, and the rebuilt array is sent as one JSON string.
                        if (wwj.getJSONObject("uid").has("$oid")) {
                            wwj.put("uid", wwj.getJSONObject("uid").getString("$oid"));
                        }
                        ww_replaced.put(wwj);
                    }

                    nameValuePairs.add(new BasicNameValuePair("ww", ww_replaced.toString()));
                }

                //通貨
                if (param.has("pr")) {
                    int loop_start = 0;
                    nameValuePairs.add(new BasicNameValuePair("currency", String.valueOf(App.currency + loop_start)));
                    nameValuePairs.add(new BasicNameValuePair("price", param.getString("pr")));
                }
                if (param.has("k")) {
                    nameValuePairs.add(new BasicNameValuePair("kcal", param.getString("k")));
                }
                if (param.has("width")) {
                    nameValuePairs.add(new BasicNameValuePair("width", param.getString("width")));
                }
                if (param.has("height")) {
                    nameValuePairs.add(new BasicNameValuePair("height", param.getString("height")));
                }
                if (param.has("ml")) {
                    nameValuePairs.add(new BasicNameValuePair("ml", param.getString("ml")));
                }
                if (param.has("cp")) {
                    nameValuePairs.add(new BasicNameValuePair("cp", param.getString("cp")));
                }
                if (param.has("rcp")) {
                    nameValuePairs.add(new BasicNameValuePair("recipe", param.getString("rcp")));
                }
                if (param.has("social")) {
                    // social is a comma-separated list, and each token adds its own fields. Blog,
                    // recipe blog and en match case-insensitively, while fb and tw must match
                    // exactly. Any token containing docomo only sets a flag for after the post,
                    // and any other token is sent as token=1. For example, fb,xyz adds fb=1, plus
                    // a token if one is stored, and xyz=1.
                    String[] params_social = param.getString("social").split(",");

                    for (String ps : params_social) {

                        //Hack for save on blog
                        if (ps.equalsIgnoreCase(SocialService.BLOG.getParamName())) {
                            // Blog settings live in a second preferences file whose name is stored
                            // under tag in blogshare. Every field falls back to an empty string,
                            // while publish and save default to 1.
                            SharedPreferences prefs = App.getInstance().getSharedPreferences("blogshare", Context.MODE_PRIVATE);
                            SharedPreferences blog = App.getInstance().getSharedPreferences(prefs.getString("tag", ""), 0);

                            nameValuePairs.add(new BasicNameValuePair("blog_type", blog.getString("type", "")));
                            nameValuePairs.add(new BasicNameValuePair("blog_username", blog.getString("user", "")));
                            nameValuePairs.add(new BasicNameValuePair("blog_password", blog.getString("password", "")));
                            nameValuePairs.add(new BasicNameValuePair("blog_category_id", blog.getString("cat", "")));
                            nameValuePairs.add(new BasicNameValuePair("blog_category_name", blog.getString("catname", "")));
                            nameValuePairs.add(new BasicNameValuePair("blog_id", blog.getString("blog", "")));
                            nameValuePairs.add(new BasicNameValuePair("blog_xmlrpc", blog.getString("rpcurl", "")));
                            nameValuePairs.add(new BasicNameValuePair("blog_publish", blog.getBoolean("publish", true) ? "1" : "0"));
                            nameValuePairs.add(new BasicNameValuePair("blog_save", blog.getBoolean("save", true) ? "1" : "0"));

                        }

                        //Hack for save on recipe blog
                        else if (ps.equalsIgnoreCase(SocialService.RECIPEBLOG.getParamName())) {
                            SharedPreferences prefs = App.getInstance().getSharedPreferences("rcpblg", Context.MODE_PRIVATE);

                            nameValuePairs.add(new BasicNameValuePair("rcpb_token", prefs.getString("id", "")));
                            nameValuePairs.add(new BasicNameValuePair("rcpb_id", prefs.getString("ky", "")));
                        }

                        //メイン以外へEvernote書き込み依頼
                        else if (ps.equalsIgnoreCase("en")) {
                            // The Evernote note is written right away, before the main post, using
                            // the place values filled from g above. Its errors are caught inside
                            // uploadToEvernote and do not stop the upload.
                            uploadToEvernote(photo, param, location_name, location_lat, location_lng);
                        }

                        //Social network : Facebook
                        else if (ps.equals("fb")) {
                            SocialAccount fb = new SocialAccount(SocialService.FACEBOOK).load();
                            String pageToken = fb.getString2("fb_page_token");
                            String userToken = fb.getKey();

                            // The page token is used only when posting as a page and the token is
                            // non-empty. Otherwise the user token is sent if present, and fb=1 is
                            // added even when neither token exists.
                            if ("page".equals(fb.getString2("fb_post_as")) && pageToken != null && !"".equals(pageToken)) {
                                nameValuePairs.add(new BasicNameValuePair("fb_page_token", pageToken));
                            } else if (userToken != null && !"".equals(userToken)) {
                                nameValuePairs.add(new BasicNameValuePair("fb_token", userToken));
                            }

                            nameValuePairs.add(new BasicNameValuePair("fb", "1"));
                        }

                        //Social network : Twitter
                        else if (ps.equals("tw")) {
                            SocialAccount tw = new SocialAccount(SocialService.TWITTER).load();
                            nameValuePairs.add(new BasicNameValuePair("tw", tw.getString2("tp")));
                        }

                        //Multiple Docomo photo post
                        else if (ps.contains("docomo")) {
                            // Docomo gets no form field; postMultipart hands the photo to a
                            // separate service after the server returns an id.
                            docomoUpload = true;
                        }

                        //もしも、共通以外の連携があたら
                        else {
                            // Unknown services still reach the server as a flag named after the
                            // token.
                            Logger2.logDebug("AsynchronousUpload", "adding the flag for basic multipost to " + ps);
                            nameValuePairs.add(new BasicNameValuePair(ps, "1"));
                        }
                    }

                    // Runs once per upload that has a social list, not once per token. A tracker
                    // failure is logged and the upload continues.
                    if (StoreUtils.isGoogleStore()) {
                        try {
                            jp.melviria.tracking.android.AdStoreTracker.trackEvent(App.getInstance().getApplicationContext(), "snstoukou", "android");
                        } catch (java.lang.Exception e) {
                            e.printStackTrace();
                            Tracking.logException(e);
                        }
                    }
                }

                ProgressHttpEntity multipartContent = new ProgressHttpEntity();
                // When hasTemporary is true, the request carries only form fields and no photo
                // part.
                if (!param.optBoolean("hasTemporary", false)) {
                    Logger2.logInfo("AsynchronousUpload", "adding photo");
                    multipartContent.addPart("photo", new FileBody(photo, "image/jpeg"));
                }

                for (NameValuePair formParameter : nameValuePairs) {
                    // Every value goes out as a text part in the platform default charset.
                    multipartContent.addPart(formParameter.getName(), new StringBody(formParameter.getValue(), Charset.defaultCharset()));
                }

                //Transmit
                float length = multipartContent.getContentLength();
                UploadProgressListener progressListener = new UploadProgressListener(length, key);
                multipartContent.setProgressListener(progressListener);

                // Only the parameter names are logged, the values hold credentials
                ArrayList<String> parameterNames = new ArrayList<>();
                for (NameValuePair formParameter : nameValuePairs) {
                    parameterNames.add(formParameter.getName());
                }
                Logger2.logDebug("AsynchronousUpload", "Parameters: " + parameterNames.toString());

                // Null means the post failed in any way, such as a non-200 status, a network error
                // or running out of memory. Otherwise the result is the server's JSON body.
                String content = postMultipart(multipartContent, key, photo, docomoUpload, paramText);

                Logger2.logDebug("AsynchronousUpload", "Content: " + content);

                if ((content == null) || (content.equals(""))) {
                    // -1 marks a failed post. The staged files are kept, so the key can be renamed
                    // for retry or started again.
                    uploadStates.get(key).progress = -1;
                } else {
                    JSONObject json = new JSONObject(content);

                    Logger2.logDebug("AsynchronousUpload", content);
                    String fileId = json.getString("id");

                    uploadStates.get(key).path = fileId;

                    // The server id replaces the temporary key.pre dish entry that postMultipart
                    // stored before sending, and is then linked to the social list for that dish.
                    App.storageManager.replaceDishId(key + ".pre", fileId);

                    App.getInstance().putListValue(fileId, param.optString("social", ""));

                    // Progress 100 is set before the staged files are deleted. The photo may
                    // already be gone if postMultipart moved it for docomo.
                    uploadStates.get(key).progress = 100;
                    getParamsFile(key).delete();
                    getPreFile(key).delete();
                    getPhotoFile(key).delete();

                    Logger2.logDebug("AsynchronousUpload", "...remove files");

                    Map<Tracking.CustomDimension, String> customDimensions = new HashMap<Tracking.CustomDimension, String>();

                    if (uploadStates.get(key).fileName != null)
                        customDimensions.put(Tracking.CustomDimension.BLUR_TYPE, uploadStates.get(key).fileName);

                    if (uploadStates.get(key).mimeType != null)
                        customDimensions.put(Tracking.CustomDimension.COOKING_TYPE, uploadStates.get(key).mimeType);

                    Tracking.trackEventWithDimensions(App.getInstance(), Tracking.TrackEventType.SYSTEM, "dish", "add", null, customDimensions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    /**
     * Builds one Evernote note from the staged photo and params. Its tags come from saved
     * preferences plus the tg names, the photo becomes an image resource, and the body is filled
     * into an HTML template from assets. Place attributes are set only when location_name is
     * non-empty, and exceptions inside the try are logged and swallowed so the main upload
     * continues.
     */
    private static void uploadToEvernote(File photo, JSONObject index, String location_name, Double location_lat, Double location_lng) {
        Logger2.logDebug("AsynchronousUpload", "post to Evernote: start");
        final String consumerKey = "YOUR_EVERNOTE_CONSUMER_KEY";
        final String consumerSecret = "YOUR_EVERNOTE_CONSUMER_SECRET";

        ClientFactory factory = EvernoteSession.getInstance(App.getInstance().getApplicationContext(), consumerKey, consumerSecret, EvernoteConfig.EVERNOTE_SERVICE, false).getClientFactory();

        SharedPreferences prefs = App.getInstance().getSharedPreferences("evernote", Context.MODE_PRIVATE);

        try {
            final SharedPreferences EN = App.getInstance().getApplicationContext().getSharedPreferences("evernote", Context.MODE_PRIVATE);

            ArrayList<String> en_tags = new ArrayList<>();

            // tgid holds a JSON array string of saved tag values; an empty setting adds none.
            if (!EN.getString("tgid", "").equals("")) {
                JSONArray en_taglist = new JSONArray(EN.getString("tgid", ""));
                for (int j = 0; j < en_taglist.length(); j++) {
                    en_tags.add(en_taglist.getString(j));
                }
            }
            if (index.has("tg")) {
                JSONArray tagNames = index.getJSONArray("tg");
                for (int j = 0; j < tagNames.length(); j++) {
                    String tagname = tagNames.getString(j);

                    Tag tag = new Tag();
                    tag.setName(tagname);

                    // Each tg name is created as a tag through a new NoteStore client and is also
                    // added to the note's tag list.
                    factory.createNoteStoreClient().createTag(tag, null);

                    en_tags.add(tagname);
                }
            }

            //Image Resource
            InputStream in = new BufferedInputStream(new FileInputStream(photo));

            // The photo is hashed from its own stream first, because FileData takes the hash and
            // the file together.
            byte[] hash = EvernoteUtil.hash(in);
            in.close();

            FileData rImage = new FileData(hash, photo);

            Resource mResource = new Resource();
            mResource.setData(rImage);
            mResource.setMime("image/jpeg");

            //ファイル名を設定 = Title属性に相当する
            ResourceAttributes rAttr = new ResourceAttributes();
            rAttr.setFileName("FoodShare Photo Image.jpg");

            mResource.setAttributes(rAttr);

            /* テンプレートファイル取得*/
            AssetManager am = App.getInstance().getResources().getAssets();
            InputStream is = am.open("evernote_template.html");

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String str;
            StringBuilder sb = new StringBuilder();
            // readLine strips line endings, so each line is re-joined with a newline to keep the
            // template's line structure.
            while ((str = br.readLine()) != null) {
                sb.append(str + "\n");
            }
            is.close();

            String cContentStr = sb.toString();

            //メディアの挿入
            String resourceHash = EvernoteUtil.createEnMediaTag(mResource);
            // The self-closing media tag gets a style attribute inserted before its end, so
            // <en-media hash=... /> becomes <en-media hash=... style="display:block; ..." /> and
            // the image spans the note width.
            resourceHash = resourceHash.replace("/>", " style=\"display:block; width:100%; height:auto; x-evernote:caption-resource\" />");

            //差し替え
            Calendar cal = Calendar.getInstance();
            // The meal label for the current time becomes both the DISH_TYPE text and the note
            // title.
            String date = Utils.getMealLabel(cal);
            String text = "";
            if (index.has("cmts") && !index.getJSONArray("cmts").getJSONObject(0).getString("t").equals("")) {
                text = index.getJSONArray("cmts").getJSONObject(0).getString("t");
            }
            cContentStr = cContentStr.replace("#####APP_NAME#####", App.getInstance().getString(R.string.app_name));
            // The dish name, comment and place come from user input and are HTML-encoded before
            // insertion. The app name, date and media tag are inserted as they are.
            cContentStr = cContentStr.replace("#####DISH_NAME#####", TextUtils.htmlEncode(index.getString("n")));
            cContentStr = cContentStr.replace("#####DISH_TYPE#####", date);
            cContentStr = cContentStr.replace("#####COMMENT#####", TextUtils.htmlEncode(text));
            cContentStr = cContentStr.replace("#####PLACE_NAME#####", TextUtils.htmlEncode((location_name == null ? "" : location_name) + ""));
            // Calendar.MONTH counts from 0, hence the +1. The parts are not zero-padded, so month
            // index 2 and day 5 give year/3/5.
            cContentStr = cContentStr.replace("#####POST_TIME#####", cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DATE));
            cContentStr = cContentStr.replace("#####RESOURCE_HASH#####", resourceHash);

            Logger2.logDebug("AsynchronousUpload", cContentStr);
            /* テンプレートファイルに記入完了*/

            NoteAttributes cNoteAttr = new NoteAttributes();

            if (location_name != null && !location_name.equals("")) {
                //GPS付き
                cNoteAttr.setLatitude(location_lat);
                cNoteAttr.setLongitude(location_lng);
                cNoteAttr.setPlaceName(location_name);
            }
            cNoteAttr.setSourceApplication(App.getInstance().getString(R.string.app_name));
            cNoteAttr.setContentClass("evernote.food.meal");

            Note cNote = new Note();

            Logger2.logDebug("AsynchronousUpload", "last: " + prefs.getString("last", ""));

            //ノートブック判定
            if (!EN.getString("bkid", "").equals("")) {
                // The note goes to the notebook saved under bkid; when none is saved, no notebook
                // is set on the note.
                cNote.setNotebookGuid(EN.getString("bkid", ""));
            }

            cNote.setTitle(date);
            cNote.setTagGuids(en_tags);
            cNote.setContent(cContentStr);
            cNote.addToResources(mResource);
            cNote.setAttributes(cNoteAttr);

            // The result of creating the note goes to EvernoteUploadCallback, which is given the
            // evernote preferences.
            factory.createNoteStoreClient().createNote(cNote, new EvernoteUploadCallback(prefs));
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    // Creates the multipart post
    private static String postMultipart(ProgressHttpEntity parameters, String key, File photo, Boolean docomo, String preTmp) {
        String urlString = ApiClient.INSTANCE.getApiUrl("https://api.foodshare.example/upload.json").toString();
        DefaultHttpClient httpclient = null;

        try {
            // An empty params string skips the local dish entry.
            if (!preTmp.equals("")) {
                App.storageManager.upsertDish(key + ".pre", preTmp);
            }
            HttpPost httppost = new HttpPost(urlString);
            httppost.setEntity(parameters);

            HttpParams httpParams = new BasicHttpParams();
            httpParams.setParameter(
                    CoreProtocolPNames.USER_AGENT,
                    App.getUserAgent()
            );
            // 4 KB socket buffer, 10 second connect timeout and 60 second read timeout.
            HttpConnectionParams.setSocketBufferSize(httpParams, 4096);
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 60000);

            // Making server call
            httpclient = new DefaultHttpClient(httpParams);
            try {
                // Each post waits one second before executing; if the wait is interrupted, the
                // error is printed and the post still goes ahead.
                Thread.sleep(1000);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                HttpResponse response = httpclient.execute(httppost);
                int httpFileStatus = response.getStatusLine().getStatusCode();
                HttpEntity resEntity = null;

                if (httpFileStatus != 200) {
                    Logger2.logDebug("AsynchronousUpload", "http_file_status=" + httpFileStatus + " / " + urlString);

                    // A non-200 status becomes an exception, so the inner catch returns null and
                    // startUpload records progress -1.
                    throw new Exception("http_file_status=" + httpFileStatus + " / " + urlString);
                } else {
                    resEntity = response.getEntity();
                }

                String resultString = EntityUtils.toString(resEntity, "UTF-8");
                Logger2.logDebug("AsynchronousUpload", resultString);

                JSONObject json = new JSONObject(resultString);

                // A body without an id throws here and returns null, even after a 200.
                String fileId = json.getString("id");

                if (docomo) {

                    Logger2.logDebug("AsynchronousUpload", "upload to docomo Photo Collection");

                    try {
                        // The photo is copied to <photo>.docomo and the original deleted, so the
                        // docomo service works on its own copy, and the server id travels as
                        // EXTRA_UID. A copy failure is logged and the normal result is still
                        // returned.
                        File dFile = new File(photo.getAbsolutePath() + ".docomo");
                        FileUtils.copyFile(photo, dFile);
                        photo.delete();

                        Intent intent = new Intent(App.getInstance(), ConnectionDocomoUploadService.class);
                        intent.setDataAndType(Uri.fromFile(dFile), "image/jpeg");
                        intent.putExtra(Intent.EXTRA_UID, fileId);
                        App.getInstance().startService(intent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        Tracking.logException(ex);
                    }
                }

                return resultString;

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {

            e.printStackTrace();
            return null;

        } finally {

            // When HttpClient instance is no longer needed,
            // shut down the connection manager to ensure
            // immediate deallocation of all system resources
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Returns progress for a key started in this process: -1 for failed, 100 for done, otherwise
     * whatever the state holds. Unknown keys throw IllegalStateException rather than returning a
     * default.
     */
    public int getUploadStatus(String key) {
        if (!uploadStates.containsKey(key)) {
            throw new IllegalStateException("No file with key " + key + " is being uploaded.");
        }

        return uploadStates.get(key).progress;
    }

    @Override
    public void onCreate() {
        Logger2.logDebug("AsynchronousUpload", "onCreate");
        directoryObserver.startWatching();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.logDebug("AsynchronousUpload", "onStartCommand Received start id " + startId + ": " + intent);
        // START_STICKY asks Android to recreate the service after it is killed; the intent itself
        // is only logged.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger2.logDebug("AsynchronousUpload", "onDestroy");
        directoryObserver.stopWatching();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.logDebug("AsynchronousUpload", "onBind");
        // Every bind gets the same UploadBinder, created together with this instance.
        return binder;
    }


    /*
    Util Methods
     */
    public static File getPhotoFile(String key) {
        return getTempFile(key, "jpg");
    }

    private static File getParamsFile(String key) {
        return getTempFile(key, "jsn");
    }

    private static File getPreFile(String key) {
        return getTempFile(key, "pre");
    }

    /**
     * All three files share one name stem in upload_tmp, so key abc gives abc.jpg, abc.jsn and
     * abc.pre.
     */
    private static File getTempFile(String key, String extension) {
        return FileUtils.getCacheFile("upload_tmp/" + key + "." + extension);
    }

    /**
     * Removes all three staged files for a key, whether or not each one exists.
     */
    public static void deleteFiles(String key) {
        getPhotoFile(key).delete();
        getParamsFile(key).delete();
        getPreFile(key).delete();
    }

}
