/*
 * Sets up a title bar and a WebView and sends every link the WebView would follow to the
 * subclass's interceptUrl, whose answer decides whether the WebView loads it. Subclasses reach the
 * views through the protected fields after calling super.onCreate.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cylarix.app.R;

/**
 * 标题栏加WebView的界面, 子类通过interceptUrl决定每个链接怎么处理
 */
public abstract class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {
    protected TextView tvLeft;
    protected TextView tvTitle;
    protected WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        tvLeft = (TextView) findViewById(R.id.left);
        tvTitle = (TextView) findViewById(R.id.middle);
        webview = (WebView) findViewById(R.id.id_for_base_webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return interceptUrl(view, url);
            }
        });
    }

    /**
     * 返回true表示链接由子类处理, false则在本WebView中打开
     */
    public abstract boolean interceptUrl(WebView view, String url);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left://返回
                finish();
                break;
        }
    }
}
