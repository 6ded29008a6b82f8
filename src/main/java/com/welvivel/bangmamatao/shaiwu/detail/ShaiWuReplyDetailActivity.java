/*
 * Shows one comment with its replies and lets a logged-in user post a reply to it. setContentView
 * reads the comment id from the serialized "Reply_entity" extra. initListViews creates the shared
 * reply list and adapter and shows the progress dialog. getDetailTask then fetches the comment and
 * its replies, fills the header views and refills that same list. getDetailTask needs conment_id,
 * entities and listAdapter set first. A successful post from doSendReply reloads the detail
 * through getDetailTask, so new replies appear. Both requests share one lazily created progress
 * dialog.
 */
package com.welvivel.bangmamatao.shaiwu.detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseEntity;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.shaiwu.detail.adapter.ShaiWuReplyDetailAdapter;
import com.welvivel.bangmamatao.shaiwu.detail.entity.CommentEntity;
import com.welvivel.bangmamatao.shaiwu.detail.entity.ReplyDetailEntity;
import com.welvivel.bangmamatao.shaiwu.detail.entity.SecondCommentEntity;
import com.welvivel.bangmamatao.shaiwu.view.RoundImageView;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 爆料回复详情
 */
public class ShaiWuReplyDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Send button; its clicks go through onClick by view id.
     */
    private Button send_button;// 回复按钮

    /**
     * Id of the comment whose replies are shown; it stays null when the intent has no
     * "Reply_entity" extra.
     */
    private String conment_id;// 评论ID
    private ListView home_listview;
    private ShaiWuReplyDetailAdapter listAdapter;
    /**
     * Backing list shared with listAdapter; getDetailTask clears and refills this same instance,
     * so the adapter only sees changes after notifyDataSetChanged.
     */
    private ArrayList<SecondCommentEntity> entities;

    private EditText etSendMsg;

    /**
     * Created by startProgressDialog and set back to null by stopProgressDialog, so null means no
     * dialog is held.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_experience_reply);

        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("回复详情");

        send_button = (Button) findViewById(R.id.btnSendMsg);
        send_button.setOnClickListener(this);
        // Only the id is kept from the passed comment; the header fields are filled later from the
        // server response, not from this object.
        CommentEntity comment = (CommentEntity) getIntent()
                .getSerializableExtra("Reply_entity");
        if (comment != null) {
            conment_id = comment.getId();
        }
        etSendMsg = (EditText) findViewById(R.id.etSendMsg);
    }

    @Override
    protected void initializeViews() {
        // 初始化listview
        initListViews();
    }

    @Override
    protected void initializeData() {
        // 等到评论信息
        getDetailTask(conment_id);
    }

    // 初始化listview
    private void initListViews() {
        home_listview = (ListView) findViewById(R.id.pull_refresh_list);
        home_listview.setOnItemClickListener(this);
        listAdapter = new ShaiWuReplyDetailAdapter(this);
        entities = new ArrayList<SecondCommentEntity>();
        // The adapter gets the list before any data arrives; later loads change this list instead
        // of replacing it.
        listAdapter.setEntities(entities);
        home_listview.setAdapter(listAdapter);
        // Shown before the first load; getDetailTask dismisses it on any response or on failure.
        startProgressDialog();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnSendMsg: {
                // Posting needs a logged-in user; otherwise the login screen opens and the typed
                // text is kept.
                if (BangMaMaTaoApplication.getUserInfo() == null) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    Utils.showMessage("您还没登陆");
                } else {
                    if (verify()) {
                        doSendReply(etSendMsg.getText().toString());
                    }
                }
                break;
            }
            // Last case, so the missing break has no effect.
            case R.id.rl_back: {
                finish();
            }
        }
    }

    /**
     * Returns true only for text of 2 to 40 characters inclusive, counted as Java chars; e.g. "a"
     * fails the minimum and a 41-character string fails the maximum, and each failure shows its
     * own message.
     */
    private boolean verify() {
        if (etSendMsg.getText() == null || etSendMsg.getText().toString().equals("")) {
            Utils.showMessage("你输入的内容为空");
        } else if (etSendMsg.getText().toString().length() < 2) {
            Utils.showMessage("请输入2个字符以上");
        } else if (etSendMsg.getText().toString().length() > 40) {
            Utils.showMessage("请输入40个字符以内");
        } else {
            return true;
        }
        return false;
    }

    private void doSendReply(String s) {
        startProgressDialog();
        // The reply text is URL-encoded so spaces, ampersands or non-ASCII characters cannot break
        // the query; the id is appended without encoding.
        String url = "http://phone.shop.example/bask/reply?id=" + conment_id + "&memo=" + encodeQueryValue(s);
        RequestInformation request = new RequestInformation(url, "GET");
        request.setCallback(new JsonCallback<BaseEntity>() {
            @Override
            public void onCallback(BaseEntity callback) {
                stopProgressDialog();
                // A null parsed result only dismisses the dialog, with no message.
                if (callback != null) {
                    if (callback.getStat() == 200) {
                        Utils.showMessage("\"评论\"成功");
                        // On status 200 the whole detail is fetched again so the new reply
                        // appears, then the input is cleared.
                        getDetailTask(conment_id);
                        ShaiWuReplyDetailActivity.this.etSendMsg.setText("");
                    } else {
                        Utils.showMessage(callback.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(AppException e) {
                stopProgressDialog();
                Utils.showMessage(Utils.trans(R.string.get_info_fail));
            }
        }
                .setReturnType(BaseEntity.class));
        request.execute();
    }


    /**
     * UTF-8 is a charset every JVM must support, so the checked exception is wrapped as unchecked
     * instead of being declared.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reuses the current dialog if there is one, so repeated calls show a single dialog.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中...");
        }

        progressDialog.show();
    }

    /**
     * Setting the field to null makes the next start build a fresh dialog; a second call in a row
     * does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Rows are registered for clicks, but a click takes no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * 获取回复内容
     *
     * @param id
     */
    private void getDetailTask(String id) {
        // Fetches the comment and its reply list for the given id; it serves both the first load
        // and the refresh after a post.
        String url = "http://phone.shop.example/bask/replyinfo?id=" + id;
        RequestInformation request = new RequestInformation(url, "GET");
        request.setCallback(new JsonCallback<ReplyDetailEntity>() {
            @Override
            public void onCallback(ReplyDetailEntity callback) {
                // Runs for every reply, a null result and a missing detail included.
                stopProgressDialog();
                // Header views are looked up again on each response instead of being cached.
                if (callback != null) {
                    if (callback.getStat() == 200) {
                        if (callback == null
                                || callback.getDetail() == null) {
                            return;
                        }
                        // 用户名
                        TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
                        tv_nickname.setText(callback.getDetail().getNickname());
                        // 时间
                        TextView tv_time = (TextView) findViewById(R.id.tv_time);
                        tv_time.setText(callback.getDetail().getAdd_time());
                        // 内容
                        TextView tv_content = (TextView) findViewById(R.id.tv_content);
                        tv_content.setText(callback.getDetail().getMemo());
                        // 头像
                        RoundImageView forum_review_avatar = (RoundImageView) findViewById(R.id.forum_review_avatar);
                        ImageLoader.getInstance().displayImage(callback.getDetail().getFace(), forum_review_avatar, BangMaMaTaoApplication.getGlobalImgOptions());
                        // 回复列表
                        ArrayList<SecondCommentEntity> secondCommentEntitys = callback.getList();
                        entities.clear();
                        if (secondCommentEntitys != null) {
                            entities.addAll(secondCommentEntitys);
                        }
                        listAdapter.notifyDataSetChanged();

                    } else {
                        // A status other than 200 shows the server message and keeps the previous
                        // header and list.
                        Utils.showMessage(callback.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(AppException e) {
                // On a network failure the message is shown and any content already displayed
                // stays.
                Utils.showMessage("获取网络数据失败");
                stopProgressDialog();
            }
        }
                .setReturnType(ReplyDetailEntity.class));
        request.execute();
    }
}
