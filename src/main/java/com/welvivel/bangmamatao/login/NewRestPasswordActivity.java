/*
 * First step of a password reset: the user enters a phone number and the new password twice. After
 * local checks, a confirm dialog shows the number that will receive an SMS code. Confirming starts
 * NewRestPassWordNextActivity with the phone and password as extras under phone_string and
 * password_string, where the code request and the actual reset happen. The phone field is
 * prefilled from, and saved back to, the register_phone preference.
 */
package com.welvivel.bangmamatao.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewRestPasswordActivity extends BaseFragmentActivity implements View.OnClickListener{
    public static final String login_phone = "login_phone";
    public static final String register_phone = "register_phone";
    /**
     * Extra keys shared with NewRestPassWordNextActivity, which reads the phone and password back
     * under these names.
     */
    public static String phone_string="phone_num";
    public static String password_string="password_num";
    private Button regiButton;
    private EditText editAccount;
    private EditText editpass;
    private EditText editpassSu;
    private CustomDialog userBlackDialog;

    @Override
    protected void setContentView() {
        // Reuses the registration layout and relabels its title, password label and button for the
        // reset flow.
        setContentView(R.layout.activity_register);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("重置密码");
        TextView passwore_name=(TextView)findViewById(R.id.password_name);
        passwore_name.setText("重置密码");
        editAccount = (EditText) findViewById(R.id.editAccount);
        editpass = (EditText) findViewById(R.id.passwordAccount);
        editpassSu=(EditText) findViewById(R.id.sure_passwordAccount);
        regiButton = (Button) findViewById(R.id.post_button);
        regiButton.setOnClickListener(this);
        regiButton.setText("重置");
    }

    @Override
    protected void initializeViews() {

    }
    @Override
    protected void initializeData() {
        // regiButton already gets this listener in setContentView; setting it again replaces it
        // with the same one.
        regiButton.setOnClickListener(this);
        String phone = SharedPreferenceTool.getInstance().getString(
                register_phone, "");
        editAccount.setText(phone);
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
            default:
                break;
        }
    }

    /**
     * Same rule as the login screen: the whole text must be exactly 11 digits, or a plus sign and
     * at least three digits.
     */
    protected boolean matchPhone(String text) {
        Pattern pattern = Pattern
                .compile("(\\d{11})|(\\+\\d{3,})");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    private void checkField() {

        // The number is saved before validation, so even a rejected entry becomes the prefill next
        // time.
        SharedPreferenceTool.getInstance().saveString(
                register_phone,
                editAccount.getText().toString());
        // Checks run in order and stop at the first failure. The phone must match matchPhone, then
        // both password fields must be filled with the first at least 6 characters, then both
        // passwords must be identical. Only then is the confirm dialog shown.
        if (editAccount.getText() == null
                || editAccount.getText().equals("")
                || !matchPhone(editAccount.getText().toString())) {
            Utils.showMessage("请输入手机号");
            editAccount.requestFocus();
        } else if (editpass.getText() == null
                || editpass.getText().equals("")
                || editpassSu.getText() == null
                || editpassSu.getText().equals("")
                || editpass.getText().length()<6) {
            Utils.showMessage("请输入6位以上密码与确认密码");
            editpass.requestFocus();
        } else {
            if(!editpass.getText().toString().equals(editpassSu.getText().toString())){
                Utils.showMessage("两次密码输入不相同");
                editpassSu.requestFocus();
            }else {
                sureSendMsg();
            }
        }
    }

    /**
     * The dialog is built once and reused, and its message is reset on every call so it shows the
     * current number. The positive-button listener reads the fields when the dialog closes, so
     * edits made before confirming are what gets passed on.
     */
    private void sureSendMsg() {
        if(userBlackDialog==null) {
            userBlackDialog = new CustomDialog(NewRestPasswordActivity.this, new CustomDialogListener() {
                        @Override
                        public void onDialogClosed(int closeType) {
                            switch (closeType) {
                                case CustomDialogListener.BUTTON_POSITIVE:
                                    Intent intent=new Intent(NewRestPasswordActivity.this,NewRestPassWordNextActivity.class);
                                    intent.putExtra(phone_string,editAccount.getText().toString());
                                    intent.putExtra(password_string,editpass.getText().toString());
                                    startActivity(intent);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );
            userBlackDialog.setCancelable(true);
            userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
        }
        userBlackDialog.setCustomMessage("我们将发送动态验证码到这个号码，发送短信不产生任何费用 <font color=\"#FF5B91\">"+editAccount.getText().toString()+"</font>");
        if(userBlackDialog!=null){
            userBlackDialog.show();
        }
    }
}
