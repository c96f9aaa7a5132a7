/*
 * Collects one expense and posts it to the server. The amount is typed on a nine-key digit grid
 * plus separate zero, point and delete keys, all of which edit tvInputNumber. The time comes from
 * a TimePopupWindow and is kept in seconds in the time field, and the type is returned by
 * SelectTypeActivity. An optional photo goes from camera to crop to the photo field and
 * upload.jpeg, and a tap on it opens the detail screen, whose OK result removes it. addExpand
 * checks that time, type, description and amount are filled, then sends them with userid and token
 * as a multipart request and closes the screen on code 200.
 */
package com.cylarix.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.cylarix.app.R;
import com.cylarix.app.adapter.ListBaseAdapter;
import com.cylarix.app.config.WApplication;
import com.cylarix.app.models.ResultModel;
import com.cylarix.app.models.SelectTypeModel;
import com.cylarix.app.services.RetrofitManager;
import com.cylarix.app.support.acprogress.ACProgressFlower;
import com.cylarix.app.support.pickview.TimePopupWindow;
import com.cylarix.app.utils.DialogUtil;
import com.cylarix.app.utils.LogUtil;
import com.cylarix.app.utils.TimeUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddExpanditureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Working directory for both image files: fixout.jpg receives the full camera image and
     * upload.jpeg the cropped one that is sent. It is computed once, when the class loads.
     */
    public static final String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cylarix/";
    /**
     * Request codes for startActivityForResult; onActivityResult tells the four flows apart by
     * these values.
     */
    public final static int CAMERA = 12;
    public final static int CROP = 13;
    public final static int LOOKUP = 14;
    public final static int SELECT_TYPE = 15;
    /**
     * Maps grid positions 0 to 8 to the digits "1" to "9"; zero has its own key outside the grid.
     * Its size of 9 sets both the grid's item count and its row count in getView.
     */
    public static final SparseArray<String> CHARS;
    /**
     * Static, so it outlives this activity. It is AddFixOutActivity.list itself, which
     * PhotoDetailActivity shows; each screen clears it and then adds one photo, so it holds at most
     * one bitmap.
     */
    public static List<Bitmap> list = AddFixOutActivity.list;

    static {
        CHARS = new SparseArray<String>();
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

    ImageView capture;
    /**
     * Cropped bitmap from the CROP result. While it is non-null, the capture view opens the detail
     * screen instead of the camera, and addExpand attaches upload.jpeg.
     */
    Bitmap photo;
    TimePopupWindow pwSelectTime;
    /**
     * Epoch seconds, not milliseconds. It starts at the current moment and is replaced by the
     * picker, and it is this value, not the displayed text, that is sent as "time".
     */
    long time;
    private TextView tvTitle;
    private TextView tvLeft;
    private GridView mDialPadGridView;
    private TextView tvInputNumber;
    private ImageView ivInputDel;
    private TextView tvPoint, tvZero;
    private RelativeLayout rlExpanditureTime, rlExpanditureType;
    private TextView tvExpandTime;
    private TextView tvExpandType;
    private EditText etExpandDescription;
    private TextView tvAddExpand;
    private ACProgressFlower loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_expanditure);
        // initData must run first, because initViews formats time into tvExpandTime.
        initData();
        initViews();
        // Registers this screen with the application; onDestroy removes it again.
        WApplication.getInstance().addActivity(this);
    }

    private void initData() {
        time = System.currentTimeMillis() / 1000;
    }

    private void initViews() {
        getSupportActionBar().hide();
        tvLeft = (TextView) findViewById(R.id.left);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setOnClickListener(this);
        tvLeft.setText("返回");

        tvTitle = (TextView) findViewById(R.id.middle);
        tvTitle.setText("支出(元)");

        mDialPadGridView = (GridView) findViewById(R.id.gridview);
        mDialPadGridView.setAdapter(new GridAdapter());
        tvInputNumber = (TextView) findViewById(R.id.id_for_warm_set_number);
        // Digit key handler. When the text is the single character "0", any digit leaves it as
        // "0", so no leading zero can be followed by a digit: "0" then 5 stays "0", while "0."
        // then 5 gives "0.5" because a two-character text just appends. Empty text also just
        // appends, so 7 gives "7".
        mDialPadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String inputNumber = tvInputNumber.getText().toString();
                if (inputNumber.length() == 1) {
                    if (inputNumber.contains(".")) {
                        tvInputNumber.append(CHARS.get(position));
                    } else {
                        // Reached only when the single character is not ".", and the point key
                        // never produces a lone ".", so this character is a digit.
                        if (Integer.parseInt(inputNumber.substring(0, 1)) == 0) {
                            tvInputNumber.setText("0");
                        } else {
                            tvInputNumber.append(CHARS.get(position));
                        }
                    }
                } else {
                    tvInputNumber.append(CHARS.get(position));
                }
            }
        });

        ivInputDel = (ImageView) findViewById(R.id.id_for_warm_input_del); // 删除键
        ivInputDel.setOnClickListener(this);
        tvPoint = (TextView) findViewById(R.id.id_for_warm_point);
        tvPoint.setOnClickListener(this);
        tvZero = (TextView) findViewById(R.id.id_for_warm_zero);
        tvZero.setOnClickListener(this);
        capture = (ImageView) findViewById(R.id.id_for_warm_capture);
        capture.setOnClickListener(this);
        rlExpanditureTime = (RelativeLayout) findViewById(R.id.id_for_expand_time_rl);
        rlExpanditureTime.setOnClickListener(this);
        rlExpanditureType = (RelativeLayout) findViewById(R.id.id_for_expand_type_rl);
        rlExpanditureType.setOnClickListener(this);

        // Created before tvExpandTime is looked up. That order works because the listener reads
        // the view only when a time is picked, which is after initViews has finished.
        pwSelectTime = new TimePopupWindow(AddExpanditureActivity.this, TimePopupWindow.Type.ALL);
        // 时间选择后回调
        pwSelectTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Milliseconds are cut down to whole seconds, e.g. 90,500 ms becomes 90.
                time = date.getTime() / 1000;
                tvExpandTime.setText(TimeUtil.getMiddleTimeByStamp(time));
            }
        });
        tvExpandTime = (TextView) findViewById(R.id.id_for_expand_time);
        tvExpandTime.setText(TimeUtil.getMiddleTimeByStamp(time));
        tvExpandType = (TextView) findViewById(R.id.id_for_expand_type);
        etExpandDescription = (EditText) findViewById(R.id.id_for_sgm_new_week_plan_one);
        tvAddExpand = (TextView) findViewById(R.id.id_for_add_expanditure);
        tvAddExpand.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_for_warm_capture:
                // With a photo attached, the tap opens PhotoDetailActivity; an OK result under
                // LOOKUP removes the photo.
                if (photo != null) {
                    startActivityForResult(new Intent(AddExpanditureActivity.this, PhotoDetailActivity.class), LOOKUP);
                    return;
                }

                // mkdirs also creates any missing parent directories, unlike the mkdir in
                // saveFile.
                File directory = new File(mPath);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // EXTRA_OUTPUT makes the camera write the full image to fixout.jpg, and the CAMERA
                // result reads it back from the same path to crop it.
                File out = new File(mPath + "fixout.jpg");
                Uri uri = Uri.fromFile(out);
                Intent intent_capture = new Intent();
                intent_capture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent_capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent_capture, CAMERA);
                break;

            case R.id.id_for_warm_point:
                // Point key. On empty text it does nothing, so the amount never starts with "."
                // and "." is appended at most once: "12" gives "12.", and "12." stays "12.".
                String point = tvInputNumber.getText().toString();
                if (point.length() == 0) {
                    tvInputNumber.setText("");
                    break;
                }

                //当前没有"."字符且不是首个字符时
                if (!point.contains(".")) {
                    tvInputNumber.append(".");
                }

                break;

            // Zero key, with the same rule as the digit grid: "0" stays "0", "5" gives "50", and
            // empty text gives "0".
            case R.id.id_for_warm_zero:
                String zero = tvInputNumber.getText().toString();
                if (zero.length() == 1) {
                    if (zero.contains(".")) {
                        tvInputNumber.append("0");
                    } else {
                        if (Integer.parseInt(zero.substring(0, 1)) == 0) {
                            tvInputNumber.setText("0");
                        } else {
                            tvInputNumber.append("0");
                        }
                    }
                } else {
                    tvInputNumber.append("0");
                }
                break;

            case R.id.id_for_warm_input_del:
                deleteChar();
                break;
            case R.id.id_for_add_expanditure:
                addExpand();
                break;
            case R.id.id_for_expand_time_rl:
                // The picker always opens at the current moment, not at the time chosen before.
                pwSelectTime.showAtLocation(rlExpanditureTime, Gravity.BOTTOM, 0, 0, new Date());
                break;
            case R.id.id_for_expand_type_rl:
                Intent intent = new Intent();
                intent.setClass(AddExpanditureActivity.this, SelectTypeActivity.class);
                // The chosen type comes back in onActivityResult under SELECT_TYPE.
                startActivityForResult(intent, SELECT_TYPE);
                break;
            case R.id.left:
                finish();
                break;
        }
    }

    private void addExpand() {
        // This local time shadows the field. The displayed text is only checked for being
        // non-empty, and the seconds in this.time are what gets sent.
        String time = tvExpandTime.getText().toString().trim();
        String type = tvExpandType.getText().toString().trim();
        String content = etExpandDescription.getText().toString().trim();
        // The amount is only checked for being non-empty, so text such as "5." is sent as typed.
        String money = tvInputNumber.getText().toString().trim();

        if (TextUtils.isEmpty(time)) {
            Toast.makeText(AddExpanditureActivity.this, "时间不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(type)) {
            Toast.makeText(AddExpanditureActivity.this, "类型不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(AddExpanditureActivity.this, "支出事项不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(AddExpanditureActivity.this, "金额不能为空~", Toast.LENGTH_SHORT).show();
            return;
        }

        // Dismissed in onCompleted or in onError.
        loadingDialog = new DialogUtil().showOperateProgress(this, R.string.cylarix_request_loading);
        loadingDialog.show();

        // Reads credentials from the static MainActivity.authInfo, so it must already be set when
        // this screen submits.
        RequestBody userid = RequestBody.create(MediaType.parse("text/plain"), MainActivity.authInfo.getUserid());
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), MainActivity.authInfo.getToken());
        RequestBody time_ = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(this.time));
        RequestBody type_ = RequestBody.create(MediaType.parse("text/plain"), type);
        RequestBody content_ = RequestBody.create(MediaType.parse("text/plain"), content);
        // Reads the view again rather than using money, which yields the same trimmed text.
        RequestBody money_ = RequestBody.create(MediaType.parse("text/plain"), tvInputNumber.getText().toString().trim());

        Map<String, RequestBody> params = new HashMap<>();
        params.put("userid", userid);
        params.put("token", token);
        params.put("time", time_);
        params.put("type", type_);
        params.put("content", content_);
        params.put("money", money_);

        // The File object is built on every submit, but it is attached only when photo is set.
        File file = new File(mPath + "upload.jpeg");
        RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), file);

        // Used as the multipart part name, this key produces name="img"; filename="upload.jpeg".
        // That makes the server treat the part as a file upload. The photo is optional: the file
        // is attached only while the screen holds a photo, since it stays on disk once taken.
        if (photo != null)
            params.put("img\"; filename=\"" + file.getName(), photoBody);

        Observable<ResultModel> observable = RetrofitManager.getInstance().getAPIService().setUnFixedCharge(params);
        // The request runs on the io scheduler and the callbacks on the main thread, which lets
        // them show toasts, dismiss the dialog and finish the screen.
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ResultModel>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.error("onCompleted");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error("onError");
                        loadingDialog.dismiss();
                        Toast.makeText(AddExpanditureActivity.this, "增加失败~", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResultModel resultModel) {
                        LogUtil.error("onNext");
                        // Code 200 closes the screen. Any other code shows the server's message
                        // and keeps the form filled so it can be sent again.
                        if (Integer.parseInt(resultModel.getCode()) == 200) {
                            Toast.makeText(AddExpanditureActivity.this, "增加成功~", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(AddExpanditureActivity.this, resultModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Drops the last character: "12.5" becomes "12.", then "12". Empty text is left as it is.
     */
    public void deleteChar() {
        String number = tvInputNumber.getText().toString();
        if (number == null || number.isEmpty()) {
            return;
        }
        number = number.subSequence(0, number.length() - 1).toString();
        tvInputNumber.setText(number);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is checked before the request code, so a cancelled camera, crop, detail
        // or type screen changes nothing here.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case CAMERA:
                        // The camera's returned Intent is not read; the image is taken from the
                        // file passed as EXTRA_OUTPUT.
                        File temp = new File(mPath + "fixout.jpg");
                        startPhotoZoom(Uri.fromFile(temp));
                        break;
                    case CROP:
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            // The cropped bitmap arrives inline under "data" because
                            // startPhotoZoom requests return-data.
                            if (extras != null && extras.getParcelable("data") != null) {
                                photo = extras.getParcelable("data");

                                // Shown as it is, and written to upload.jpeg for the request.
                                capture.setImageBitmap(photo);
                                try {
                                    saveFile(photo, "upload.jpeg");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                list.clear();
                                list.add(photo);
                            }
                        }
                        break;
                    case LOOKUP:
                        // The detail screen returned OK, so the photo and the shared list are
                        // cleared and the capture view gets its placeholder image back.
                        list.clear();
                        photo = null;
                        Glide.with(this).load(R.mipmap.warm_fix_out_capture).into(capture);
                        break;
                    case SELECT_TYPE:
                        // SelectTypeActivity is expected to return a PayTypeInfo under "data".
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The type's name is shown here, and addExpand sends this same text as
                            // "type".
                            SelectTypeModel.TypeInfo.PayTypeInfo payTypeInfo =
                                    (SelectTypeModel.TypeInfo.PayTypeInfo) bundle.getSerializable("data");
                            tvExpandType.setText(payTypeInfo.getTypeName());
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Asks for a square crop (aspect 1:1) scaled to 300 by 300 pixels, with the bitmap returned in
     * the result extras that the CROP case reads.
     */
    public void startPhotoZoom(Uri uri) {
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
     * Writes bm as JPEG at quality 80 to mPath plus fileName, replacing any earlier file of that
     * name. mkdir creates only the last directory level, and the finally block closes the stream
     * even when compress throws.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File folder = new File(mPath);
        if (!folder.exists()) {
            folder.mkdir();
        }

        File myCaptureFile = new File(mPath + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate.
        WApplication.getInstance().removeActivity(this);
    }

    /**
     * Supplies the nine digit keys. getItem returns null, so the click handler and getView look up
     * each digit by position in CHARS.
     */
    class GridAdapter extends BaseAdapter {

        private int mHeight;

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.grid_item_dial_pad, parent, false);
            }

            // Each key's height is the grid height, less a space above and below and a space
            // between rows, split over the rows. With 9 keys there are 9 / 3 = 3 rows, so a 600 px
            // grid with a 10 px space gives (600 - 20 - 20) / 3 = 186 px.
            int space = getResources().getDimensionPixelOffset(R.dimen.grid_space); //相邻两行板块间隔
            int numV = getCount() / 3; //每列
            mHeight = (mDialPadGridView.getHeight() - space * 2 - space * (numV - 1)) / numV;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
            convertView.setLayoutParams(layoutParams);

            final TextView tv = ListBaseAdapter.ViewHolder.get(convertView, R.id.nums);
            // Turns off the click sound for each key view.
            convertView.setSoundEffectsEnabled(false);

            String strNum = CHARS.get(position);
            tv.setText(strNum);

            return convertView;
        }
    }
}
