/*
 * Decides, for each link a page in a WebView navigates to, whether another app opens it or the
 * WebView loads it. Both shouldOverrideUrlLoading overloads, the String one for older platforms
 * and the request one for API 24 and later, reduce the link to a Uri and share handleUri. Its
 * return value tells the WebView whether this client took the load over.
 */
package com.zalretia.notices.noticeview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalretia.util.AppLogger;

class CustomWebViewClient extends WebViewClient {

    private Context context;

    public CustomWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        return handleUri(uri);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        return handleUri(uri);
    }

    /**
     * Returns true after firing an ACTION_VIEW intent for any scheme starting with "http", which
     * covers both http and https; a scheme such as mailto returns false.
     */
    private boolean handleUri(Uri uri) {
        AppLogger.d("CustomWebView","Uri ="+uri);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        AppLogger.d("CustomWebView", "Host =" + host);
        // Web links open in an external app; anything else is loaded by the web view itself.
        boolean shouldOpenInBrowser=false;
        if (scheme.startsWith("http")||scheme.startsWith("https")) {
            shouldOpenInBrowser=true;
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        return shouldOpenInBrowser;
    }

}
