/*
 * Shows the signed-in user's profile: masked phone number, nickname, referrer name and phone, the
 * number shown from the true_name field, and the avatar. onCreate binds the views and calls
 * getData, which posts the stored user id. On OkHttp's thread, parthJson copies the reply into
 * string fields and sends message 302. The handler then runs initData on the main thread to write
 * those fields into the views. The back button is the only click handled.
 */
package com.melmevo.baixinshop.activity.myCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.LoginUserBean;
import com.melmevo.baixinshop.utils.BaseUrl;
import com.melmevo.baixinshop.utils.PostNetUtilOkhttp3;
import com.melmevo.baixinshop.utils.PublicUtils;
import com.melmevo.baixinshop.utils.SPUtil;
import com.melmevo.baixinshop.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyCenterActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_go_back;
    private ImageView iv_user_icon;
    private TextView tv_user_mobile;
    private TextView tv_user_name;
    private TextView tv_tui_jian_name;
    private TextView tv_tui_jian_mobile;
    /**
     * These fields are written by parthJson on the network thread and read by initData after
     * message 302, so they stay null until a reply is parsed.
     */
    private String mobile;
    private String user_name;
    private String avatar;
    private String recommend_name;
    private String recommend_mobile;
    private TextView tv_bai_xin_num;
    private String true_name;

    /**
     * Built with the activity on the main thread, so initData's view updates run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 302) {
                initData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        //初始化控件
        initView();
        //获取用户数据
        getData();
    }

    private void initView() {
        iv_go_back = (ImageView) findViewById(R.id.iv_go_back);
        iv_go_back.setOnClickListener(this);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_mobile = (TextView) findViewById(R.id.tv_user_mobile);
        tv_bai_xin_num = (TextView) findViewById(R.id.tv_bai_xin_num);
        //推荐人姓名
        tv_tui_jian_name = (TextView) findViewById(R.id.tv_tui_jian_name);
        //推荐人账号
        tv_tui_jian_mobile = (TextView) findViewById(R.id.tv_tui_jian_mobile);
    }

    //给控件铺设数据
    private void initData() {
        //电话号码添加隐藏
        tv_user_mobile.setText(mobile.substring(0, 3) + "*****" + mobile.substring(7));
        //用户昵称
        tv_user_name.setText(user_name);
        //推荐人名字
        tv_tui_jian_name.setText(recommend_name);
        //推荐人手机号码
        tv_tui_jian_mobile.setText(recommend_mobile);
        //白馨号
        tv_bai_xin_num.setText(true_name);
        //用户头像
        PublicUtils.setNetImage(this, BaseUrl.BASE_URL + avatar, iv_user_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
        }

    }

    /**
     * The request body is {"user_id":"<id>"}; when no id is stored, the default "" is sent.
     */
    public void getData() {
        Object uID = SPUtil.getParam(this, SPUtil.USER_ID, "");
        String json = "{\"user_id\":" + "\"" + uID + "\"" + "}";
        PostNetUtilOkhttp3.post(BaseUrl.USER_URL, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtil.showToastInThread(MyCenterActivity.this, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the background thread, so only the parsed values pass to the UI, through
                // the handler.
                String string = response.body().string();
                parthJson(string);
            }
        });
    }

    /**
     * Takes every field from the one data object of the parsed reply.
     */
    private void parthJson(String string) {
        Gson gson = new Gson();
        LoginUserBean loginUserBean = gson.fromJson(string, LoginUserBean.class);
        //手机号
        mobile = loginUserBean.getData().getMobile();
        //用户名
        user_name = loginUserBean.getData().getUser_name();
        //用户头像
        avatar = loginUserBean.getData().getAvatar();
        //推荐人名字
        recommend_name = loginUserBean.getData().getRecommend_name();
        //推荐人联系电话
        recommend_mobile = loginUserBean.getData().getRecommend_mobile();
        //白馨号
        true_name=loginUserBean.getData().getTrue_name();

        // Sent only after all six fields are set, so initData always sees a complete profile.
        Message message = new Message();
        message.what = 302;
        handler.sendMessage(message);
    }
}
