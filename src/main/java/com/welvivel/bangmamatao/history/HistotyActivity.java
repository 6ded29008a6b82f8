/*
 * Shows a browsing-history list with a clear action. onCreate builds the title bar and a ListView
 * backed by HistoryAdapter over the entities list. onResume switches between the list and the
 * empty-state layout by list size. The 清空 button opens a confirm dialog whose positive button runs
 * doClean, which empties that same list and notifies the adapter.
 */
package com.welvivel.bangmamatao.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.history.adapter.HistoryAdapter;
import com.welvivel.bangmamatao.specialsell.entity.ProductEntity;
import com.welvivel.bangmamatao.views.CustomDialog;
import com.welvivel.bangmamatao.views.CustomDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 浏览记录
 */
public class HistotyActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView history_listview;
    private HistoryAdapter historyAdapter;
    private CustomDialog userBlackDialog;
    private ArrayList<ProductEntity> entities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("浏览记录");
        TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setVisibility(View.VISIBLE);
        tv_edit.setOnClickListener(this);
        tv_edit.setText("清空");

        history_listview = (ListView) findViewById(R.id.lv_fav_list);

        history_listview.setOnItemClickListener(this);
        // The list is filled with ten newly constructed ProductEntity objects, so on first resume
        // it is non-empty and the list view is shown.
        entities = new ArrayList<ProductEntity>();
        for (int i = 0; i < 10; i++) {
            ProductEntity productEntity = new ProductEntity();
            entities.add(productEntity);
        }
        historyAdapter = new HistoryAdapter(this, entities);
        history_listview.setAdapter(historyAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so visibility is always worked out again from the current
        // list size; after doClean the empty layout stays shown.
        if (entities.size() > 0) {
            findViewById(R.id.ll_fav_nocontent).setVisibility(View.GONE);
            history_listview.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_fav_nocontent).setVisibility(View.VISIBLE);
            history_listview.setVisibility(View.GONE);
        }
        // This call and MobclickAgent.onPause in onPause must be made as a pair, bracketing each
        // visible period for the analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_edit:
                isCleanCache();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

    /**
     * 是否清空浏览记录对话框
     */
    private void isCleanCache() {
        // The dialog is built once, on the first tap, and then reused; only BUTTON_POSITIVE runs
        // doClean, and any other close type does nothing.
        if (userBlackDialog == null) {
            userBlackDialog = new CustomDialog(this, new CustomDialogListener() {

                @Override
                public void onDialogClosed(int closeType) {
                    switch (closeType) {
                        case CustomDialogListener.BUTTON_POSITIVE:
                            doClean();
                            break;
                        default:
                            break;
                    }
                }
            });
            userBlackDialog.setCustomMessage("确定要清空浏览记录?");
            userBlackDialog.setCancelable(true);
            userBlackDialog.setType(CustomDialog.TYPE_CONFIRM_CANCEL);
        }

        if (userBlackDialog != null) {
            userBlackDialog.show();
        }
    }

    private void doClean() {
        // The list is cleared in place and the adapter notified, then the empty-state visibility
        // is set here directly, because closing the dialog does not run onResume again.
        entities.clear();
        historyAdapter.notifyDataSetChanged();
        findViewById(R.id.ll_fav_nocontent).setVisibility(View.VISIBLE);
        history_listview.setVisibility(View.GONE);
    }
}
