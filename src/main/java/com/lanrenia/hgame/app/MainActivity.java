/*
 * Shows the game's page in the X5 web view, under a toolbar that can be hidden. initContentView
 * builds the screen, shows a loading dialog and starts loading the game's URL. The web view client
 * removes that dialog once the page finishes. Back moves through the page history before the
 * double-press exit takes over.
 */
package com.lanrenia.hgame.app;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lanrenia.hgame.BuildConfig;
import com.lanrenia.hgame.GlobalApplication;
import com.lanrenia.hgame.R;
import com.lanrenia.hgame.dialog.BulletinDialog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Main screen: the game's page in the X5 web view, under a toolbar that KEY_SHOW_TOOLBAR shows or
 * hides.
 */
public class MainActivity extends WGBaseActivity {

    private WebView mWebView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(getIntent().getBooleanExtra("KEY_SHOW_TOOLBAR", true) ? View.VISIBLE : View.GONE);

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                removeLoading();
            }
        });
        // The loading dialog goes up before loading starts, so it is already showing when
        // onPageFinished removes it.
        showLoading(null, null);
        mWebView.loadUrl(((GlobalApplication) getApplication()).getWebGame().getUrl());

        if (BuildConfig.SHOW_BULLETIN) {
            showDialogFragment(new BulletinDialog(this), BulletinDialog.TAG);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks back through the web page history. Only when no history is left does
        // doubleClickExit decide, and the activity finishes when it returns true on a quick second
        // press.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (doubleClickExit()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
