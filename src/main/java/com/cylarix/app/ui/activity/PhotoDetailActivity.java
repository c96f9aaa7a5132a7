/*
 * Shows one image with a back button and a delete button, and keeps itself in the WApplication
 * activity registry while it exists.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylarix.app.R;
import com.cylarix.app.config.WApplication;

/**
 * Shows the first image in AddFixOutActivity.list, which AddExpanditureActivity.list shares. The
 * delete action only returns RESULT_OK to the caller, and the caller decides what to remove.
 */
public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvLeft,tvTitle,tvRight;

    ImageView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        initViews();
        // Registered here and removed in onDestroy, so the registry holds this screen only while
        // it exists.
        WApplication.getInstance().addActivity(this);
    }

    private void initViews(){
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("图片详情");

        tvRight = (TextView) findViewById(R.id.right);
        tvRight.setText("删除");
        tvRight.setOnClickListener(this);

        ivPhoto = (ImageView) findViewById(R.id.id_for_warm_photo);
        // With an empty list, the image view keeps whatever the layout gives it.
        if(AddFixOutActivity.list.size()>0){
            ivPhoto.setImageBitmap(AddFixOutActivity.list.get(0));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left :
                finish();
                break;
            case R.id.right :
                Intent intent = new Intent();
                // The result carries an empty Intent; only the RESULT_OK code matters to the
                // caller.
                setResult(RESULT_OK,intent);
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
