/*
 * Fragment form of the same paged ShaiWuEntity list: it inflates the layout in onCreateView, hides
 * the back button, and builds intents and dialogs from the host activity.
 * PullToRefreshViewWithDismiss calls onRefresh with a mode, and onRefresh sets currPage and sends
 * a GET to the bask endpoint. Its JSON callback updates entities, the adapter, the message text
 * and the pull view's refresh state. onResume triggers a reload from page 1 each time the fragment
 * resumes. Row taps open the detail screen with the item id, and the two floating buttons check
 * login and step first.
 */
package com.welvivel.bangmamatao.baoliao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragment;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.guide.PickBirthDayActivity;
import com.welvivel.bangmamatao.login.LoginActivity;
import com.welvivel.bangmamatao.pull.widget.PullToRefreshViewWithDismiss;
import com.welvivel.bangmamatao.shaiwu.adapter.ShaiWuFragmentAdapter;
import com.welvivel.bangmamatao.shaiwu.add.AddShaiWuActivity;
import com.welvivel.bangmamatao.shaiwu.detail.ShaiWuDetailActivity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuEntity;
import com.welvivel.bangmamatao.shaiwu.entity.ShaiWuListEntity;
import com.welvivel.bangmamatao.shaiwu.myshaiwu.MyShaiWuActivity;
import com.welvivel.bangmamatao.views.CustomProgressDialog;

import java.util.ArrayList;

/**
 * 晒物爆料页面
 */
@SuppressLint("ValidFragment")
public class BaoLiaoFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshViewWithDismiss.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Extra key used by onItemClick to hand the selected item's id to ShaiWuDetailActivity.
     */
    public static final String ShaiWuId = "ShaiWuId";
    private PullToRefreshViewWithDismiss home_listview;
    private ShaiWuFragmentAdapter shaiWuFragmentAdapter;
    private View view;
    private CustomProgressDialog progressDialog = null;
    /**
     * List shown by the adapter. A successful reload empties it and every successful page is
     * appended in request order.
     */
    private ArrayList<ShaiWuEntity> entities;
    private TextView msgInfoTv;
    /**
     * Page counter: reload sets it to 1, load-more adds 1, and any failure subtracts 1 so the same
     * page is requested on the next load-more. Example: after page 2, load-more asks for 3, and on
     * failure currPage returns to 2.
     */
    private int currPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent and returned at the end, and its child views are
		// all found through this root.
		view = getActivity().getLayoutInflater().inflate(R.layout.bangmamatao_baoliao_layout, null);

        RelativeLayout rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        // The back row is hidden because this fragment has no back action, and onClick has no case
        // for it.
        rl_back.setVisibility(View.GONE);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("晒物爆料");
        msgInfoTv = (TextView) view.findViewById(R.id.msgInfoTv);
        entities = new ArrayList<ShaiWuEntity>();
        home_listview = (PullToRefreshViewWithDismiss) view.findViewById(R.id.pull_to_refresh_listview);
        home_listview.setOnRefreshListener(this);
        home_listview.setOnItemClickListener(this);
        shaiWuFragmentAdapter = new ShaiWuFragmentAdapter(getActivity());
        home_listview.setAdapter(shaiWuFragmentAdapter);
        shaiWuFragmentAdapter.setEntities(entities);

        // Shown once while the view is built. The first handled response dismisses it and clears
        // the field, so later refreshes started by onResume show no dialog.
        startProgressDialog();

        final View add_and_mylist_layout = view.findViewById(R.id.add_and_mylist_layout);
        home_listview.setScrollButton(add_and_mylist_layout);
        ImageView add_button = (ImageView) view.findViewById(R.id.add_button);
        add_button.setOnClickListener(this);
        ImageView mylist_button = (ImageView) view.findViewById(R.id.mylist_button);
        mylist_button.setOnClickListener(this);
		return view;
	}

	// 點擊獲取控制項
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_button:
            // Both buttons use the same gate. A missing user opens LoginActivity with a toast,
            // step 0 opens PickBirthDayActivity, and only otherwise does the add or my-list screen
            // start.
            if (BangMaMaTaoApplication.getUserInfo() == null) {
                Intent login = new Intent(getActivity(), LoginActivity.class);
                startActivity(login);
                Utils.showMessage("您还没登陆");
            } else {
                if (BangMaMaTaoApplication.step == 0) {
                    startActivity(new Intent(getActivity(), PickBirthDayActivity.class));
                } else {
                    Intent authorIntent = new Intent(getActivity(), AddShaiWuActivity.class);
                    startActivity(authorIntent);
                }
            }
			break;

        case R.id.mylist_button:
            if (BangMaMaTaoApplication.getUserInfo() == null) {
                Intent login = new Intent(getActivity(), LoginActivity.class);
                startActivity(login);
                Utils.showMessage("您还没登陆");
            } else {
                if (BangMaMaTaoApplication.step == 0) {
                    startActivity(new Intent(getActivity(), PickBirthDayActivity.class));
                } else {
                    Intent iv_left_popupIntent = new Intent(getActivity(),
                            MyShaiWuActivity.class);
                    startActivity(iv_left_popupIntent);
                }
            }
			break;

		default:
            break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent authorIntent = new Intent(getActivity(), ShaiWuDetailActivity.class);
        // The clicked row is fetched from the parent's adapter at that position and cast to
        // ShaiWuEntity, and only its id goes into the intent.
        ShaiWuEntity shaiWuEntity = ((ShaiWuEntity) parent.getAdapter().getItem(position));
        authorIntent.putExtra(ShaiWuId, shaiWuEntity.getId());
        startActivity(authorIntent);
    }

    @Override
    public void onRefresh(final int mode) {
        // mode 0 reloads from the first page, otherwise the next page is loaded
        currPage = (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) ? 1 : currPage + 1;
        String url = "http://phone.bmmtao.com/bask/?page=" + currPage;
        RequestInformation request = new RequestInformation(url, "GET");
        request.setCallback(new JsonCallback<ShaiWuListEntity>() {
            @Override
            public void onCallback(ShaiWuListEntity callback) {
                stopProgressDialog();
                // A null result hides the whole list and shows the failure text.
                if (callback == null) {
                    // 检索意外错误
                    currPage -= 1;
                    msgInfoTv.setText(R.string.get_info_fail);
                    msgInfoTv.setVisibility(View.VISIBLE);
                    home_listview.setVisibility(View.GONE);
                    home_listview.onRefreshComplete(mode, false, false);
                } else {
                    // A non-200 stat shows the server's message text. The list stays visible and
                    // its items are not cleared, unlike the null branch above.
                    if (callback.getStat() != 200) {
                        stopProgressDialog();
                        currPage -= 1;
                        msgInfoTv.setText(callback.getMsg());
                        msgInfoTv.setVisibility(View.VISIBLE);
                        home_listview.onRefreshComplete(mode, false, false);
                    } else {
                        // Success hides the message and re-shows the list, reversing the null
                        // branch that set it to GONE.
                        msgInfoTv.setVisibility(View.GONE);
                        home_listview.setVisibility(View.VISIBLE);
                        if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
                            entities.clear();
                        }
                        if (callback.getList() != null) {
                            entities.addAll(callback.getList());
                        }
                        shaiWuFragmentAdapter.setEntities(entities);
                        // A reload always shows the footer. A load-more shows it only when the
                        // page had items, so an empty page 4 is a success without a footer.
                        boolean isShowFooter = false;
                        if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
                            isShowFooter = true;
                        } else {
                            if (callback.getList() != null && callback.getList().size() > 0) {
                                isShowFooter = true;
                            }
                        }
                        home_listview.onRefreshComplete(mode, true, isShowFooter);
                        shaiWuFragmentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(AppException e) {
                // All network failures share the get_info_fail text whatever the exception holds.
                // The list is not hidden, unlike the null-result branch.
                stopProgressDialog();
                currPage -= 1;
                // A network failure clears the loaded items only on a reload.
                if (mode == PullToRefreshViewWithDismiss.MODE_RELOAD) {
                    entities.clear();
                    shaiWuFragmentAdapter.notifyDataSetChanged();
                }
                home_listview.onRefreshComplete(mode, false, false);
                msgInfoTv.setText(R.string.get_info_fail);
                msgInfoTv.setVisibility(View.VISIBLE);
            }
        }.setReturnType(ShaiWuListEntity.class));
        request.execute();
    }

    /**
     * Keeps a single dialog while the field is set, and otherwise creates one from the host
     * activity with the loading message.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(getActivity());
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * Clearing the field lets this run twice for one response, as the non-200 branch does. It also
     * makes startProgressDialog create a new dialog next time.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires on the first display and on each return to the fragment, for example after the add
        // or detail screens close, restarting the list at page 1.
        home_listview.initRefresh(PullToRefreshViewWithDismiss.MODE_RELOAD);
    }
}
