/*
 * Shows the user's credit score and the review status of six document types, and lets the user
 * upload a photo of one document. onCreate binds the views, then getData sends two independent
 * POSTs keyed by the stored user id. Their OkHttp callbacks parse the replies with Gson, store the
 * results in fields, and post messages to the handler, which updates the views. Tapping a document
 * row stores a tag in TYPE and opens a camera/gallery chooser. onActivityResult then resolves a
 * file path and passes it, together with TYPE, to QiNiuUtils.upImage, so TYPE and the photo path
 * fields must be set before the result arrives.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.LoginUserBean;
import com.melmevo.baixinshop.bean.XinYongRenZhengBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.FileUtils;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.QiNiuUtils;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 佰信信用界面
 */
public class BaiXinXinYongActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;//返回键
    private Button bt_shenqingzhuyejin;
    private LinearLayout ll_shenfenzheng;
    private LinearLayout ll_hukouben;
    private LinearLayout ll_jiehunzheng;
    private LinearLayout ll_fangchanzheng;
    private LinearLayout ll_xingchengzheng;
    private LinearLayout ll_gongzuozhengming;

    private TextView tv_xinyongfen;//用户佰信信用分
    /**
     * Request codes used to tell camera results from gallery results in onActivityResult.
     */
    private static final int MSG_TAKE_PHOTO = 1;
    private static final int CHOSE_PIC_PHOTO = 2;
    private String mFileName;
    private String mFilePath;
    private String sdPath;
    private String picPath;
    private String imageUri = "";
    private TextView tv_shenfenzheng;
    private TextView tv_hukouben;
    private TextView tv_jiehunzheng;
    private TextView tv_fangchanzheng;
    private TextView tv_xingchezheng;
    private TextView tv_gongzuozhengming;
    /**
     * Every status starts at "0", so a document type the server does not report is shown with the
     * "0" label.
     */
    private String status_shenfenzheng = "0";
    private String status_hukouben = "0";
    private String status_jiehunzheng = "0";
    private String status_fangchanzheng = "0";
    private String status_xingchezheng = "0";
    private String status_gongzuozhengming = "0";

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so views
     * are only touched there. Message 200 means the statuses are stored and 300 means the score is
     * stored; both come from network callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 200) {
                initData();
            } else if (msg.what == 300) {
                tv_xinyongfen.setText(baixin_score);
            }

        }
    };
    /**
     * Written by the score callback before message 300 is sent, and read only when that message is
     * handled.
     */
    private String baixin_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bai_xin_xin_yong);

        initView();
        getData();
    }

    private void getData() {

        // Falls back to "-1" when no user id has been saved.
        String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
        // The id is inserted as a quoted string; for uid 42 the body is {"user_id":"42"}.
        String json = "{\"user_id\":\"" + uid + "\"}";
        // Both requests run at the same time, so messages 200 and 300 can arrive in either order;
        // each updates only its own views.
        PostNetUtilOkhttp3.post(BaseUrl.USER_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Gson gson = new Gson();
                LoginUserBean loginUserBean = gson.fromJson(string, LoginUserBean.class);
                baixin_score = loginUserBean.getData().getBaixin_score();
                handler.sendEmptyMessage(300);
            }
        });

        PostNetUtilOkhttp3.post(BaseUrl.renzhengzhuangtai, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                System.out.println(">>>>qsf>>" + string);
                Gson gson = new Gson();
                XinYongRenZhengBean xinYongRenZhengBean = gson.fromJson(string, XinYongRenZhengBean.class);
                List<XinYongRenZhengBean.DataBean> data = xinYongRenZhengBean.getData();

                // With a null or empty list no status changes, but message 200 is still sent, so
                // every label shows the "0" text.
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        String type_name = data.get(i).getType_name();
                        // Type names that match no case are ignored; if a name appears twice, the
                        // later entry's status wins.
                        switch (type_name) {
                            case "身份证":
                                status_shenfenzheng = data.get(i).getStatus();
                                break;
                            case "户口本":
                                status_hukouben = data.get(i).getStatus();
                                break;
                            case "结婚证":
                                status_jiehunzheng = data.get(i).getStatus();
                                break;
                            case "房产证":
                                status_fangchanzheng = data.get(i).getStatus();
                                break;
                            case "行车证":
                                status_xingchezheng = data.get(i).getStatus();
                                break;
                            case "工作证明":
                                status_gongzuozhengming = data.get(i).getStatus();
                                break;
                        }
                    }
                }

                // Sent only after the whole loop, so initData reads every status update at once.
                handler.sendEmptyMessage(200);
            }
        });

    }

    /**
     * Applies each stored status string to its matching label; runs on the handler's thread after
     * message 200.
     */
    private void initData() {

        isRenZheng(status_shenfenzheng, tv_shenfenzheng);
        isRenZheng(status_hukouben, tv_hukouben);
        isRenZheng(status_jiehunzheng, tv_jiehunzheng);
        isRenZheng(status_fangchanzheng, tv_fangchanzheng);
        isRenZheng(status_xingchezheng, tv_xingchezheng);
        isRenZheng(status_gongzuozhengming, tv_gongzuozhengming);
    }

    /**
     * Maps "0" to the not-certified text and "1" to the certified text; any other value, for
     * example "2", shows the pending-review text.
     */
    private void isRenZheng(String type, TextView textView) {
        if (type.equals("0")) {
            textView.setText("未认证");
        } else if (type.equals("1")) {

            textView.setText("已认证");
        } else {
            textView.setText("待审核");
        }
    }

    /**
     * The six document rows, the back arrow, the score text and the apply button get this activity
     * as their click listener; the status TextViews are display-only.
     */
    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        tv_xinyongfen = (TextView) findViewById(R.id.tv_xinyongfen);
        tv_xinyongfen.setOnClickListener(this);

        bt_shenqingzhuyejin = (Button) findViewById(R.id.bt_shenqingzhuyejin);
        bt_shenqingzhuyejin.setOnClickListener(this);

        ll_shenfenzheng = (LinearLayout) findViewById(R.id.ll_shenfenzheng);
        ll_shenfenzheng.setOnClickListener(this);
        ll_hukouben = (LinearLayout) findViewById(R.id.ll_hukouben);
        ll_hukouben.setOnClickListener(this);
        ll_jiehunzheng = (LinearLayout) findViewById(R.id.ll_jiehunzheng);
        ll_jiehunzheng.setOnClickListener(this);
        ll_fangchanzheng = (LinearLayout) findViewById(R.id.ll_fangchanzheng);
        ll_fangchanzheng.setOnClickListener(this);
        ll_xingchengzheng = (LinearLayout) findViewById(R.id.ll_xingchengzheng);
        ll_xingchengzheng.setOnClickListener(this);
        ll_gongzuozhengming = (LinearLayout) findViewById(R.id.ll_gongzuozhengming);
        ll_gongzuozhengming.setOnClickListener(this);

        tv_shenfenzheng = (TextView) findViewById(R.id.tv_shenfenzheng);
        tv_hukouben = (TextView) findViewById(R.id.tv_hukouben);
        tv_jiehunzheng = (TextView) findViewById(R.id.tv_jiehunzheng);
        tv_fangchanzheng = (TextView) findViewById(R.id.tv_fangchanzheng);
        tv_xingchezheng = (TextView) findViewById(R.id.tv_xingchezheng);
        tv_gongzuozhengming = (TextView) findViewById(R.id.tv_gongzuozhengming);

    }

    /**
     * Each document row stores its tag in TYPE before opening the chooser, so the later upload is
     * filed under that tag.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.bt_shenqingzhuyejin:

                shenQingZhuYeJin();
                break;
            case R.id.ll_shenfenzheng:
                TYPE = "shenfenzheng";
                upImage();
                break;
            case R.id.ll_hukouben:
                TYPE = "hukouben";
                upImage();
                break;
            case R.id.ll_jiehunzheng:
                TYPE = "jiehunzheng";
                upImage();
                break;
            case R.id.ll_fangchanzheng:
                TYPE = "fangchanzheng";
                upImage();
                break;
            case R.id.ll_xingchengzheng:
                TYPE = "xingchezheng";
                upImage();
                break;
            case R.id.ll_gongzuozhengming:
                TYPE = "gongzuozhengming";
                upImage();
                break;
        }

    }

    /**
     * Stays null until a document row is tapped; while it is null, onActivityResult skips the
     * upload.
     */
    private String TYPE = null;

    /**
     * Posts the user id, then shows the reply's "msg" field as a toast through showToastInThread,
     * because the callback runs off the UI thread. If "msg" is missing, JSONObject.get throws, the
     * exception is only printed and no toast appears.
     */
    private void shenQingZhuYeJin() {

        String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");
        String json = "{\"user_id\":\"" + uid + "\"}";
        PostNetUtilOkhttp3.post(BaseUrl.shenqingzhuyejin, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    Object msg = jsonObject.get("msg");
                    ToastUtil.showToastInThread(BaiXinXinYongActivity.this, msg.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Item index 0 opens the camera and index 1 opens the gallery; dismissing the dialog does
     * neither.
     */
    private void upImage() {

        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍摄照片", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                takePhoto();
                                break;
                            case 1:
                                chosePic();
                                break;
                        }
                    }
                }).show();
    }

    private void chosePic() {
        // Picks from external image storage; the chosen content URI comes back in onActivityResult
        // under CHOSE_PIC_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CHOSE_PIC_PHOTO);
    }

    /**
     * The target directory and file name are kept in fields because the camera result carries no
     * path and onActivityResult rebuilds it from them.
     */
    private void takePhoto() {
        FileUtils.init();
        mFilePath = FileUtils.getFileDir() + File.separator;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = new File(mFilePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            String uid = (String) SPUtil.getParam(this, SPUtil.USER_ID, "-1");

            // The name is the current milliseconds followed by the user id; at time 1000 with uid
            // 42 it becomes IMG-100042.jpg.
            mFileName = "IMG-" + System.currentTimeMillis() + uid + ".jpg";
            File file = new File(path, mFileName);
            // Removes a leftover file with the same name so the capture writes a new file.
            if (file.exists()) {
                file.delete();
            }
            FileUtils.startActionCapture(this, file, MSG_TAKE_PHOTO);
        } else {
            // When external storage is not mounted, no camera is launched and only a log line is
            // written.
            Log.e("main", "sdcard not exists");
        }

    }

    private static final int TAKE_PHOTO = 201;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case MSG_TAKE_PHOTO:
                // Rebuilt from the fields that takePhoto set; mFilePath already ends with a
                // separator, so plain concatenation gives a valid path.
                String path = mFilePath + mFileName;
                if (TYPE != null) {
                    QiNiuUtils.upImage(this, path, TYPE);
                }
                break;
            case CHOSE_PIC_PHOTO:
                // picker was cancelled, nothing selected
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri uri = data.getData();

                ContentResolver cr = getContentResolver();

                // Queries the picked content URI so that its DATA column can give a file system
                // path, which the upload call takes instead of a URI.
                Cursor cursor = cr.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the provider
                        // has no DATA column.
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String string = cursor.getString(columnIndex);
                        if (TYPE != null) {
                            QiNiuUtils.upImage(this, string, TYPE);
                        }
                    }
                    cursor.close();
                }
                break;
            default:
                break;
        }
    }
}
