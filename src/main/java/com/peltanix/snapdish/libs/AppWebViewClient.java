package com.peltanix.snapdish.libs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.Scheme;

public class AppWebViewClient extends WebViewClient {
    public static final String TAG = AppWebViewClient.class.getSimpleName();

    private Uri initialUri;
    private boolean openExternally;
    private WebPageListener pageListener;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean urlWasHandled = false;        // Default is to return false (so the page loads)
        if(view.getContext() != null && url != null) {

            // Check if there is a specific app package for this link
            if (url.contains("m.facebook.com") && Utils.isPackageInstalled("com.facebook.katana")) {
                // Facebook and Play links are rewritten to app schemes only when the matching app
                // is installed; the rewritten URI is then not http, so it falls through to the
                // external view intent.
                url = url.replace("https://m.facebook.com/", "fb://profile/").replace("http://m.facebook.com/", "fb://profile/");
            }
            if (url.contains("play.google.com") && Utils.isPackageInstalled("com.android.vending")) {
                url = url.replace("https://play.google.com/store/apps/", "market://").replace("http://play.google.com/store/apps/", "market://");
            }

            // Parse the URL
            Uri uri = Uri.parse(url);

            // Check if we should handle this
            if (isHttpUri(uri) && (openExternally || isSameInitialPath(uri))) {

                // Currently we only handle the app's own links here
                if (isSnapdishLink(uri)) {
                    urlWasHandled = true;

                    // Create a view intent and bind it to the Scheme activity (will handle the URI)
                    Intent intent = new Intent(view.getContext(), Scheme.class);
                    intent.setData(uri);
                    intent.putExtra("com.peltanix.snapdish.WITH_BACK_STACK", false);
                    view.getContext().startActivity(intent);
                }
            } else {

                // We will handle this ourselves
                urlWasHandled = true;

                try {

                    // Create an Intent to start a view action (should trigger the default / OS chooser)
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("com.peltanix.snapdish.WITH_BACK_STACK", false);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Tracking
                    Tracking.logException(e);

                    // Covers the case where no activity can handle the link.
                    Toast.makeText(view.getContext(), view.getContext().getString(R.string.error_link_could_not_be_handled), Toast.LENGTH_LONG).show();
                }
            }
        }
        return urlWasHandled;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The first page started fixes the initial URI for the lifetime of this client, including
        // after later navigations.
        if(initialUri == null) {
            initialUri = Uri.parse(url);
        }
        if(pageListener != null) {
            pageListener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(pageListener != null) {
            pageListener.onPageFinished(view, url);
        }

        // Only help-centre pages get the CSS that hides the footer, navigation and comment
        // controls.
        if(url.startsWith("https://help.example/hc")) {
            injectCss(view, "footer, nav.request-nav, .comment-sign-in, .comment-submit-request, .comments-title, .comments-title + p  { display: none !important; }.article-meta { visibility:hidden !important; }");
        }
    }

    public void setOpenExternally(boolean openExternally) {
        this.openExternally = openExternally;
    }

    public void setPageListener(WebPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Check if the http URI is the same path as the WebView is already displaying.
     *
     * @param other The parsed URI.
     *
     * @return {@code true} if either URI is missing or both have the same path.
     */
    private boolean isSameInitialPath(Uri other) {
        // A missing initial URI counts as the same path, so links before any page has started stay
        // in the WebView.
        return initialUri == null || other == null || // Do nothing if null
                (initialUri.getPath() != null && initialUri.getPath().equals(other.getPath())) // But only do something if both resources are on the same path.
                ;
    }

    private boolean isHttpUri(Uri uri) {
        // Prefix match, so "https" and any "file…" scheme also count.
        return uri.getScheme() != null && (uri.getScheme().startsWith("http") || uri.getScheme().startsWith("file"));
    }

    private boolean isSnapdishLink(Uri uri) {
        boolean isSnapdishLink = false;
        if(uri != null) {
            String host = uri.getHost();
            String path = uri.getPath();
            // Host comparison ignores case; the path must start with "/d", which also matches e.g.
            // "/dx".
            if (("app.example".equalsIgnoreCase(host) || "link.example".equalsIgnoreCase(host)) && path != null && path.startsWith("/d")) {
                isSnapdishLink = true;
            }
        }
        return isSnapdishLink;
    }

    /** Runs a Javascript string on a WebView */
    private void runJavascript(WebView view, String javascript) {
        view.loadUrl("javascript:" + javascript);
    }

    private void injectCss(WebView view, String css) {
        String code = "var css = '{CSS}',"
                + "    head = document.head || document.getElementsByTagName('head')[0],"
                + "    style = document.createElement('style');"
                + "style.type = 'text/css';"
                + "if (style.styleSheet){"
                + "  style.styleSheet.cssText = css;"
                + "} else {"
                + "  style.appendChild(document.createTextNode(css));"
                + "}"
                + "head.appendChild(style);";
        // The CSS is placed inside single quotes in the script, so it must not contain a single
        // quote or newline.
        runJavascript(view, code.replace("{CSS}", css));
    }
}
