/*
 * Lets the user enter a fixed expense: a description, an amount typed on an on-screen keypad, and
 * an optional photo. It then posts the description and amount with the signed-in user's id and
 * token. Digits 1–9 come from a GridView fed by CHARS, while zero, the decimal point and delete
 * are separate views handled in onClick, and all of them edit the text of tvInputNumber. A photo
 * goes from the camera to a crop screen and back to onActivityResult, which stores the cropped
 * bitmap in photo and the static list; once a photo is set, the capture button opens
 * PhotoDetailActivity instead, and an OK result from there clears both.
 */
package com.cylarix.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.ListBaseAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.services.RetrofitUtil;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能：添加固定支出
 */
public class AddFixOutActivity extends BaseActivity implements View
        .OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the camera, crop and detail
     * screens apart by them.
     */
    public static final int CAMERA = 12;
    public static final int CROP = 13;
    public static final int LOOKUP = 14;
    /**
     * Folder on external storage for the camera output; it ends with a slash, so file names are
     * appended directly, as in mPath + "fixout" + ".jpg".
     */
    public static final String mPath = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/cylarix/";

    private TextView tvLeft, tvTitle;

    private TextView tvInputNumber;

    private ImageView ivInputDel;
    private TextView tvPoint;
    private TextView tvZero;

    /**
     * Maps grid position to the digit shown and entered: positions 0–8 give "1"–"9", so the grid
     * has nine cells and zero has its own button.
     */
    public final static SparseArray<String> CHARS = new SparseArray<String>();

    static {
        CHARS.put(0, "1");
        CHARS.put(1, "2");
        CHARS.put(2, "3");
        CHARS.put(3, "4");
        CHARS.put(4, "5");
        CHARS.put(5, "6");
        CHARS.put(6, "7");
        CHARS.put(7, "8");
        CHARS.put(8, "9");
    }

    private GridView mDialPadGridView;
    private EditText etFixOutDescription;
    private TextView tvSendFixOut;
    private ACProgressFlower loadingDialog;

    /**
     * Static, so it is shared by all instances and outlives this activity; onActivityResult keeps
     * it holding at most the one cropped photo.
     */
    public static List<Bitmap> list = new ArrayList<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fix_out);
        initViews();
        WApplication.getInstance().addActivity(this);
    }

    private void initViews() {
        getSupportActionBar().hide();

        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("固定支出");

        mDialPadGridView = (GridView) findViewById(R.id.gridview);
        mDialPadGridView.setAdapter(new GridAdapter());
        tvInputNumber = (TextView) findViewById(R.id.id_for_warm_set_number);
        mDialPadGridView.setOnItemClickListener(new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // A lone "0" blocks further digits: with text "0", tapping 5 leaves "0", while "1"
                // becomes "15". Text of length 1 here is always a digit because the point button
                // needs existing text, so parseInt always gets a digit.
                String str = tvInputNumber.getText().toString();
                if (str.length() == 1) {// 第一位输入的数不能为0
                    if (!str.contains(".")
                            && (Integer.parseInt(str.substring(0, 1)) == 0)) {
                        tvInputNumber.setText("0");
                    } else {
                        tvInputNumber.append(CHARS.get(position));
                    }
                } else {// 可以填充
                    tvInputNumber.append(CHARS.get(position));
                }

            }
        });

        ivInputDel = (ImageView) findViewById(R.id.id_for_warm_input_del);
        ivInputDel.setOnClickListener(this);
        tvPoint = (TextView) findViewById(R.id.id_for_warm_point);
        tvPoint.setOnClickListener(this);
        tvZero = (TextView) findViewById(R.id.id_for_warm_zero);
        tvZero.setOnClickListener(this);

        etFixOutDescription = (EditText) findViewById(R.id
                .id_for_add_fix_out_description);
        tvSendFixOut = (TextView) findViewById(R.id.id_for_warm_send_fix_out);
        tvSendFixOut.setOnClickListener(this);
        findViewById(R.id.id_for_warm_capture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:// 返回
                finish();
                break;
            case R.id.id_for_warm_point:// 小数点
                // A point is added only after at least one digit and only once: "" stays "", "12"
                // becomes "12.", and "12.5" is unchanged.
                String str = tvInputNumber.getText().toString();
                if (str.length() == 0) {
                    tvInputNumber.setText("");
                } else {
                    if (!str.contains(".")) {
                        tvInputNumber.append(".");
                    }
                }
                break;
            case R.id.id_for_warm_zero:// 数字0
                // Same leading-zero rule as the digit grid: "0" stays "0", while "1" becomes "10"
                // and "0." becomes "0.0".
                String zero = tvInputNumber.getText().toString();
                if (zero.length() == 1) {// 第一位输入的数不能为0
                    if (!zero.contains(".")
                            && (Integer.parseInt(zero.substring(0, 1)) == 0)) {
                        tvInputNumber.setText("0");
                    } else {
                        tvInputNumber.append("0");
                    }
                } else {// 可以填充
                    tvInputNumber.append("0");
                }
                break;
            case R.id.id_for_warm_input_del:// 删除图标
                deleteChar();
                break;
            case R.id.id_for_warm_send_fix_out:// 增加固定支出
                addFixOut();
                break;
            case R.id.id_for_warm_capture:// 拍照
                // With a photo already taken, the button shows it rather than retaking; the LOOKUP
                // result clears it.
                if (photo != null) {// 跳转到查看大图界面
                    startActivityForResult(new Intent(this,
                            PhotoDetailActivity.class), LOOKUP);
                } else {
                    File destDir = new File(mPath);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // Every capture uses the same file name, and onActivityResult reads the image
                    // back from this path.
                    File file = new File(mPath + "fixout" + ".jpg");
                    Intent intent_capture = new Intent();
                    intent_capture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                            .fromFile(file));
                    startActivityForResult(intent_capture, CAMERA);
                }
                break;
        }
    }

    private void addFixOut() {
        // The description is checked before the amount, so only the first missing field is
        // reported; the amount is sent as the text typed.
        String description = etFixOutDescription.getText().toString().trim();
        String money = tvInputNumber.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            Toast.makeText(this, "支出事项不能为空~", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "金额不能为空~", Toast.LENGTH_SHORT).show();
        } else {
            // Kept in a field so the subscriber callbacks can close it.
            loadingDialog = new DialogUtil().showOperateProgress(this, R
                    .string.cylarix_request_loading);
            loadingDialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("userid", MainActivity.authInfo.getUserid());
            map.put("money", money);
            map.put("content", description);
            map.put("token", MainActivity.authInfo.getToken());
            RequestBody body = RetrofitUtil.getInstance().getRequestBody(map);
            Observable<ResultModel> observable = RetrofitManager.getInstance()
                    .getAPIService().addFixOut(body);
            // The request runs on the IO scheduler and the callbacks come back on the main thread,
            // so they can show toasts and finish the screen.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResultModel>() {
                        @Override
                        public void onCompleted() {
                            LogUtil.error("onCompleted");
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.error("onError");
                            loadingDialog.dismiss();
                            Toast.makeText(AddFixOutActivity.this, "增加失败~",
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(ResultModel resultModel) {
                            LogUtil.error("onNext");
                            // Server code 200 means the expense was added and the screen closes;
                            // any other code keeps the form filled and shows the server's message.
                            if (Integer.parseInt(resultModel.getCode()) == 200) {
                                Toast.makeText(AddFixOutActivity.this, "增加成功~",
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(AddFixOutActivity.this,
                                        resultModel.getMsg(), Toast
                                                .LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * 功能：删除
     */
    public void deleteChar() {
        // Drops the last character, so "12.5" becomes "12."; empty text is left alone.
        String str = tvInputNumber.getText().toString();
        if (str != null && !str.isEmpty()) {
            str = str.subSequence(0, str.length() - 1).toString();
            tvInputNumber.setText(str);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from the camera, crop or detail screen change nothing.
        if (resultCode == RESULT_OK) {
            // CAMERA only starts the crop step; the bitmap itself is taken from the CROP result.
            switch (requestCode) {
                case CAMERA:// 拍照
                    File temp = new File(mPath + "fixout" + ".jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case LOOKUP:
                    // An OK from the detail screen discards the photo, so the next capture tap
                    // opens the camera again.
                    list.clear();
                    photo = null;
                    break;
                case CROP:// 设置图片
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // The crop returns the bitmap inline under "data" because
                            // startPhotoZoom asks for return-data; list is cleared first so it
                            // holds just this photo.
                            photo = extras.getParcelable("data");
                            list.clear();
                            list.add(photo);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Cropped photo, or null when there is none; onClick uses it to choose between capturing and
     * viewing.
     */
    Bitmap photo;

    /**
     * 截取图片
     *
     * @param uri 图片地址
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop screen for a square 300 by 300 pixel image, returned as a bitmap in the
        // result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP);
    }

    /**
     * Feeds the nine digit cells and sizes each one so the rows fill the grid's height.
     */
    class GridAdapter extends BaseAdapter {

        private int mHeight;

        public GridAdapter() {

        }

        @Override
        public int getCount() {
            return CHARS.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout
                        .grid_item_dial_pad, parent, false);
            }

            int space = getResources().getDimensionPixelOffset(R.dimen
                    .grid_space);
            // getCount() / 3 treats the grid as three cells per row, giving 3 rows; the height
            // subtracts two outer spaces and vCount - 1 gaps, so a 600 px grid with 10 px spacing
            // gives (600 - 20 - 20) / 3 = 186 px per cell.
            int vCount = getCount() / 3;
            mHeight = (mDialPadGridView.getHeight() - space * 2 - (vCount - 1) *
                    space) / vCount;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, mHeight);
            convertView.setLayoutParams(layoutParams);
            TextView tv = ListBaseAdapter.ViewHolder.get(convertView, R.id
                    .nums);
            convertView.setSoundEffectsEnabled(false);

            // The label comes from CHARS at the same position the click listener reads, so the
            // digit shown is the digit appended.
            String str = CHARS.get(position);
            tv.setText(str);
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        WApplication.getInstance().removeActivity(this);
    }
}
