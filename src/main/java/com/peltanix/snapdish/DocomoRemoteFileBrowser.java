/*
 * Lets the user pick a photo from a remote photo collection reached through
 * ConnectionDocomoClient, shown in a three-column grid with a load-more footer. Each resume runs
 * BrowserCheckTask, and showAuthError sends the user to the ConnectionDocomo screen. The result of
 * that screen either reloads from page 1 or closes the browser. Loading runs in FileListTask.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.connection.ConnectionDocomo;
import com.peltanix.snapdish.connection.ConnectionDocomoClient;

import java.util.ArrayList;

public class DocomoRemoteFileBrowser extends BaseActivity {

    FileListTask loadTask;
    FileListAdapter adapter;
    ArrayList<FileMetaData> files = new ArrayList<FileMetaData>();
    ConnectionDocomoClient client;
    protected int page = 1;
    protected int columnWidth;
    protected static int PAGE_SIZE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.docomo_remote_filebrowser);

        client = new ConnectionDocomoClient(getApplicationContext());
        // The default result is cancel, so leaving without a pick reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        setActionBarTitle(getString(R.string.choose_from_photocollection));
        ((TextView) findViewById(R.id.text_cmn_wait)).setText(R.string.progress_loading);

        RelativeLayout footer = (RelativeLayout) findViewById(R.id.layout_footer);
        // The footer starts hidden; the scroll listener is given both the footer and the load-more
        // button.
        footer.setVisibility(View.GONE);
        View moreButton = footer.findViewById(R.id.button_load_more);
        moreButton.setOnClickListener(new BrowserClickListener(this));

        // The shorter screen side, minus three 5 dp gaps and one pixel, split in three. For
        // example, 1080 px at density 3 gives (1080 - (15 * 3 + 1)) / 3 = 344 px. Using the
        // shorter side keeps the width the same in both orientations.
        columnWidth = (Math.min(App.getScreenWidth(), App.getScreenHeight()) - (App.dpToPx(5) * 3 + 1)) / 3;
        adapter = new FileListAdapter(this, this, 0, files);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setEmptyView(findViewById(R.id.error));
        grid.setAdapter(adapter);
        grid.setColumnWidth(columnWidth);
        grid.setOnItemClickListener(new BrowserItemClickListener(this));
        grid.setOnScrollListener(new BrowserScrollListener(this, footer, moreButton));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from ConnectionDocomo.
        new BrowserCheckTask(this).execute(new String[0]);
    }

    void showAuthError(boolean credentialsExpired) {
        // credentialsExpired chooses between the authentication-error and please-connect messages.
        // Both then open the connection screen with request code 702.
        Toast.makeText(this, credentialsExpired ? R.string.authentication_error : R.string.please_connect, Toast.LENGTH_LONG).show();
        startActivityForResult(new Intent(this, ConnectionDocomo.class), 702);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 702:
                if (RESULT_OK == resultCode) {
                    onRefreshRequested();
                } else {
                    // Any non-OK return from the connection screen closes the browser.
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.inflateMenu(menu, R.menu.refresh);
    }

    @Override
    public boolean onRefreshRequested() {
        // Going back to page 1 and clearing the client cache makes the reload fetch fresh data
        // from the start.
        page = 1;
        client.clearCache();
        startLoading();
        return true;
    }

    final void startLoading() {
        // The earlier task is cancelled, with interruption allowed, before a new one replaces it,
        // so loadTask refers to at most one running load.
        cancelLoading();

        loadTask = new FileListTask(this);
        loadTask.execute(new Void[0]);
    }

    private void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

}
