package com.peltanix.snapdish;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.peltanix.snapdish.libs.ImageManager;

import java.io.File;
import java.util.List;

public class FileListAdapter extends ArrayAdapter<FileMetaData> {
    final DocomoRemoteFileBrowser browser;
            
    /**
     * The same placeholder drawable is used for both image settings of the display options.
     */
    d_2 displayOptions = new f_2().a(ImageManager.sDefaultImageOptions)
            .a(R.drawable.noimage).b(R.drawable.noimage).a(new com.b.a.b.c.c())
            .a();
    
    public FileListAdapter(DocomoRemoteFileBrowser browser, Context context, int textViewResourceId,List objects) {
        super(context, textViewResourceId, objects);
        this.browser = browser;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The file is stored as the view's tag, and the item click listener reads it back from
        // there.
        FileMetaData file = getItem(position);
        ImageView container;
        
        if (convertView == null) {
            container = new ImageView(browser.getApplicationContext());
            // Cells are square, with the browser's column width on both sides.
            container.setLayoutParams(new LayoutParams(
                    browser.columnWidth, 
                    browser.columnWidth
            ));
        } else {
            container = (ImageView) convertView;
        }
        
        com.b.a.b.g.a().a(
                Uri.fromFile(new File(file.thumbnailPath)).toString(), 
                container,
                displayOptions
        );
        
        container.setTag(file);
        
        return container;
    }

}
