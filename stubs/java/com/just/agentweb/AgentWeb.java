package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for AgentWeb (not served): a real android.webkit.WebView in the given parent, with an
 * optional thin progress bar over its top. The getters of the real API all return this object.
 */
public class AgentWeb {
    private final WebView web;
    private ProgressBar bar;

    AgentWeb(Builder b) {
        ViewGroup p = b.parent;
        web = new WebView(p.getContext());
        web.getSettings().setJavaScriptEnabled(true);
        WebViewClient c = b.client != null ? b.client : new WebViewClient();
        c.ways = b.ways;
        c.intercept = b.intercept;
        web.setWebViewClient(c);
        p.addView(web, b.lp);
        if (b.color == null) return;
        bar = new ProgressBar(p.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setProgressTintList(ColorStateList.valueOf(b.color));
        bar.setVisibility(View.GONE);
        p.addView(bar, new FrameLayout.LayoutParams(-1, (int) (3 * p.getResources().getDisplayMetrics().density)));
        web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int n) {
                bar.setProgress(n);
                bar.setVisibility(n < 100 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * The activity is ignored here, unlike AgentWeb, which keeps it; the WebView takes its context
     * from the parent passed to setAgentWebParent.
     */
    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * The fragment is ignored here too, while AgentWeb keeps it.
     */
    public static Builder with(android.support.v4.app.Fragment fragment) {
        return new Builder();
    }

    public AgentWeb get() {
        return this;
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return web;
    }

    public AgentWeb getAgentWebSettings() {
        return this;
    }

    public WebSettings getWebSettings() {
        return web.getSettings();
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public void loadUrl(String url) {
        web.loadUrl(url);
    }

    public void reload() {
        web.reload();
    }

    public AgentWeb getIEventHandler() {
        return this;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (!web.canGoBack()) return false;
        web.goBack();
        return true;
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    /**
     * Only the no-argument form exists here, calling method(); AgentWeb's quickCallJs also accepts
     * parameters to pass.
     */
    public void quickCallJs(String method) {
        web.evaluateJavascript(method + "()", null);
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        web.onPause();
    }

    public void onResume() {
        web.onResume();
    }

    public void onDestroy() {
        ViewGroup p = (ViewGroup) web.getParent();
        if (p != null) {
            p.removeView(web);
            p.removeView(bar);
        }
        web.destroy();
    }

    public static class Builder {
        ViewGroup parent;
        ViewGroup.LayoutParams lp;
        Integer color;
        DefaultWebClient.OpenOtherPageWays ways;
        WebViewClient client;
        boolean intercept;

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.lp = lp;
            return this;
        }

        public Builder useDefaultIndicator(int color) {
            this.color = color;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.ways = ways;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        /** Unresolvable non-http schemes are swallowed instead of loaded. */
        public Builder interceptUnkownUrl() {
            intercept = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
