/*
 * Shows a fixed help page in a web view. The launching Intent supplies the title and a numeric
 * code that picks the address from APIService, and the page loads once the header is set up. The
 * screen registers with WApplication for its lifetime.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.services.APIService;
import com.cylarix.app.utils.LogUtil;

public class AllWebViewActivity extends BaseWebViewActivity {
    private String title;
    private int code;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatas();
        initView();
        WApplication.getInstance().addActivity(this);
    }

    /**
     * Without an Intent or the extra, code is 0 and title is null.
     */
    private void initDatas() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            code = intent.getIntExtra("code", 0);
        }
        LogUtil.error("initDatas");
    }

    void initView() {
        // 隐藏掉ActionBar
        getSupportActionBar().hide();
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");
        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText(title);
        // 100 selects the common-problem page and 200 the about page; any other code leaves url
        // unset.
        switch (code) {
            case 100:
                url = APIService.common_problem;
                break;
            case 200:
                url = APIService.about_us;
                break;
        }
        webview.loadUrl(url);
    }

    @Override
    public boolean interceptUrl(WebView view, String url) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WApplication.getInstance().removeActivity(this);
    }
}
