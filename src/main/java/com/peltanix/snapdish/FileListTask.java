/*
 * Loads one page of the photo collection and its thumbnails, then appends them to the browser's
 * list. The browser's page field drives the paging: onPreExecute cancels when it is 0, clears the
 * list and shows the full wait layout when it is 1, and shows the footer spinner otherwise. On the
 * worker thread, fetchFiles searches newest first, requests thumbnails for the returned GUIDs,
 * caches them as files, and only then moves page to the server's next_page. showFiles on the UI
 * thread merges the results, or toasts an error and offers the retry button.
 */
package com.peltanix.snapdish;

import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.connection.ConnectionDocomoClient.SortType;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileListTask extends AsyncTask {
    final DocomoRemoteFileBrowser browser;
    /**
     * Filled on the worker thread by fetchFiles, then appended to browser.files and cleared by
     * showFiles. It stays null if the search fails before parsing.
     */
    private List<FileMetaData> files;

    protected FileListTask(DocomoRemoteFileBrowser browser) {
        this.browser = browser;
    }

    /**
     * Returns true only when both the file search and the thumbnail request report result 0. Every
     * other path returns false and leaves browser.page unchanged.
     */
    protected Boolean fetchFiles(Void ...params) {
        JSONObject json = new JSONObject();
        StringEntity entity = null;

        try {
            // Asks for PAGE_SIZE items of file type code 1, starting at browser.page, newest
            // first. JSON errors here are only logged, and the request is still sent with whatever
            // fields were set.
            json.put("projection", "3");
            json.put("file_type_cd", 1);
            json.put("dustbox_condition", 1);
            json.put("max_results", DocomoRemoteFileBrowser.PAGE_SIZE);
            json.put("start", browser.page);
            json.put("sort_type", SortType.DATE_DESC.getValue());
        } catch (JSONException e1) {
            e1.printStackTrace();
            Tracking.logException(e1);
        }
        
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
        
        JSONObject result = browser.client.postJson(
                browser.client.urlFileSearch,
                entity
        );
        
        // A null result means the search request itself failed, and the method falls through to
        // false.
        if (result != null) {
            try {
                if (result.getInt("result") == 0) {
                    // Response was good, parse json to Files
                    JSONArray contentList;
                    
                    files = new ArrayList<FileMetaData>();
                    
                    // The page advances only after the thumbnail request succeeds, so a failed
                    // thumbnail fetch retries the same page.
                    int nextPage = result.getInt("next_page");
                    contentList = result.getJSONArray("content_list");
                    
                    Collection<String> guidList = new ArrayList<String>();

                    // Items that fail to parse are logged and skipped. So files and guidList can
                    // be shorter than content_list, but they always have the same length as each
                    // other.
                    for (int i = 0; i < contentList.length(); ++i) {
                        try {
                            JSONObject item = (JSONObject) contentList.get(i);
                            FileMetaData newFile = FileMetaData.fromJson(item);
                            guidList.add(newFile.guid);
                            files.add(newFile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tracking.logException(e);
                        }
                    }

                    // Load thumbnails from API
                    JSONObject thumbRequest = new JSONObject();
                    entity = null;
                    try {
                        // The thumbnail request lists this page's GUIDs in the same order the
                        // files were added.
                        thumbRequest.put("content_info_list", new JSONArray(guidList));
                        entity = new StringEntity(thumbRequest.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Tracking.logException(e);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Tracking.logException(e);
                    }
                    
                    JSONObject thumbResult = 
                            browser.client.postJson(browser.client.urlThumbnail, entity);
                    if (thumbResult != null) {
                        try {
                            if (thumbResult.getInt("result") == 0) {
                                JSONArray thumbList = thumbResult.getJSONArray("content_info_list");
                                for (int i = 0; i < thumbList.length(); ++i) {
                                    // A failure on one entry leaves only that file's thumbnailPath
                                    // null, so it shows the placeholder image.
                                    try {
                                        JSONObject item = (JSONObject) thumbList.get(i);
                                        String guid = item.getString("content_guid");
                                        // Thumbnails are cached by GUID and decoded from Base64
                                        // only when no cached file exists, so revisiting a page
                                        // reuses files already on disk.
                                        File thumbFile = FileUtils.getCacheFile(guid + ".dcapi.jpg");
                                        if (!thumbFile.exists()) {
                                            byte[] data = item.getString("thumbnail").getBytes();
                                            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                                            ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
                                            OutputStream out = new FileOutputStream(thumbFile);
                                            FileUtils.copyStream(stream, out);
                                        }
                                        // Entries are matched to files by index, not by guid, so
                                        // thumbList is expected in the same order as the requested
                                        // GUIDs.
                                        files.get(i).thumbnailPath = thumbFile.getPath();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Tracking.logException(e);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        Tracking.logException(e);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Tracking.logException(e);
                                    }
                                }
                                
                                // The server's next_page becomes the start for the next run. A
                                // value of 0 makes the next onPreExecute cancel, which marks the
                                // collection as exhausted.
                                browser.page = nextPage;
                                return true;
                            } else {
                                // A non-zero thumbnail result is logged with the full response and
                                // falls through to false.
                                Throwable t = 
                                        new Throwable("DATA FETCH FAILURE! (thumbnails): " 
                                                + thumbResult.toString());
                                Logger2.logDebug(BaseActivity.screenName, t.getMessage());
                                Tracking.logException(t);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Tracking.logException(e);
                        }
                    }
                } else {
                    Throwable t = new Throwable("DATA FETCH FAILURE! (file list): " + result.toString());
                    Logger2.logDebug(BaseActivity.screenName, t.getMessage());
                    Tracking.logException(t);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }

        return false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchFiles((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object param) {
        showFiles((Boolean) param);
    }

    @Override
    protected void onPreExecute() {
        browser.showRefreshing();
        // The retry button is hidden up front; showFiles shows it again only on failure.
        browser.findViewById(R.id.layout_footer_button).setVisibility(View.GONE);
        
        // Cancelling here keeps fetchFiles and showFiles from running for this call, so an
        // exhausted collection leaves the list as it is.
        if (browser.page == 0) {
            // No more data in collection
            this.cancel(true);
        } else {
            // Page 1 is a fresh load: the old list is emptied and the full wait layout replaces
            // the footer. Later pages keep the list and show the footer spinner instead.
            if (browser.page == 1) {
                // First page, clear the current list
                browser.files.clear();
                browser.adapter.notifyDataSetChanged();
                
                browser.findViewById(R.id.layout_wait).setVisibility(View.VISIBLE);
                browser.findViewById(R.id.layout_footer).setVisibility(View.GONE);
                browser.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
            } else {
            	Logger2.logDebug(BaseActivity.screenName,"set footerview visible ");
                browser.findViewById(R.id.layout_footer_loading).setVisibility(View.VISIBLE);
                browser.findViewById(R.id.layout_footer).setVisibility(View.VISIBLE);
            }
                
            ((TextView) browser.findViewById(R.id.text_empty)).setText("");
        }
    }
    
    /**
     * Runs on the UI thread. It returns early if the browser was destroyed, so the views of a
     * finished activity are not touched.
     */
    protected void showFiles(Boolean result) {
        if (browser.destroyed) {
            return;
        }

        browser.hideRefreshing();
        browser.findViewById(R.id.layout_wait).setVisibility(View.GONE);
        browser.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
        
        if (result) {
            // The page's files are appended rather than replacing the list, which is how scrolled
            // pages build up.
            browser.files.addAll(files);
            browser.adapter.notifyDataSetChanged();
            files.clear();
            
            Logger2.logDebug(BaseActivity.screenName,"set footerview hidden");
            browser.findViewById(R.id.layout_footer).setVisibility(View.GONE);
        } else {
            // On failure the footer and its retry button are shown, so the user can request the
            // same page again.
            Toast.makeText(browser, R.string.connection_error, Toast.LENGTH_LONG).show();
            browser.findViewById(R.id.layout_footer).setVisibility(View.VISIBLE);
            browser.findViewById(R.id.layout_footer_button).setVisibility(View.VISIBLE); 
            
        }
        
        // Display empty text if no files
        if (browser.page == 0 || browser.files.size() == 0) {
            ((TextView) browser.findViewById(
                    R.id.text_empty
            )).setText(R.string.no_images_to_browse_photocollection);
            
            // An empty list or an exhausted collection overrides both branches above: the empty
            // text is set, and the footer and retry button are hidden.
            browser.findViewById(R.id.layout_footer_button).setVisibility(View.GONE); 
            browser.findViewById(R.id.layout_footer).setVisibility(View.GONE);
        }
        
    }
    
}
