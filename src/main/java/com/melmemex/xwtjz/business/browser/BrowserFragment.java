/*
 * Shows a URL inside the app. show() packs title and url into a bundle for the reflective host
 * screen, and onBundle reads them back. initView sets up the title bar, JavaScript, DOM storage
 * and a progress bar, then initData loads the page. Back walks the WebView history before leaving,
 * and onDestroy releases the WebView.
 */
package com.melmemex.xwtjz.business.browser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;

/**
 * @描述 网页浏览
 */
public class BrowserFragment extends ViewHolderFragment {

    private String mTitle;
    private String mUrl;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Opens url in its own screen under the given title.
     */
    public static void show(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onBundle.
        bundle.putString("title", title);
        bundle.putString("url", url);
        ReflexFragmentActivity.show(context, BrowserFragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_browser;
    }

    @Override
    protected void onBundle(Bundle args) {
        // Created as a tab it gets no arguments, and the page stays empty.
        try {
            // A null bundle makes this throw; the catch absorbs it and leaves both fields null.
            mTitle = args.getString("title");
            mUrl = args.getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // mTitle was set by onBundle, which BaseFragment runs before initView.
        setTitle(mTitle);
        canBack();

        progressBar = findView(R.id.progressBar);
        webView = findView(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Links load in this WebView rather than an outside browser, so back can walk them.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides; any lower value shows it again, so a new navigation brings
                // it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // isEmpty covers both null and "", so nothing loads without a url.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * Back steps through the pages opened here, and closes the screen from the first one.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Null when the view was never built, so destroy is guarded.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
