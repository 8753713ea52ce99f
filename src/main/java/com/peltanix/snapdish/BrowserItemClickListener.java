/*
 * Starts a download of the tapped thumbnail by handing that file's guid to a new DownloadFileTask.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/** On click listener for individual list items */
class BrowserItemClickListener implements OnItemClickListener {
    final DocomoRemoteFileBrowser browser;
    
    BrowserItemClickListener(DocomoRemoteFileBrowser browser) {
        this.browser = browser;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The file comes from the view's tag rather than from the adapter position;
        // FileListAdapter sets that tag on every view it returns.
        FileMetaData item = (FileMetaData) view.getTag();
        new DownloadFileTask(browser).execute(new String[] { item.guid });
    }
    
}
