/*
 * Shows the photo collection as square thumbnail views. Each view is an ImageView sized to the
 * browser's column width and filled asynchronously by Universal Image Loader from the cached
 * thumbnail file. Each view is also tagged with its FileMetaData so the item click listener can
 * find the file.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peltanix.snapdish.libs.ImageManager;

import java.io.File;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<FileMetaData> {
    final DocomoRemoteFileBrowser browser;
            
    /**
     * Built once per adapter. It shows the noimage drawable while loading and for a null URI,
     * which is what a file without a saved thumbnail produces.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cloneFrom(ImageManager.sDefaultImageOptions)
            .showImageOnLoading(R.drawable.noimage).showImageForEmptyUri(R.drawable.noimage).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
            .build();
    
    public FileListAdapter(DocomoRemoteFileBrowser browser, Context context, int textViewResourceId,List objects) {
        super(context, textViewResourceId, objects);
        this.browser = browser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileMetaData file = getItem(position);
        ImageView container;
        
        // New views get a columnWidth-by-columnWidth size; recycled views keep their size and are
        // reused as ImageViews.
        if (convertView == null) {
            container = new ImageView(browser.getApplicationContext());
            container.setLayoutParams(new LayoutParams(
                    browser.columnWidth, 
                    browser.columnWidth
            ));
        } else {
            container = (ImageView) convertView;
        }
        
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
                file.thumbnailPath == null ? null : Uri.fromFile(new File(file.thumbnailPath)).toString(), 
                container,
                displayOptions
        );
        
        // BrowserItemClickListener reads this tag to know which file was tapped.
        container.setTag(file);
        
        return container;
    }

}
