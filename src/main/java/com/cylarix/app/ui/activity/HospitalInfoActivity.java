/*
 * Static screen that shows hospital information from its layout, with a back label in the title
 * bar that closes it; it makes no requests.
 */
package com.cylarix.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.config.WApplication;

public class HospitalInfoActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvLeft;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_info);

        initDatas();
        initViews();

        // Added to the application's record here and removed again in onDestroy.
        WApplication.getInstance().addActivity(this);
    }

    private void initDatas(){

    }

    private void initViews(){
        getSupportActionBar().hide();
        tvLeft = (TextView)findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView)findViewById(R.id.middle);
        tvTitle.setText("医院资料");
    }

    @Override
    public void onClick(View v) {
        // Only the back label has a handler, and it finishes the activity.
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WApplication.getInstance().removeActivity(this);
    }
}
