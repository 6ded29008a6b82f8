/*
 * Shows a paged list of entries loaded as JSON and opens the tapped entry's URL in
 * WebViewActivity. setContentView inflates the layout and calls initListViews, which wires the
 * pull-to-refresh list to this activity, calls initRefresh with MODE_RELOAD and shows the progress
 * dialog. The list view then calls onRefresh with a mode; onRefresh moves currPage, sends a GET
 * request, and its callback merges the page into entities, updates the adapter and reports through
 * onRefreshComplete. currPage and entities are shared by onRefresh and the callbacks, and every
 * callback path dismisses the dialog.
 */
package com.welvivel.bangmamatao.topics;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.SharedPreferenceTool;
import com.jack.utils.Trace;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.specialsell.ListViewCompat;
import com.welvivel.bangmamatao.topics.adapter.DianPuAdapter;
import com.welvivel.bangmamatao.topics.entity.DianPuEntity;
import com.welvivel.bangmamatao.topics.entity.DianPuListEntity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 店铺列表
 */
public class DianPuActivity extends BaseFragmentActivity implements
        View.OnClickListener, PullToRefreshViewWithDismiss.OnRefreshListener, AdapterView.OnItemClickListener {

    private View view;
    private CheckBox wifi_checkbox;

    private ListViewCompat home_listview;
    /**
     * Built lazily by startProgressDialog and set back to null by stopProgressDialog, so each load
     * after a dismissal creates a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    private TextView msgInfoTv;
    private DianPuAdapter dianPuAdapter;
    /**
     * The rows collected across pages; the adapter receives this same list on each successful
     * response.
     */
    private ArrayList<DianPuEntity> entities;
    /**
     * Page number of the last request, starting at 1. It moves forward before a load-more and back
     * after any failure, so a retry asks for the same page: on page 3, a load-more requests 4, and
     * a failure restores 3.
     */
    private int currPage = 1;
    private View listFooterView;

    @Override
    protected void setContentView() {
        // Inflated without a parent and then set as the content, so initListViews can look up
        // views inside it.
        view = getLayoutInflater().inflate(R.layout.activity_dainpu, null);
        setContentView(view);
        RelativeLayout rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ((TextView)this.findViewById(R.id.tv_title)).setText("店铺");
        initListViews(view);

    }

    @Override
    protected void initializeViews() {
    }

    @Override
    protected void initializeData() {
    }

    /**
     * Reuses the dialog if it has not been dismissed yet; otherwise it creates one with the
     * loading message.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * Clearing the field after dismiss makes the next startProgressDialog build a fresh dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the checkbox are also routed here, but its id has no case, so they fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.back_top:
                backTop();
                break;
            case R.id.rl_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void backTop() {
        home_listview.requestFocusFromTouch();
        home_listview.setSelection(0);
    }

    /**
     * The footer is added before setAdapter, as older ListView versions require. entities starts
     * empty and reaches the adapter only with the first successful response.
     */
    private void initListViews(View view) {
        msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
        home_listview = (ListViewCompat) view.findViewById(R.id.pull_refresh_grid);
        home_listview.setOnRefreshListener(this);
        home_listview.setOnItemClickListener(this);
        listFooterView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        home_listview.addFooterView(listFooterView);
        dianPuAdapter = new DianPuAdapter(this);
        entities = new ArrayList<DianPuEntity>();
        home_listview.setAdapter(dianPuAdapter);
        View scroll_layout = view.findViewById(R.id.scroll_layout);
        wifi_checkbox = (CheckBox) view.findViewById(R.id.pic_change);
        wifi_checkbox.setOnClickListener(this);
        wifi_checkbox.setVisibility(View.GONE);
        ImageButton back_top = (ImageButton) view.findViewById(R.id.back_top);
        back_top.setOnClickListener(this);
        home_listview.setScrollButton(scroll_layout);
        home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
        // The dialog stays up until one of the request callbacks dismisses it.
        startProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the checkbox from the "wifi_state" preference on every resume, defaulting to
        // true, even though the checkbox is hidden.
        wifi_checkbox.setChecked(SharedPreferenceTool.getInstance().getBoolean("wifi_state",true));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Because a footer is added, the adapter is wrapped and a tap on the footer row yields
        // null from getItem. That case, and entries with a null or empty URL, return without
        // starting anything.
        Intent intent = new Intent(this,WebViewActivity.class);
        DianPuEntity entity = (DianPuEntity) parent.getAdapter().getItem(position);
        if (entity == null || entity.getUrl() == null || entity.getUrl().equals("")) {
            return;
        }
        intent.putExtra("input_url", entity.getUrl());
        // The extras are read by WebViewActivity under these exact keys.
        intent.putExtra("actity_name", "店铺详情");
        intent.putExtra("back_home", false);
        intent.putExtra("is_from_list", false);
        startActivity(intent);
    }

    /**
     * Example: a pull sets page 1 and requests page 1; the next load-more requests page 2.
     */
    @Override
    public void onRefresh(int mode) {
        // mode 0 reloads from the first page, anything else loads the next page
        if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
            currPage = 1;
        } else {
            currPage++;
        }
        String url = "http://api.example/shop/shangpu?page=" + currPage;
        StringBuilder urlBuilder = new StringBuilder(url);
        RequestInformation requestInformation =  new RequestInformation(urlBuilder.toString(), "GET");
        requestInformation.setCallback(new JsonCallback<DianPuListEntity>() {
            @Override
            public void onCallback(DianPuListEntity responseInfo) {
                // A null response rolls the page back, shows the failure text, hides the list and
                // reports failure with load-more off.
                if (responseInfo == null) {
                    currPage --;
                    msgInfoTv.setText(R.string.get_info_fail);
                    msgInfoTv.setVisibility(View.VISIBLE);
                    home_listview.setVisibility(View.GONE);
                    home_listview.onRefreshComplete(mode, false, false);
                    stopProgressDialog();
                    return;
                }
                // Only stat 200 counts as success; any other stat goes to the branch that shows
                // the server's message.
                if (responseInfo.getStat() == 200) {
                    msgInfoTv.setVisibility(View.GONE);
                    if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
                        // A reload clears first, so only the new first page stays; a load-more
                        // appends after the rows already held.
                        entities.clear();
                    }
                    if (responseInfo.getList() != null) {
                        entities.addAll(responseInfo.getList());
                    }
                    // The adapter is given the same list instance each time, then told to redraw.
                    dianPuAdapter.setEntities(entities);
                    dianPuAdapter.notifyDataSetChanged();
                    Trace.d("dianPuAdapter.notifyDataSetChanged()");
                    // A reload always allows load-more, even if it returned nothing. A load-more
                    // allows it only if the page brought at least one row; for example, an empty
                    // page 5 turns load-more off.
                    boolean canLoadMore = false;
                    if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD){
                        canLoadMore = true;
                    } else{
                        if (responseInfo.getList() != null && responseInfo.getList().size() > 0) {
                            canLoadMore = true;
                        }
                    }
                    home_listview.onRefreshComplete(mode, true, canLoadMore);
                } else {
                    // The server refused: the page is rolled back and the server's message is
                    // shown, while the rows already loaded stay.
                    currPage--;
                    msgInfoTv.setText(responseInfo.getMsg());
                    msgInfoTv.setVisibility(View.VISIBLE);
                    home_listview.onRefreshComplete(mode, false, false);
                }
                // Reached by both stat branches, so the dialog closes whatever the outcome.
                stopProgressDialog();
            }

            @Override
            public void onFailure(AppException e) {
                // After a failed reload currPage drops from 1 to 0, so the next load-more asks for
                // page 1 again.
                currPage --;
                // Only a failed reload empties the list; a failed load-more keeps the rows shown.
                if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
                    entities.clear();
                    dianPuAdapter.notifyDataSetChanged();
                }
                home_listview.onRefreshComplete(mode, false, false);
                msgInfoTv.setText(R.string.get_info_fail);
                msgInfoTv.setVisibility(View.VISIBLE);
                stopProgressDialog();
            }
        }.setReturnType(DianPuListEntity.class));

        // Sends the request; the list and dialog are updated only from the callbacks above.
        requestInformation.execute();
    }
}
