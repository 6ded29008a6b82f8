/*
 * Handles phone-and-password sign-in. The saved phone number is prefilled, and a tap on the submit
 * button validates both fields. A valid pair is then posted to the login endpoint with device
 * details read from MobileConfig. A stat 200 reply hands its user info to BangMaMaTaoApplication
 * and closes the screen, while other results only show a message. Separate links open registration
 * and password reset, and the back area closes the screen.
 */
package com.welvivel.bangmamatao.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.MobileConfig;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.entity.UserInfo;
import com.welvivel.bangmamatao.register.RegisterMainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Preference key for the last phone number that passed validation; written in checkField and
     * read back in initializeData.
     */
    public static final String login_phone = "login_phone";
    private Button loginButton;
    private EditText editAccount;
    private EditText editpass;
    private TextView tv_edit;
    private TextView forget_password;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initializeViews() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        editAccount = (EditText) findViewById(R.id.editAccount);
        editpass = (EditText) findViewById(R.id.passwordAccount);
        loginButton = (Button) findViewById(R.id.post_button);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        tv_edit.setText("注册");
        tv_edit.setVisibility(View.VISIBLE);
        // When a caller sets from_login to true, the register link is hidden; INVISIBLE keeps its
        // space in the layout. Without the extra the value defaults to false and the link stays
        // visible.
        boolean from_login = getIntent().getBooleanExtra("from_login", false);
        if (from_login) {
            tv_edit.setVisibility(View.INVISIBLE);
        }
        forget_password = (TextView) findViewById(R.id.forget_password);
        forget_password.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Uses views assigned in initializeViews, so that method must have run first or these
        // fields are still null.
        loginButton.setOnClickListener(this);
        String phone = SharedPreferenceTool.getInstance().getString(
                login_phone, "");
        editAccount.setText(phone);
        // With a remembered number the cursor goes straight to the password field; an empty stored
        // value leaves focus where the layout puts it.
        if (!phone.equals("")) {
            editpass.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.post_button:
                checkField();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(LoginActivity.this,
                        RegisterMainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.forget_password:
                Intent intent_forget = new Intent(LoginActivity.this, NewRestPasswordActivity.class);
                startActivity(intent_forget);

                break;
            default:
                break;
        }
    }

    /**
     * Validates in order and stops at the first problem: the phone must pass matchPhone, then the
     * password needs at least 6 characters. The number is saved and the request sent only when
     * both pass, so a rejected entry does not overwrite the remembered phone.
     */
    private void checkField() {
        if (editAccount.getText() == null || editAccount.getText().equals("")
                || !matchPhone(editAccount.getText().toString())) {
            Utils.showMessage("请输入手机号");
            editAccount.requestFocus();
        } else if (editpass.getText() == null || editpass.getText().equals("")
                || editpass.getText().length() < 6) {
            Utils.showMessage("请输入6位以上密码");
            editpass.requestFocus();
        } else {

            SharedPreferenceTool.getInstance().saveString(
                    login_phone,
                    editAccount.getText().toString());
            doLogin(editAccount.getText().toString(), editpass.getText().toString());
        }
    }

    private void doLogin(String account, String pwd) {
        showProgressDialog("正在登录" + Utils.trans(R.string.app_name) + "，请稍候...");
        RequestInformation request = new RequestInformation("https://api.shop.example/index/login", "POST");
        try {
            MobileConfig config = MobileConfig.getMobileConfig(this);
            request.addPostParams("account", account);
            request.addPostParams("pwd", Utils.encryption(pwd));
            request.addPostParams("udid", config.getIemi());
            request.addPostParams("system_name", config.getOS());
            request.addPostParams("system_version", config.getMobileOsVersion());
            // Model and carrier names are URL-encoded as UTF-8, a charset Java always supports, so
            // the catch below is not expected to run. If it did, the parameters after the failing
            // one would be left out of the request.
            request.addPostParams("platform", URLEncoder.encode(config.getMobileModel(), "utf-8"));
            request.addPostParams("carrier", URLEncoder.encode(config.getSimOperatorName(), "utf-8"));
            request.addPostParams("app_version", config.getPkgVerCode() + "");
            request.addPostParams("app_channel", config.getCurrMarketName());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setCallback(new JsonCallback<UserInfo>() {
            @Override
            public void onCallback(UserInfo callback) {
                cancelProgressDialog();
                if (callback == null) {
                    Utils.showMessage("获取数据失败");
                } else if (callback.getStat() == 200) {
                    BangMaMaTaoApplication.setUserInfo(callback.getUserinfo());
                    finish();
                } else {
                    Utils.showMessage(callback.getMsg());
                }
            }

            @Override
            public void onFailure(AppException e) {
                // Failure also dismisses the progress dialog, so the dialog is closed on either
                // outcome.
                cancelProgressDialog();
                Utils.showMessage("获取网络数据失败");
            }
        }.setReturnType(UserInfo.class));
        request.execute();

    }

    /**
     * The pattern must match the whole text: exactly 11 digits, or a plus sign followed by three
     * or more digits. For example 12345678901 passes and 1234567890 fails, and +861 passes while
     * +86 fails.
     */
    private boolean matchPhone(String text) {
        Pattern pattern = Pattern.compile("(\\d{11})|(\\+\\d{3,})");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

}
