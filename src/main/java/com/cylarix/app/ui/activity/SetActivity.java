/*
 * Settings screen with a back button, two rows that each open AllWebViewActivity, and a logout
 * action. Every clickable view is wired to this activity's onClick, which branches on the view id.
 * The activity is handed to WApplication in onCreate and taken back out in onDestroy, so those two
 * calls stay paired.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.config.WApplication;

/**
 * @描述 设置界面
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvLeft;
    private TextView tvTitle;

    private RelativeLayout rlCommonProblem;//常见问题
    private RelativeLayout rlAbout;//关于

    private TextView tvExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there reads from it.
        setContentView(R.layout.activity_set);
        initDatas();
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initDatas() {

    }

    private void initViews() {
        getSupportActionBar().hide();//隐藏自带的actionbar
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("设置");

        rlCommonProblem = (RelativeLayout) findViewById(R.id.id_for_set_common_question_rl);
        rlCommonProblem.setOnClickListener(this);

        rlAbout = (RelativeLayout) findViewById(R.id.id_for_set_about_rl);
        rlAbout.setOnClickListener(this);

        tvExit = (TextView) findViewById(R.id.id_for_warm_exit);
        tvExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left://返回
                this.finish();
                break;
            case R.id.id_for_set_common_question_rl://常见问题
                // Both web rows launch AllWebViewActivity with the same two extras; only the title
                // text and the code number (100 here, 200 for the about row) tell the pages apart.
                Intent commonIntent = new Intent();
                commonIntent.putExtra("title", "常见问题");
                commonIntent.putExtra("code", 100);
                commonIntent.setClass(this, AllWebViewActivity.class);
                this.startActivity(commonIntent);
                break;
            case R.id.id_for_set_about_rl://关于
                Intent aboutIntent = new Intent();
                aboutIntent.putExtra("title", "关于");
                aboutIntent.putExtra("code", 200);
                aboutIntent.setClass(this, AllWebViewActivity.class);
                this.startActivity(aboutIntent);
                break;
            case R.id.id_for_warm_exit://退出登录
                // LoginActivity is started before WApplication's exit runs, so the login screen is
                // already requested when the other activities are closed.
                Intent eIntent = new Intent(this , LoginActivity.class);
                startActivity(eIntent);
                WApplication.getInstance().exit();//关闭所有的activity
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the addActivity call in onCreate, so each add has a remove.
        WApplication.getInstance().removeActivity(this);
    }
}
