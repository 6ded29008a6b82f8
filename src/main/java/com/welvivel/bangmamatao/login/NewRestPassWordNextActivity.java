/*
 * Second step of a password reset, which receives the phone number and new password from
 * NewRestPasswordActivity. On entry it asks the server to text a verification code and starts a
 * 60-second countdown on the resend button. On reset, the phone, encrypted new password, device id
 * and code are posted together. A stat 200 reply opens the home activity and calls doPushJump("0")
 * on it. The handler and handlerTime are shared between the first send, the resend button and the
 * timeback runnable.
 */
package com.welvivel.bangmamatao.login;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.MobileConfig;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.UserInfo;
import com.welvivel.bangmamatao.home.BangMaMaTaoHomeActivity;

public class NewRestPassWordNextActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button code_button;
    private EditText messagecode;
    private String phone_num;
    private String pass_num;
    private Handler handler;
    /**
     * Seconds left before the code button is enabled again; reset to 60 before each send and
     * decremented by timeback once per second.
     */
    private int handlerTime = 60;

    @Override
    protected void setContentView() {
        // All setup happens here while initializeViews and initializeData stay empty. The extras
        // are read before sendCode, so phone_num is already set when the first request goes out.
        setContentView(R.layout.register_bind_phone_next);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("重置密码");
        phone_num = getIntent().getStringExtra(NewRestPasswordActivity.phone_string);
        pass_num = getIntent().getStringExtra(NewRestPasswordActivity.password_string);
        TextView email_adress_text = (TextView) findViewById(R.id.tips_text);
        email_adress_text.setText(Html.fromHtml("我们已给您的手机发送短信动态验证码," + "请填写获取的验证码后," + "点击重置."));
        code_button = (Button) findViewById(R.id.code);
        code_button.setOnClickListener(this);
        messagecode = (EditText) findViewById(R.id.messagecode);
        Button finish_button = (Button) findViewById(R.id.finish_button);
        finish_button.setOnClickListener(this);
        finish_button.setText("重置");
        Button jump_button = (Button) findViewById(R.id.jump_button);
        jump_button.setOnClickListener(this);
        // jump_button and jump_textview get listeners but are hidden with GONE.
        jump_button.setVisibility(View.GONE);
        TextView jump_textview = (TextView) findViewById(R.id.jump_textview);
        jump_textview.setOnClickListener(this);
        jump_textview.setVisibility(View.GONE);
        handler = new Handler();

        //发送短信
        handlerTime = 60;
        // The countdown and the first SMS start together on entry. The button is disabled so no
        // second code can be requested until timeback re-enables it.
        handler.post(timeback);
        code_button.setEnabled(false);
        sendCode(phone_num);

    }

    @Override
    protected void initializeViews() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.code:
                // A resend repeats the entry steps. It can only happen after timeback has
                // re-enabled the button, so two countdown chains do not overlap.
                handlerTime = 60;
                handler.post(timeback);
                code_button.setEnabled(false);
                sendCode(phone_num);
                break;
            case R.id.finish_button:
                verify();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.jump_button:
                doReg(phone_num, pass_num);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread, showing the current value and reposting itself one second later.
     * Starting from 60, the label shows 60 down to 0 over about 61 seconds. The next run, with
     * handlerTime at -1, restores the plain label and enables the button without posting again.
     */
    Runnable timeback = new Runnable() {
        @Override
        public void run() {
            if (handlerTime >= 0) {
                code_button.setText("发送验证码(" + handlerTime + ")");
                handler.postDelayed(this, 1000);
                handlerTime--;
            } else {
                code_button.setText("发送验证码");
                code_button.setEnabled(true);
            }
        }
    };

    /**
     * Requests an SMS code for the phone along with the device id. Success and error replies both
     * only show the server's message, and a failure does not stop the countdown already running.
     */
    private void sendCode(String phoneNum) {

        RequestInformation request = new RequestInformation("http://api.shop.example/profile/phonesms", "POST");
        MobileConfig config = MobileConfig.getMobileConfig(this);
        request.addPostParams("phone", phone_num);
        request.addPostParams("udid", config.getIemi());
        request.setCallback(new JsonCallback<BaseEntity>() {
            @Override
            public void onCallback(BaseEntity callback) {

                if (callback == null) {
                    Utils.showMessage("数据为空 ");
                } else if (callback.getStat() == 200) {
                    Utils.showMessage(callback.getMsg());
                } else {
                    Utils.showMessage(callback.getMsg());
                }
            }

            @Override
            public void onFailure(AppException e) {
                Utils.showMessage("获取网络数据失败");
            }
        }.setReturnType(BaseEntity.class));
        request.execute();
    }

    /**
     * An empty code is rejected locally without a request; any non-empty text is sent and the
     * server decides whether it matches.
     */
    private void verify() {

        if (messagecode.getText().toString() != null && !"".equals(messagecode.getText().toString())) {
            RequestInformation request = new RequestInformation("https://api.shop.example/profile/resetpwd", "POST");
            MobileConfig config = MobileConfig.getMobileConfig(this);
            request.addPostParams("phone", phone_num);
            // The new password chosen on the previous screen travels with the code, so the reset
            // completes in this single request.
            request.addPostParams("pwd", Utils.encryption(pass_num));
            request.addPostParams("udid", config.getIemi());
            request.addPostParams("code", messagecode.getText().toString());
            request.setCallback(new JsonCallback<BaseEntity>() {
                @Override
                public void onCallback(BaseEntity callback) {
                    if (callback != null) {
                        if (callback.getStat() == 200) {
                            Utils.showMessage(callback.getMsg());
                            Intent acountIntent = new Intent(NewRestPassWordNextActivity.this, BangMaMaTaoHomeActivity.class);
                            startActivity(acountIntent);
                            BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
                            // On success the home activity is started and the application's
                            // bangMaMaTaoHomeActivity reference is called with "0". A null reply
                            // shows nothing.
                            application.bangMaMaTaoHomeActivity.doPushJump("0");
                        } else {
                            Utils.showMessage(callback.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(AppException e) {
                    Utils.showMessage("获取网络数据失败");
                }
            }.setReturnType(BaseEntity.class));
            request.execute();
        } else {
            Utils.showMessage("验证码不正确，请重新输入");
        }
    }

    /**
     * Posts the phone and password as a registration with the device id, keeping a progress dialog
     * open until either callback fires. A stat 200 reply opens home as verify does. Any other
     * non-null reply shows the message and closes this screen, while a null reply leaves it open.
     */
    private void doReg(String account, String pwd) {
        showProgressDialog("正在注册" + Utils.trans(R.string.app_name) + "，请稍候...");
        RequestInformation request = new RequestInformation("https://api.shop.example/index/reg", "POST");
        MobileConfig config = MobileConfig.getMobileConfig(this);
        request.addPostParams("account", account);
        request.addPostParams("pwd", Utils.encryption(pwd));
        request.addPostParams("udid", config.getIemi());
        request.setCallback(new JsonCallback<UserInfo>() {
            @Override
            public void onCallback(UserInfo callback) {
                cancelProgressDialog();
                if (callback == null) {
                    Utils.showMessage("获取数据失败");
                } else if (callback.getStat() == 200) {
                    Utils.showMessage(callback.getMsg());
                    Intent intent = new Intent(NewRestPassWordNextActivity.this, BangMaMaTaoHomeActivity.class);
                    startActivity(intent);
                    BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();
                    application.bangMaMaTaoHomeActivity.doPushJump("0");
                    finish();
                } else {
                    Utils.showMessage(callback.getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(AppException e) {
                cancelProgressDialog();
                Utils.showMessage("获取网络数据失败");
            }
        }.setReturnType(UserInfo.class));
        request.execute();

    }

}
