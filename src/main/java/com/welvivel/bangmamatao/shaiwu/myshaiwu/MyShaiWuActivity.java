/*
 * Lists the current user's posts page by page in a pull-to-refresh view and opens a post's detail
 * screen when a row is tapped. All loading goes through onRefresh, which builds the page URL and
 * handles the result. initializeViews asks the view for an initial refresh in reload mode.
 * currPage is moved forward before each request and moved back on any failure, so the next
 * load-more asks for the same page again. entities is the single list shared with the adapter: a
 * reload clears it and load-more appends to it. msgInfoTv shows failure text.
 */
package com.welvivel.bangmamatao.shaiwu.myshaiwu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshView;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuDetailActivity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuListEntity;
import com.welvivel.bangmamatao.shaiwu.myshaiwu.adapter.MyShaiWuAdapter;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 我的爆料
 */
public class MyShaiWuActivity extends BaseFragmentActivity implements
        View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {
    private PullToRefreshView home_listview;
    private ArrayList<ShaiWuEntity> entities;
    private MyShaiWuAdapter myShaiWuAdapter;
    /**
     * Page last requested, starting at 1; it is moved back by one whenever a request fails.
     */
    private int currPage = 1;
    private CustomProgressDialog progressDialog = null;
    /**
     * Made visible with failure text when a load fails, and hidden again after a successful page.
     */
    private TextView msgInfoTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.forum_myreview);
        RelativeLayout rl_back = (RelativeLayout) this
                .findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的爆料");

        msgInfoTv = (TextView) findViewById(R.id.msgInfoTv);

        // Created before the adapter is attached and handed to it; every later load changes this
        // same list.
        entities = new ArrayList<ShaiWuEntity>();
        home_listview = (PullToRefreshView) findViewById(R.id.comment_listview);
        home_listview.setOnRefreshListener(this);
        home_listview.setOnItemClickListener(this);
        myShaiWuAdapter = new MyShaiWuAdapter(this);
        home_listview.setAdapter(myShaiWuAdapter);
        myShaiWuAdapter.setEntities(entities);
    }

    @Override
    protected void initializeViews() {
        home_listview.initRefresh(PullToRefreshView.MODE_RELOAD);
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        Intent authorIntent = new Intent(this, ShaiWuDetailActivity.class);
        // Takes the post id from the adapter's row at the clicked position, not from entities
        // directly.
        authorIntent.putExtra("ShaiWuId", ((ShaiWuEntity) parent.getAdapter()
                .getItem(position)).getId());
        startActivity(authorIntent);
    }

    @Override
    public void onRefresh(final int mode) {
        // mode 0 reloads from the first page, anything else loads the next page
        currPage = mode == PullToRefreshView.MODE_RELOAD ? 1 : ++currPage;

        // E.g. after pages 1 and 2 have loaded, a load-more asks for page=3 and a reload asks for
        // page=1.
        final StringBuilder sb = new StringBuilder("http://phone.shop.example"
                + "/bask/my" + "?page=" + currPage);
        RequestInformation request = new RequestInformation(sb.toString(), "GET");
        request.setCallback(new JsonCallback<ShaiWuListEntity>() {

            @Override
            public void onCallback(ShaiWuListEntity shaiWuListEntity) {
                stopProgressDialog();

                // A null result counts as a failure: the page is moved back (a load-more of page 3
                // leaves currPage at 2) and the list is hidden behind the failure text.
                if (shaiWuListEntity == null) {
                    currPage = currPage - 1;
                    msgInfoTv.setText(R.string.get_info_fail);
                    msgInfoTv.setVisibility(View.VISIBLE);
                    home_listview.setVisibility(View.GONE);
                    home_listview.onRefreshComplete(mode, true);
                } else if (shaiWuListEntity.getStat() == 200) {
                    msgInfoTv.setVisibility(View.GONE);
                    home_listview.setVisibility(View.VISIBLE);
                    // A reload replaces the rows and a load-more appends them; a null list adds
                    // nothing but still counts as success.
                    if (mode == PullToRefreshView.MODE_RELOAD) {
                        entities.clear();
                    }
                    if (shaiWuListEntity.getList() != null) {
                        entities.addAll(shaiWuListEntity.getList());
                    }
                    // Hands the adapter the same list it already holds before it is told the data
                    // changed.
                    myShaiWuAdapter.setEntities(entities);
                    home_listview.onRefreshComplete(mode);
                    myShaiWuAdapter.notifyDataSetChanged();
                } else {
                    stopProgressDialog();
                    currPage = currPage - 1;
                    msgInfoTv.setText(shaiWuListEntity.getMsg());
                    msgInfoTv.setVisibility(View.VISIBLE);
                    home_listview.onRefreshComplete(mode, true);
                }
            }

            @Override
            public void onFailure(AppException exception) {
                stopProgressDialog();
                // Moving the page back here means a failed load-more is retried with the same page
                // number.
                currPage = currPage - 1;
                // A network failure empties entities only on a reload.
                if (mode == PullToRefreshView.MODE_RELOAD) {
                    entities.clear();
                    myShaiWuAdapter.notifyDataSetChanged();
                }
                home_listview.onRefreshComplete(mode, true);
                msgInfoTv.setText(R.string.get_info_fail);
                msgInfoTv.setVisibility(View.VISIBLE);
            }
        }
                .setReturnType(ShaiWuListEntity.class));
        request.execute();
    }

    /**
     * Reuses the current dialog if there is one, otherwise creates it with the loading message.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中...");
        }

        progressDialog.show();
    }

    /**
     * Setting the field to null makes the next start build a fresh dialog; calling this when none
     * is held does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
