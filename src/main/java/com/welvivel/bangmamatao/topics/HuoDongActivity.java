/*
 * Shows a paged list for the topic named in the launching intent and opens the tapped item's URL
 * in WebViewActivity. setContentView reads the topic id and title from the intent extras, then
 * calls initListViews, which gives the adapter the shared entities list, calls initRefresh with
 * MODE_RELOAD and shows the progress dialog. Each onRefresh from the list view moves currPage and
 * picks one of two endpoints from topics_id. Its callback then merges the page into entities and
 * reports the result through onRefreshComplete. currPage, entities and the dialog are shared
 * between onRefresh and its callbacks, and every callback path dismisses the dialog.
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
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.WebViewActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.specialsell.ListViewCompat;
import com.welvivel.bangmamatao.specialsell.SpecialSellFragment;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.topics.adapter.HuoDongAdapter;
import com.welvivel.bangmamatao.topics.entity.DianPuEntity;
import com.welvivel.bangmamatao.topics.entity.DianPuListEntity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

public class HuoDongActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshViewWithDismiss.OnRefreshListener {
    private View view;
    /**
     * Set from the intent before the first refresh. It picks the endpoint and is sent as the id
     * parameter; onRefresh calls equals on it, so it must not be null by then.
     */
    private String topics_id;
    private CheckBox wifi_checkbox;
    private ListViewCompat home_listview;
    private TextView msgInfoTv;
    private CustomProgressDialog progressDialog = null;
    private HuoDongAdapter homeListAdapter;
    /**
     * The adapter holds this same instance from initListViews on, so clear and addAll change the
     * adapter's data directly.
     */
    private ArrayList<DianPuEntity> entities;
    /**
     * Page number of the last request, starting at 1. It moves forward before a load-more and back
     * after any failure: on page 2, a load-more requests 3, and a failure restores 2.
     */
    private int currPage = 1;

    private View listFooterView;

    @Override
    protected void setContentView() {
        view = getLayoutInflater().inflate(R.layout.activity_topics, null);
        setContentView(view);
        // Read before initListViews, so topics_id is set before the list can ask for its first
        // page.
        topics_id = getIntent().getStringExtra(SpecialSellFragment.TOPICS_ID);
        String act_name = getIntent().getStringExtra(SpecialSellFragment.TOPICS_NAME);
        RelativeLayout rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_title = ((TextView) this.findViewById(R.id.tv_title));
        tv_title.setText(act_name);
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
        // Clicks on the hidden checkbox are also routed here, but its id has no case, so they fall
        // to default and do nothing.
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

    private void initListViews(View view) {

        msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);

        home_listview = (ListViewCompat) view.findViewById(R.id.pull_refresh_grid);
        home_listview.setOnRefreshListener(this);
        home_listview.setOnItemClickListener(this);
        listFooterView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        homeListAdapter = new HuoDongAdapter(this);
        entities = new ArrayList<DianPuEntity>();
        // The adapter gets the empty list before setAdapter, so it has data to report even before
        // the first response.
        homeListAdapter.setEntities(entities);
        home_listview.setAdapter(homeListAdapter);
        home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);

        View scroll_layout = view.findViewById(R.id.scroll_layout);
        wifi_checkbox = (CheckBox) view.findViewById(R.id.pic_change);
        wifi_checkbox.setOnClickListener(this);
        wifi_checkbox.setVisibility(View.GONE);
        ImageButton back_top = (ImageButton) view.findViewById(R.id.back_top);
        back_top.setOnClickListener(this);
        home_listview.setScrollButton(scroll_layout);
        // The dialog stays up until one of the request callbacks dismisses it.
        startProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        Intent intent = new Intent(this, WebViewActivity.class);
        // A null item, or one with a null or empty URL, returns without starting anything.
        ProductEntity entity = (ProductEntity) parent.getAdapter().getItem(position);
        if (entity == null || entity.getUrl() == null || entity.getUrl().equals("")) {
            return;
        }
        intent.putExtra("input_url", entity.getUrl());
        // The extras are read by WebViewActivity under these exact keys.
        intent.putExtra("actity_name", "商品详情");
        intent.putExtra("back_home", false);
        startActivity(intent);
    }

    /**
     * Example: a pull sets page 1 and requests page 1; two load-mores then request pages 2 and 3.
     */
    @Override
    public void onRefresh(int mode) {
        // mode 0 reloads from the first page, anything else loads the next page
        if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
            currPage = 1;
        } else {
            currPage++;
        }
        StringBuilder urlBuilder;
        // The id "huodong" selects the first endpoint, and any other id selects the second; both
        // carry the page and the id as query parameters.
        if (topics_id.equals("huodong")) {
            String url = "http://api.example/index/huodong?page=" + currPage + "&id="
                    + topics_id;
            urlBuilder = new StringBuilder(url);
        } else {
            String url = "http://api.example/index/groupon?page=" + currPage + "&id="
                    + topics_id;
            urlBuilder = new StringBuilder(url);
        }
        RequestInformation requestInformation = new RequestInformation(urlBuilder.toString(),
                "GET");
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
                    // A reload clears first, so only the new first page stays; a load-more appends
                    // after the rows already held.
                    if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
                        entities.clear();
                    }
                    // Stays null when the response has no list; in that case entities keeps
                    // whatever the clear above left.
                    ArrayList<DianPuEntity> newEntities = null;
                    if (responseInfo.getList() != null) {
                        newEntities = responseInfo.getList();
                    }
                    // The adapter is refreshed only when the response carries a list. After a
                    // reload the view jumps back to the first row; a load-more keeps its place.
                    if (newEntities != null) {
                        entities.addAll(newEntities);
                        homeListAdapter.setEntities(entities);
                        homeListAdapter.notifyDataSetChanged();
                        if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD && entities.size() > 0) {
                            home_listview.setSelection(0);
                        }
                    }
                    // A reload always allows load-more, even if it returned nothing. A load-more
                    // allows it only if the page brought at least one row; for example, an empty
                    // page 4 turns load-more off.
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
                // A network or parse failure rolls back the page so the same page is requested
                // next time. Only a failed reload empties the list; a failed load-more keeps the
                // rows shown.
                currPage --;
                // After a failed reload currPage has dropped from 1 to 0, so the next load-more
                // asks for page 1 again.
                if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
                    entities.clear();
                    homeListAdapter.notifyDataSetChanged();
                }
                // Reports failure with load-more off in both modes before showing the failure
                // text.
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
