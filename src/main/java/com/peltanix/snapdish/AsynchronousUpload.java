/*
 * Uploads a saved dish photo and its JSON metadata to a remote endpoint as one multipart POST, and
 * keeps per-upload status in a static map shared by every caller. startUpload reads "<id>.jsn" and
 * turns its keys into form parameters. For each social flag it adds stored preference values, and
 * for the "en" flag it creates an Evernote note directly. It then hands the request to postUpload,
 * which records the pending JSON, sends the request, and may pass the photo on to
 * ConnectionDocomoUploadService. On a non-empty reply, startUpload stores the returned id, deletes
 * the local files and logs counters. The Service callbacks only start and stop the shared
 * FileObserver and return the binder, and getProgress reads the same map that startUpload fills.
 */
package com.peltanix.snapdish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.FileObserver;
import android.os.IBinder;

import com.evernote.client.android.ClientFactory;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.EvernoteUtil;
import com.evernote.client.conn.mobile.FileData;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.NoteAttributes;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.edam.type.Tag;
import com.peltanix.snapdish.connection.ConnectionDocomoUploadService;
import com.peltanix.snapdish.libs.EffectKey;
import com.peltanix.snapdish.libs.EventCategory;
import com.peltanix.snapdish.libs.EvernoteCredentials;
import com.peltanix.snapdish.libs.Tracker;
import com.peltanix.snapdish.libs.UploadRequest;
import com.peltanix.snapdish.libs.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Upload work happens in static methods, so it runs whether or not a service instance exists. The
 * instance only handles the file observer lifecycle and binding.
 */
public class AsynchronousUpload extends Service
{
    /**
     * Returned unchanged from every onBind call, so all bound clients share this one binder.
     */
    private final IBinder binder = new LocalBinder(this);
    
    /**
     * Maps an upload id (a file name with no directory or extension) to its UploadState.
     * startUpload adds each entry, and nothing here removes one, so finished and failed uploads
     * stay readable through getProgress.
     */
    static final HashMap<String, UploadState> uploads = new HashMap(); 
    
    /**
     * Static, so it is shared by every instance of the service. onCreate starts it and onDestroy
     * stops it. It watches the directory where the .jpg, .jsn, .prm and .pre files of each upload
     * live.
     */
    private static final FileObserver fileObserver = new FilesObserver( "/data/data/com.peltanix.snapdish/files/" );
    
    /**
     * Holds the content length of the most recent multipart request. Each upload overwrites it
     * just before posting.
     */
    static float totalBytes = 0;
    
    /**
     * Only the social-flag loop assigns this, and only ever to true. Once set, the value carries
     * over to later startUpload calls in the same process.
     */
    static Boolean useDocomo = false;
    /**
     * Full path of the .jpg being uploaded. startUpload's parameter has the same name, so the code
     * qualifies this field with the class name to reach it.
     */
    static String filePath = "";

    /**
     * Blocks the calling thread on the network request and a one-second sleep. The argument is a
     * bare id: for example "abc" reads abc.jsn and uploads files/abc.jpg from the app directory.
     */
    public static void startUpload(final String filePath){
        // The state is stored before any check, so an entry exists for this id even when the
        // upload returns early or throws.
        UploadState state = new UploadState();
        uploads.put(filePath, state);
        
        // The raw JSON text is kept as a string as well as parsed, because postUpload saves it
        // unchanged as the pending record.
        String previous = App.readFile(filePath+".jsn");
        
        // These stay at zero and empty unless the dish names a real place. The Evernote note uses
        // them to decide whether to set a location.
        Double lat = 0d;
        Double lng = 0d;
        String placeName = "";
        
        try{
            // This static field must be written before the Evernote branch and the FileBody below
            // read it.
            AsynchronousUpload.filePath = "/data/data/com.peltanix.snapdish/files/"+filePath+".jpg";
            
            File file = new File(AsynchronousUpload.filePath);
            // Without the photo nothing is sent. The leftover side files are deleted, and the map
            // entry keeps whatever progress UploadState starts with.
            if(!file.exists()){
                // the upload data was lost
                try{
                    App.removeFile(filePath +".prm");
                    App.removeFile(filePath +".jpg");
                    App.removeFile(filePath +".pre");
                }
                catch(Exception fe){}
                return;
            }
            
            // If the text cannot be parsed, the outer catch handles the JSONException and no
            // request is made.
            JSONObject jsnData = new JSONObject(previous);
            
            ArrayList<NameValuePair> prm = new ArrayList<NameValuePair>();
            
            // These fixed fields are sent with every upload, whatever the dish JSON holds.
            prm.add(new BasicNameValuePair("version", "2"));
            prm.add(new BasicNameValuePair("api_key", App.apiKey));
            prm.add(new BasicNameValuePair("api_secret", App.apiSecret));
            prm.add(new BasicNameValuePair("device", "android"));
            prm.add(new BasicNameValuePair("lang", App.lang));
            prm.add(new BasicNameValuePair("country", App.country));
            
            // name
            prm.add(new BasicNameValuePair("name", jsnData.getString("n")));
            // getString throws when a key is missing, so "n" and "hm" are required: without them
            // the whole upload stops at the outer catch.
            prm.add(new BasicNameValuePair("hm", jsnData.getString("hm")));
            // content_type
            prm.add(new BasicNameValuePair("content_type", "image/jpeg"));
            // tid
            prm.add(new BasicNameValuePair("tid", jsnData.optString("lid", Utils.generateId())));
            
            // comments
            if(jsnData.has("cmts") && !jsnData.getJSONArray("cmts").getJSONObject(0).getString("t").equals("")){
                // Only the first comment's "t" text is sent, and only if it is non-empty. An empty
                // "cmts" array makes getJSONObject(0) throw, which aborts the upload.
                prm.add(new BasicNameValuePair("txt", jsnData.getJSONArray("cmts").getJSONObject(0).getString("t")));
            }
        
            // rate
            if(jsnData.has("r")){
                prm.add(new BasicNameValuePair("rate", jsnData.getString("r")));
            }
            
            // hidden
            if(jsnData.has("hd")){
                prm.add(new BasicNameValuePair("hd", jsnData.getString("hd")));
                // The flag is sent as given, and the state records hidden only when the value is
                // exactly "1".
                uploads.get(filePath).hidden = jsnData.getString("hd").equals("1");
            }
            
            // effect
            if(jsnData.has("effect")){
                uploads.get(filePath).effect = jsnData.getBoolean("effect");
            }
            
            // effect blur type
            uploads.get(filePath).effectBlurType = jsnData.optString("effectBlurType", null);
            
            // effect cooking type
            uploads.get(filePath).effectCookingType = jsnData.optString("effectCookingType", null);
            
            // place
            if(jsnData.has("g")){
                // The place name is compared with localized resource strings. The home name sends
                // h=1 with no place id or coordinates. The no-place name sends empty fid and
                // fname. Any other name sends the place id from g._id.$oid and coordinates from
                // g.g, with index 0 as lat and index 1 as lng.
                if(jsnData.getJSONObject("g").getString("fn").equals(App.getContext().getString(R.string.home))){
                    prm.add(new BasicNameValuePair("h", "1"));
                }
                else if(jsnData.getJSONObject("g").getString("fn").equals(App.getContext().getString(R.string.no_place))){
                    prm.add(new BasicNameValuePair("fid", ""));
                    prm.add(new BasicNameValuePair("fname", ""));
                    
                    placeName = "";
                    lat = 0d;
                    lng = 0d;
                }
                else{
                    prm.add(new BasicNameValuePair("fid", jsnData.getJSONObject("g").getJSONObject("_id").getString("$oid")));
                    prm.add(new BasicNameValuePair("fname", jsnData.getJSONObject("g").getString("fn")));
                    prm.add(new BasicNameValuePair("lat", String.valueOf(jsnData.getJSONObject("g").getJSONArray("g").getDouble(0))));
                    prm.add(new BasicNameValuePair("lng", String.valueOf(jsnData.getJSONObject("g").getJSONArray("g").getDouble(1))));
                    
                    placeName = jsnData.getJSONObject("g").getString("fn");
                    lat = jsnData.getJSONObject("g").getJSONArray("g").getDouble(0);
                    lng = jsnData.getJSONObject("g").getJSONArray("g").getDouble(1);
                }
            }
            
            // tags
            if(jsnData.has("tg")){
                // join(",") quotes each string element, so ["ramen","lunch"] becomes
                // "ramen","lunch", and replaceAll then strips the quotes to give ramen,lunch.
                prm.add(new BasicNameValuePair("tg", jsnData.getJSONArray("tg").join(",").replaceAll("\"", "")));
            }
            
            // who were with
            if(jsnData.has("ww")){
                // for mongo-db
                JSONArray sorcWw = jsnData.getJSONArray("ww");
                // Each entry shaped like {"uid":{"$oid":"x"}} is flattened to {"uid":"x"}. put
                // changes the object inside jsnData in place. getJSONObject("uid") throws if an
                // entry's uid is already a plain string.
                JSONArray p3ww = new JSONArray();
                for(int i=0; i<sorcWw.length(); i++){
                    JSONObject sorcW = sorcWw.getJSONObject(i);
                    if(sorcW.getJSONObject("uid").has("$oid")){
                        sorcW.put("uid", sorcW.getJSONObject("uid").getString("$oid"));
                    }
                    p3ww.put(sorcW);
                }
                
                prm.add(new BasicNameValuePair("ww", p3ww.toString()));
            }
                    
            // price / currency
            if(jsnData.has("pr")){
                // The currency is taken from App, not from the dish JSON. It is sent only when the
                // dish has a price.
                prm.add(new BasicNameValuePair("currency", String.valueOf(0 + App.currency)));
                prm.add(new BasicNameValuePair("price", jsnData.getString("pr")));
            }
        
            // kcal
            if(jsnData.has("k")){
                prm.add(new BasicNameValuePair("kcal", jsnData.getString("k")));
            }
        
            // width
            if(jsnData.has("width")){
                prm.add(new BasicNameValuePair("width", jsnData.getString("width")));
            }
        
            // height
            if(jsnData.has("height")){
                prm.add(new BasicNameValuePair("height", jsnData.getString("height")));
            }
        
            // "ml" and "cp" are passed through under the same names and values.
            if(jsnData.has("ml")){
                prm.add(new BasicNameValuePair("ml", jsnData.getString("ml")));
            }
        
            if(jsnData.has("cp")){
                prm.add(new BasicNameValuePair("cp", jsnData.getString("cp")));
            }
        
            // recipe
            if(jsnData.has("rcp")){
                prm.add(new BasicNameValuePair("recipe", jsnData.getString("rcp")));
            }
            
            // social
            if(jsnData.has("social")){
                // The flags are a comma list. "bg", "rcpb" and "en" match with any case, "fb" and
                // "tw" must match exactly, any flag containing "docomo" only sets a switch, and
                // every other flag is sent as flag=1.
                String[] flags = jsnData.getString("social").split(",");
                for(String flag : flags){
                    if(flag.equalsIgnoreCase("bg")){
                        SharedPreferences config = App.getContext().getSharedPreferences("blogshare", Context.MODE_PRIVATE);
                        // This is a two-step lookup: the "tag" value in blogshare names the
                        // preference file that holds the blog settings.
                        SharedPreferences prefs = App.getContext().getSharedPreferences(config.getString("tag", ""), Context.MODE_PRIVATE);
                        
                        prm.add(new BasicNameValuePair("blog_type", prefs.getString("type", "")));
                        prm.add(new BasicNameValuePair("blog_username", prefs.getString("user", "")));
                        prm.add(new BasicNameValuePair("blog_password", prefs.getString("password", "")));
                        prm.add(new BasicNameValuePair("blog_category_id", prefs.getString("cat", "")));
                        prm.add(new BasicNameValuePair("blog_category_name", prefs.getString("catname", "")));
                        prm.add(new BasicNameValuePair("blog_id", prefs.getString("blog", "")));
                        prm.add(new BasicNameValuePair("blog_xmlrpc", prefs.getString("rpcurl", "")));
                        // Publish and save default to true, so they are sent as "1" unless the
                        // stored setting is false.
                        prm.add(new BasicNameValuePair("blog_publish", (prefs.getBoolean("publish", true)? "1" : "0") ));
                        prm.add(new BasicNameValuePair("blog_save", (prefs.getBoolean("save", true)? "1" : "0") ));
                    }
                    else if(flag.equalsIgnoreCase("rcpb")){
                        SharedPreferences config = App.getContext().getSharedPreferences("rcpblg", Context.MODE_PRIVATE);
                        
                        prm.add(new BasicNameValuePair("rcpb_token", config.getString("id", "")));
                        prm.add(new BasicNameValuePair("rcpb_id", config.getString("ky", "")));
                    }
                    else if(flag.equalsIgnoreCase("en")){
                        App.log("AsynchronousUpload", "post to Evernote: start");
                        // Nothing in the Evernote branch adds to prm. Its own catch logs any
                        // failure, so the main upload continues whether or not the note is
                        // created.
                        EvernoteSession evernoteSession = EvernoteSession.getInstance(App.getContext().getApplicationContext(), "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", EvernoteCredentials.SERVICE);
                        ClientFactory factory = evernoteSession.getClientFactory();
                        
                        // Both config and prefs open the "evernote" preference file. config is
                        // later handed to NoteCallback, while prefs supplies the tag and notebook
                        // ids.
                        SharedPreferences config = App.getContext().getSharedPreferences("evernote", Context.MODE_PRIVATE);
                        
                        try{
                            SharedPreferences prefs = App.getContext().getApplicationContext().getSharedPreferences("evernote", Context.MODE_PRIVATE);
                            
                            ArrayList<String> tagGuids = new ArrayList();
                            // Stored tag ids are read as a JSON array string. An empty stored
                            // value means no preset tags.
                            if(!prefs.getString("tgid", "").equals("")){
                                JSONArray tgid = new JSONArray(prefs.getString("tgid", ""));
                                for(int i=0; i<tgid.length(); i++){
                                    tagGuids.add(tgid.getString(i));
                                }
                            }
                            
                            // For each dish tag a Tag is created on the note store, and its name
                            // string is appended to the list later set as the note's tag guids.
                            if(jsnData.has("tg")){
                                JSONArray dishTags = jsnData.getJSONArray("tg");
                                for(int i=0; i<dishTags.length(); i++){
                                    String newTagName = dishTags.getString(i);
                                    
                                    Tag newTag = new Tag();
                                    newTag.setName(newTagName);
                                    
                                    factory.createNoteStoreClient().createTag(newTag, null);
                                    tagGuids.add(newTagName);
                                }
                            }
                            
                            // The whole photo is read once to compute its hash. FileData then
                            // wraps the hash together with the file for the resource.
                            FileInputStream in = new FileInputStream(AsynchronousUpload.filePath);
                            BufferedInputStream bufferedIn = new BufferedInputStream(in);
                            byte[] resourceHash = EvernoteUtil.hash(bufferedIn);
                            bufferedIn.close();
                            in.close();
                            
                            FileData data = new FileData(resourceHash, new File(AsynchronousUpload.filePath));
                            Resource resource = new Resource();
                            resource.setData(data);
                            resource.setMime("image/jpeg");
                            ResourceAttributes attr = new ResourceAttributes();
                            attr.setFileName("SnapDish Photo Image.jpg");
                            resource.setAttributes(attr);
                            
                            // The HTML template is read line by line, and a newline is added back
                            // after each line.
                            InputStream is = App.getContext().getResources().getAssets().open("evernote_template.html");
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while((line = br.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            is.close();
                            
                            String media = EvernoteUtil.createEnMediaTag(resource);
                            // Every "/>" in the media tag gets the style attribute inserted before
                            // it, so <en-media ... /> becomes <en-media ... style="..." />.
                            media = media.replace("/>", " style=\"display:block; width:100%; height:auto; x-evernote:caption-resource\" />");
                            
                            Calendar nowCal = Calendar.getInstance();
                            // The same time value supplies the note title, through getDishType,
                            // and the post date below.
                            String dishType = Utils.getDishType(nowCal);
                            
                            String cmts = "";
                            if(jsnData.has("cmts") && !jsnData.getJSONArray("cmts").getJSONObject(0).getString("t").equals("")){
                                cmts = jsnData.getJSONArray("cmts").getJSONObject(0).getString("t");
                            }
                            
                            String txt = sb.toString();
                            // Each placeholder is replaced in every place it appears. The date has
                            // no zero padding and adds one to the month because Calendar months
                            // start at 0, so the fifth of March becomes year/3/5.
                            txt = txt.replaceAll("#####APP_NAME#####", App.getContext().getString(R.string.app_name))
                                .replaceAll("#####DISH_NAME#####", jsnData.getString("n"))
                                .replaceAll("#####DISH_TYPE#####", dishType)
                                .replaceAll("#####COMMENT#####", cmts)
                                .replaceAll("#####PLACE_NAME#####", "" + (placeName == null? "" : placeName))
                                .replaceAll("#####POST_TIME#####", ""+nowCal.get(Calendar.YEAR)+"/"+(nowCal.get(Calendar.MONTH)+1)+"/"+nowCal.get(Calendar.DAY_OF_MONTH))
                                .replaceAll("#####RESOURCE_HASH#####", media);
                            App.log("AsynchronousUpload", txt);
                            
                            NoteAttributes attributes = new NoteAttributes();
                            // Coordinates and place name are set only for a real place. Home and
                            // no-place dishes leave placeName empty, so their notes carry no
                            // location.
                            if(placeName != null && !placeName.equals("")){
                                attributes.setLatitude(lat);
                                attributes.setLongitude(lng);
                                attributes.setPlaceName(placeName);
                            }
                            attributes.setSourceApplication(App.getContext().getString(R.string.app_name));
                            
                            attributes.setContentClass("evernote.food.meal");
                            
                            Note note = new Note();
                            
                            // "last" is only logged here. config itself is passed to NoteCallback
                            // when the note is created.
                            String last = config.getString("last", "");
                            App.log("AsynchronousUpload", "last: " + last);
                            // A notebook guid is set only when one is stored. Otherwise the note
                            // is created with no notebook set.
                            if(!prefs.getString("bkid", "").equals("")){
                                note.setNotebookGuid(prefs.getString("bkid", ""));
                            }
                            
                            note.setTitle(dishType);
                            
                            note.setTagGuids(tagGuids);
                            
                            note.setContent(txt);
                            note.addToResources(resource);
                            
                            note.setAttributes(attributes);
                            
                            // The note is created with a NoteCallback that holds the "evernote"
                            // preferences. Reaching this call does not affect the server upload
                            // that follows.
                            factory.createNoteStoreClient().createNote(note, new NoteCallback(config));
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            Tracker.logException(e);
                        }
                    }
                    else if(flag.equals("fb")){
                        ShareTokenLoader shareTokenLoader = new ShareTokenLoader();
                        HashMap<String, String> shareTokenMap = shareTokenLoader.load(App.getContext().getApplicationContext(), "facebook");
                        // The page token is added only when the stored value is present and
                        // non-empty, while fb=1 is added either way.
                        if (shareTokenMap.containsKey("fb_page_token") && !"".equals(shareTokenMap.get("fb_page_token"))) {
                            prm.add(new BasicNameValuePair("fb_page_token", shareTokenMap.get("fb_page_token")));
                        }
                        prm.add(new BasicNameValuePair("fb", "1"));
                    }
                    else if(flag.equals("tw")){
                        ShareTokenLoader shareTokenLoader = new ShareTokenLoader();
                        HashMap<String, String> shareTokenMap = shareTokenLoader.load(App.getContext().getApplicationContext(), "twitter");
                        // The value stored under "tp" is sent as the tw field.
                        prm.add(new BasicNameValuePair("tw", shareTokenMap.get("tp")));
                    }
                    else if(flag.contains("docomo")){
                        // Only the switch is set here. The photo is handed to the other service
                        // after the server upload succeeds.
                        useDocomo = true;
                    }
                    else{
                        // basic multipost
                        App.log("AsynchronousUpload", "adding the flag for basic multipost to "+flag);
                        prm.add(new BasicNameValuePair(flag, "1"));
                    }
                }
            
                // Runs once per upload that has any social flags, after the flag loop. Failures
                // are logged and do not stop the upload.
                if(TrackingGate.isEnabled()){
                    try{
                      jp.melviria.tracking.android.a_2.a(App.getContext().getApplicationContext(), "snstoukou", "android");
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        Tracker.logException(e);
                    }
                }
            }
            
            // only the parameter names are logged, the values contain secrets
            StringBuilder paramNames = new StringBuilder();
            for(NameValuePair pair : prm){
                paramNames.append(pair.getName()).append(' ');
            }
            App.log("AsynchronousUpload", "prm="+paramNames);
            
            // The photo is added as the first part, followed by one text part for each parameter
            // in list order.
            FileBody entity = new FileBody(new File(AsynchronousUpload.filePath), "image/jpeg");
            // The listener is keyed by the bare id, the same key used in uploads.
            UploadRequest ur = new UploadRequest(new UploadProgressListener(filePath));
            ur.addPart("photo", entity);
            for(NameValuePair pair : prm){
                // Text parts use the platform default charset, not a fixed one.
                StringBody body = new StringBody(pair.getValue(), Charset.defaultCharset());
                ur.addPart(pair.getName(), body);
            }
            
            // The length is read after all parts are added, so it covers the photo and every
            // field.
            totalBytes = ur.getContentLength();
            
            App.log("AsynchronousUpload", paramNames.toString());
            // Passes both the bare id and the full .jpg path. postUpload uses the id for the
            // pending key and the path for the other upload service.
            String response = AsynchronousUpload.postUpload(ur, filePath, AsynchronousUpload.filePath, useDocomo, previous);
            
            App.log("AsynchronousUpload", "content=" + response);
            // A null or empty reply counts as failure. Otherwise the reply's "id" is stored,
            // progress is set to 100, and the upload's .prm, .jsn, .pre and .jpg files are deleted
            // before the count and event are recorded.
            if(response != null && !response.equals("")){
                JSONObject responseJson = new JSONObject(response);
                String uploadId = responseJson.getString("id");
                uploads.get(filePath).uploadId = uploadId;
                
                // The upload id is recorded under the same "<id>.pre" key that postUpload used for
                // the pending record.
                App.dataStore.putUploaded(filePath +".pre", uploadId);
                
                uploads.get(filePath).progress = 100;
                
                App.removeFile(filePath +".prm");
                App.removeFile(filePath +".jsn");
                App.removeFile(filePath +".pre");
                App.removeFile(filePath +".jpg");
                App.log("AsynchronousUpload", "...remove files");
                
                App.dataStore.increment(App.user, "dish", 1);
                
                // Only effect types that were present in the JSON go into the event data.
                Map<EffectKey, String> effectInfo = new HashMap();
                if(uploads.get(filePath).effectBlurType != null){ effectInfo.put(EffectKey.BLUR_TYPE, uploads.get(filePath).effectBlurType); }
                if(uploads.get(filePath).effectCookingType != null){ effectInfo.put(EffectKey.COOKING_TYPE, uploads.get(filePath).effectCookingType); }
                Tracker.trackEvent(App.getContext(), EventCategory.SYSTEM, "dish", "add", null, effectInfo);
            }
            else{
                // the upload was some how aborted
                uploads.get(filePath).progress = -1;
            }
        }
        catch(Exception e){
            // Any exception up to this point, including JSON errors, leaves the files in place and
            // the progress unchanged.
            e.printStackTrace();
            Tracker.logException(e);
        }
    }
    
    /**
     * Returns the response body only when the status is 200 and the body parses as JSON with an
     * "id". Every other outcome returns null after logging.
     */
    private static String postUpload(UploadRequest reqEntity, String uid, String filePath, Boolean useDocomo, String previous) {
        DefaultHttpClient httpclient = null;
        
        String path = "https://api.photo-upload.example/upload.json";
        
        try{
            // The pending record is written before the request is sent, so it remains if the
            // request fails.
            if(!previous.equals("")){
                App.dataStore.putPending(uid + ".pre", previous);
            }
            
            HttpPost httppost = new HttpPost(path);
            httppost.setEntity(reqEntity);
            
            // The timeouts are 10 seconds to connect and 60 seconds for socket reads, with a 4 KB
            // socket buffer.
            HttpParams params = new BasicHttpParams();
            params.setParameter("http.useragent", App.userAgent);
            
            HttpConnectionParams.setSocketBufferSize(params, 4096);
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 60000);
            
            // A new client is built for each call, and the finally block shuts it down.
            httpclient = new DefaultHttpClient(params);
            
            //sleep
            try{ Thread.sleep(1000); }catch(Exception e){ e.printStackTrace(); }
            
            HttpResponse httpres = httpclient.execute(httppost);
            int http_file_status = httpres.getStatusLine().getStatusCode();
            // Any status other than 200 is turned into an exception, which the catch below turns
            // into a null return.
            if(http_file_status != 200){
                App.log("AsynchronousUpload", "http_file_status="+http_file_status+" / "+path);
                throw(new Exception("http_file_status="+http_file_status+" / "+path));
            }
            
            String content = EntityUtils.toString(httpres.getEntity(), "UTF-8");
            App.log("AsynchronousUpload", content);
            // Parsing here means a 200 reply without an "id" also returns null, so startUpload
            // only sees bodies that carry one.
            JSONObject responseJson = new JSONObject(content);
            String uploadId = responseJson.getString("id");
            
            // The photo is copied to "<path>.docomo", the original is deleted, and the copy is
            // passed to the other service with the upload id as EXTRA_UID. A copy failure is only
            // logged, and the content is still returned.
            if(useDocomo){
                App.log("AsynchronousUpload", "upload to docomo Photo Collection");
                try {
                     File docomoFile = new File(filePath + ".docomo");

                     Utils.copyFile(new File(filePath), docomoFile);
                     new File(filePath).delete();

                     Intent spicIntent = new Intent(App.getContext().getApplicationContext(), ConnectionDocomoUploadService.class);
                     spicIntent.setDataAndType(Uri.fromFile(docomoFile), "image/jpeg");
                     spicIntent.putExtra(Intent.EXTRA_UID, uploadId);
                     App.getContext().startService(spicIntent);
                 } catch (IOException e) {
                     e.printStackTrace();
                     Tracker.logException(e);
                 }
            }
            
            return content;
        }
        catch(OutOfMemoryError e){
            e.printStackTrace();
            return null;       
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
        finally{
            // Releases the client's connections whether the call returned or threw.
            if(httpclient != null){ httpclient.getConnectionManager().shutdown(); }
        }
    }
    
    /**
     * Throws for an id that was never started. Otherwise it returns the stored progress cast to
     * int: 100 on success, -1 on an empty reply.
     */
    public int getProgress(String uid){
        if(!uploads.containsKey(uid)){
            throw new IllegalStateException("No file with key " + uid + " is being uploaded.");
        }
        return (int)uploads.get(uid).progress;
    }
    
    @Override
    public void onCreate() {
        App.log("AsynchronousUpload", "onCreate");
        // Because the observer is static, a second service instance would start the same observer.
        fileObserver.startWatching(); //START OBSERVING
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      App.log("AsynchronousUpload", "onStartCommand Received start id " + startId + ": " + intent);
      // START_STICKY asks Android to restart the service after it is killed. The intent it
      // receives then may be null, which only affects this log line.
      return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
      App.log("AsynchronousUpload", "onDestroy");
      // Stops the shared observer, so watching ends even if another instance still uses it.
      fileObserver.stopWatching();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        App.log("AsynchronousUpload", "onBind");
        // Every bind returns the same binder held in the field.
        return binder;
    }
    
}
