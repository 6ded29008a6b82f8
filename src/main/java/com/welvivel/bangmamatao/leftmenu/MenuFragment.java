/*
 * Fetches grouped menu entries from the server, flattens them into one list for a ListView, and
 * publishes the chosen entry to the rest of the app. The first load runs from initViews with a
 * fixed menu name, and each later ChangeMenuListEvent runs getDefaultMenu again with the event's
 * item name. A successful load replaces entities, makes its first entry the application-wide
 * leftMenuEntity and posts LeftMenuLoadedEvent. A tap stores the tapped entry in the same static
 * field and posts LeftMenuEvent, so listeners read that field after the event arrives.
 */
package com.welvivel.bangmamatao.leftmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.jack.lib.AppException;
import com.jack.lib.net.RequestInformation;
import com.jack.lib.net.callback.JsonCallback;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.leftmenu.adapter.LeftMenuAdapter;
import com.welvivel.bangmamatao.leftmenu.entity.MenuEntity;
import com.welvivel.bangmamatao.leftmenu.entity.MenuListEntity;
import com.welvivel.bangmamatao.leftmenu.entity.MenuSecondListEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements  View.OnClickListener,AdapterView.OnItemClickListener{
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View  rootView = inflater.inflate(R.layout.left_menu_list, container, false);
		// Delivery is bound to the method name onMenuListChange. Renaming that method stops
		// ChangeMenuListEvent from reaching this fragment. onDestroyView unregisters it.
		EventBus.getDefault().register(this, "onMenuListChange", ChangeMenuListEvent.class);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This undoes the registration made in onCreateView, so events posted after the view is
		// gone are no longer delivered here.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The event's item name becomes the menu query parameter; a null or empty name requests the
	 * base menu URL.
	 */
	public void onMenuListChange(ChangeMenuListEvent changeMenuListEvent){
		getDefaultMenu(changeMenuListEvent.getItemName());
	}
	
	private EditText et_search;
	private ImageView iv_search_sure;
	private ListView list_menu;
	/**
	 * After each successful load this field is replaced with a new list rather than changed in
	 * place, and onItemClick indexes into whichever list is current.
	 */
	private ArrayList<MenuEntity> entities = new ArrayList<MenuEntity>();
	private LeftMenuAdapter leftMenuAdapter;
	
	private OrmLiteSqliteOpenHelper databaseHelper = null;
	
	private void initViews(View rootView) {
		et_search = (EditText) rootView.findViewById(R.id.et_search);
		iv_search_sure = (ImageView) rootView.findViewById(R.id.iv_search_sure);
		iv_search_sure.setOnClickListener(this);
		list_menu = (ListView)rootView.findViewById(R.id.list_menu);
		
		leftMenuAdapter = new LeftMenuAdapter(getActivity());
		leftMenuAdapter.setEntities(entities);
		list_menu.setAdapter(leftMenuAdapter);
		list_menu.setOnItemClickListener(this);
		getDefaultMenu("特惠");		
	}
	

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// selectedItem is a static field of the adapter, so the highlighted row is shared by every
		// LeftMenuAdapter instance.
		LeftMenuAdapter.selectedItem = position;
		leftMenuAdapter.notifyDataSetChanged();
		// The field is set before the event is posted, so listeners that read it on the event see
		// the new choice.
		BangMaMaTaoApplication.leftMenuEntity = entities.get(position);
		EventBus.getDefault().post(new LeftMenuEvent());
	}
	public OrmLiteSqliteOpenHelper getHelper() {
		// The helper is obtained on the first call and cached for later calls.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getActivity());
		}
		return databaseHelper;
	}
	
	private void getDefaultMenu(String menu) {
		String url = "http://api.shop.example/index/menu/";
		// Example: a menu value of x gives the base URL with ?menu=x appended, while null or empty
		// leaves the URL as it is.
		if(menu != null && !menu.equals("")){
			url += "?menu=" + menu;
		}
		RequestInformation request = new RequestInformation(url, "GET");
		request.setCallback(new JsonCallback<MenuListEntity>() {
			@Override
			public void onCallback(MenuListEntity callback) {
				if(callback != null){
					if (callback.getStat() == 200) {
						// flatten the groups, the first item of each group carries the group name as title
						ArrayList<MenuEntity> entities = new ArrayList<MenuEntity>();
						ArrayList<MenuSecondListEntity> secondList = callback.getList();
						for(MenuSecondListEntity menuSecondListEntity : secondList ){
							String menuName = menuSecondListEntity.getName();
							ArrayList<MenuEntity> menuEntities = menuSecondListEntity.getMenu();
							// An empty group adds no entry, so its name is not shown.
							if (menuEntities.size() > 0) {
								menuEntities.get(0).setTitle(menuName);
							}
							entities.addAll(menuEntities);
						}
						// The local list shadows the field, so the field is replaced only here,
						// after the flattening is complete.
						MenuFragment.this.entities = entities;
						// The first flattened entry becomes the default selection. An empty
						// response keeps the selection as it was.
						if (entities.size() > 0) {
							BangMaMaTaoApplication.leftMenuEntity = entities.get(0);
						}
						leftMenuAdapter.setEntities(MenuFragment.this.entities);
						leftMenuAdapter.notifyDataSetInvalidated();
						// The event is posted after the default selection has been set, so a
						// listener can read leftMenuEntity straight away.
						EventBus.getDefault().post(new LeftMenuLoadedEvent());
					} else {
						// A non-200 status shows the server message, and a null result does
						// nothing, so the old list stays in both cases.
						Utils.showMessage(callback.getMsg());
					}
				}
			}
			@Override
			public void onFailure(AppException error) {
				Utils.showMessage("获取网络数据失败");
			}
		}.setReturnType(MenuListEntity.class));
		request.execute();
	}
}
