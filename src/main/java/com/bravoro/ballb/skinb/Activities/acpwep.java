/*
 * Shows the privacy policy page in a WebView with JavaScript on. A progress bar follows the page
 * load, and a back button closes the screen.
 */
package com.bravoro.ballb.skinb.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import base.BaseActivity;

import com.bravoro.ballb.skinb.R;

public class acpwep extends BaseActivity {
    public WebView webView;
    public ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progressBar);

        setupWebView();

        findViewById(R.id.back).setOnClickListener(view -> onBackClicked(view));
    }
    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://policy.example/home");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The bar is made visible on every progress update and hidden at 100, so each new
                // navigation shows it again.
                getProgressBar(acpwep.this).setVisibility(View.VISIBLE);
                getProgressBar(acpwep.this).setProgress(progress);
                if (progress == 100) {
                    getProgressBar(acpwep.this).setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView, and returning true tells the WebView the
                // load has already been handled here.
                view.loadUrl(url);
                return true;
            }
        });
    }
    /**
     * Static accessor used by the anonymous WebChromeClient to reach the progress bar.
     */
    public static ProgressBar getProgressBar(acpwep privacyWebActivity) {
        return privacyWebActivity.progressBar;
    }

    private void onBackClicked(View view) {
        finish();
    }
}
