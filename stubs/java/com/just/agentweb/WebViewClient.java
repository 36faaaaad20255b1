package com.just.agentweb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Stand-in for AgentWeb's WebViewClient (not served): http(s) stays in the WebView; another scheme
 * that an installed app resolves is started (DERECT), an unresolvable one is swallowed when
 * AgentWeb's interceptUnkownUrl() was called.
 */
public class WebViewClient extends android.webkit.WebViewClient {
    DefaultWebClient.OpenOtherPageWays ways;
    boolean intercept;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return false;
        try {
            Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (view.getContext().getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                if (ways == DefaultWebClient.OpenOtherPageWays.DERECT) view.getContext().startActivity(i);
                return true;
            }
        } catch (Exception e) {
            // a bad URI counts as unresolvable
        }
        return intercept;
    }
}
