/*
 * Shows an item's location on a Baidu map and asks the route-plan service for a driving route from
 * the user's stored position to it. setContentView does all the setup. It reads the JingJiaEntity
 * from the intent and places a marker at its coordinates, or at a fixed fallback coordinate when
 * they can't be parsed. It then feeds the application's stored position into the my-location
 * layer, centres the map on the item and starts the driving search. Results arrive asynchronously
 * through the OnGetRoutePlanResultListener callbacks, which draw the first returned route with an
 * overlay whose start and end markers use one drawable. The map view follows the activity
 * lifecycle through onResume, onPause and onDestroy.
 */
package com.welvivel.bangmamatao.jingjia.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.jack.utils.Trace;
import com.welvivel.bangmamatao.BangMaMaTaoApplication;
import com.welvivel.bangmamatao.BaseFragmentActivity;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.jingjia.detail.entity.JingJiaEntity;

import java.util.ArrayList;
import java.util.List;

public class JingJiaMapActivity extends BaseFragmentActivity implements
		View.OnClickListener, BaiduMap.OnMapClickListener,OnGetRoutePlanResultListener
{

	/**
	 * Icon used by the item marker built from overlay_op; it is recycled in onDestroy, so it must
	 * not be used after that.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.nav_turn_via_1);

	private Marker location_Marker;
	private OverlayOptions overlay_op;
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	/**
	 * Item position; null until setContentView sets it, then read by the route search and the
	 * back_center button.
	 */
	private LatLng produce_ll = null;
	private JingJiaEntity jingJiaEntity;
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	// 浏Map点索引位置
	int nodeIndex = -1; 
	// 保存驾车/步行路线数据的变量
	RouteLine route = null; 

	/**
	 * Last route overlay drawn; the same object is also set as the map's marker-click listener.
	 */
	OverlayManager routeOverlay = null;
	private TextView popupText = null;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.jingjia_map_layout);
		RelativeLayout rl_back = (RelativeLayout) this
				.findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("物品位置");

		ImageView back_center = (ImageView) findViewById(R.id.back_center);
		back_center.setOnClickListener(this);

		jingJiaEntity = (JingJiaEntity) getIntent().getSerializableExtra(
				JingJiaDetailActivity.LOCATION_KEY);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Zoom is set first, so the later centring on the item keeps level 16.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		mBaiduMap.setMapStatus(msu);

		// Any exception here (a missing entity, a null string, or text such as "abc" that
		// Double.parseDouble rejects) falls back to a fixed coordinate, so the marker and the
		// search always have an end point.
		try
		{
			produce_ll = new LatLng(Double.parseDouble(jingJiaEntity.getLat()),
					Double.parseDouble(jingJiaEntity.getLon()));
		} catch (Exception e)
		{
			produce_ll = new LatLng(39.963175, 116.400244);
		}
		overlay_op = new MarkerOptions().position(produce_ll).icon(bdA)
				.zIndex(9).draggable(false);

		// addOverlay returns a general Overlay; the cast holds because the options are
		// MarkerOptions.
		location_Marker = (Marker) (mBaiduMap.addOverlay(overlay_op));

		BangMaMaTaoApplication application = (BangMaMaTaoApplication) getApplication();

		try
		{
			// Failures while filling the my-location layer are swallowed, so the item marker,
			// centring and route search still run.
			mBaiduMap.setMyLocationEnabled(true);

			// Direction is a fixed value of 100, not a measured heading; accuracy comes from the
			// application's stored radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(application.getRadius()).direction(100)
					.latitude(application.getLatitude())
					.longitude(application.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);

			mBaiduMap
					.setMyLocationConfigeration(new MyLocationConfiguration(
							MyLocationConfiguration.LocationMode.NORMAL, true,
							null));
		} catch (Exception e)
		{
		}

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(produce_ll);
		mBaiduMap.animateMapStatus(u);
		
		// One search instance per activity; its answers come back through this activity's
		// on...Result methods.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		
		// The start point is the same stored application position used for the my-location layer,
		// and the end is the item position.
		LatLng stll=new LatLng(application.getLatitude(), application.getLongitude());
		PlanNode stNode = PlanNode.withLocation(stll);
		PlanNode enNode = PlanNode.withLocation(produce_ll);
		mSearch.drivingSearch((new DrivingRoutePlanOption())  
		                .from(stNode)  
		                .to(enNode)); 
	}

	@Override
	protected void initializeViews()
	{

	}
	
	@Override
	protected void initializeData()
	{
	}

	@Override
	protected void onPause()
	{
		// The map view needs the activity's lifecycle calls forwarded to pause and resume its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		mMapView.onDestroy();
		super.onDestroy();
		// The icon is recycled only after the map view is destroyed, once nothing draws the
		// marker.
		bdA.recycle();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Re-centres on the item and keeps the current zoom.
		case R.id.back_center:
			
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(produce_ll);
			mBaiduMap.animateMapStatus(u);

			break;
		case R.id.rl_back:
			JingJiaMapActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapClick(LatLng latLng)
	{
		// A tap on the map hides any open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi)
	{
		// Returning false leaves POI taps unhandled.
		return false;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result)
	{
		// A null result shows the toast and returns. Any other error shows the toast too. An
		// ambiguous address then returns at once, and other error codes fall through to the
		// NO_ERROR check below, which draws nothing.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();  
            if (result == null) {
                return;
            }
        }  
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
            //起终点或途经点地址有岐义
            return;
        }
        // This trace runs for every result that is not ambiguous, including failed ones.
        Trace.d("SearchResult.ERRORNO.NO_ERROR");
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        	nodeIndex = -1;
        	// Only the first candidate route is kept and drawn.
        	route = result.getRouteLines().get(0);
        	MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
        	routeOverlay = overlay;
        	// The new overlay replaces any earlier marker-click listener.
        	mBaiduMap.setOnMarkerClickListener(overlay);
        	overlay.setData(result.getRouteLines().get(0));
            //添加到地图中
            overlay.addToMap();
            // Fits the camera to the drawn route, overriding the centring done in setContentView.
            overlay.zoomToSpan();
        }
	}

	//公交车
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result)
	{
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();  
            if (result == null) {
                return;
            }
        }  
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
            //起终点或途经点地址有岐义
            return;
        }
        Trace.d("SearchResult.ERRORNO.NO_ERROR");
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
        	nodeIndex = -1;
        	route = result.getRouteLines().get(0);

        	//只保留地铁路段
            List<TransitRouteLine.TransitStep> list_all = route.getAllStep();
            List<TransitRouteLine.TransitStep> list_not_subway=new ArrayList<TransitRouteLine.TransitStep>();
            
            for (TransitRouteLine.TransitStep transitStep : list_all)
            {
            	if(transitStep.getStepType()!=TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY)
            	{
            		list_not_subway.add(transitStep);
            	}
            }
            
            list_all.removeAll(list_not_subway);

        	MySubWayRouteOverlay overlay =  new MySubWayRouteOverlay(mBaiduMap);
        	//公交路线绘制，绘制路线时，设置一个起始点Marker和终点的Marker
        	routeOverlay = overlay;
        	mBaiduMap.setOnMarkerClickListener(overlay);
        	overlay.setData(result.getRouteLines().get(0));
            //添加到地图中
            overlay.addToMap();
            overlay.zoomToSpan();
        }
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result)
	{
	}

	/**
	 * Driving overlay whose start and terminal markers both come from R.drawable.touming instead
	 * of the overlay's defaults.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay{

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		
		@Override
		public BitmapDescriptor getStartMarker() {
		    return BitmapDescriptorFactory.fromResource(R.drawable.touming);
		}
			
		@Override
		public BitmapDescriptor getTerminalMarker() {
		    return BitmapDescriptorFactory.fromResource(R.drawable.touming);
		}
	}

	
	/**
	 * The same marker replacement, applied to transit routes.
	 */
	private class MySubWayRouteOverlay extends TransitRouteOverlay{

		public MySubWayRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		
		@Override
		public BitmapDescriptor getStartMarker() {
		    return BitmapDescriptorFactory.fromResource(R.drawable.touming);
		}
			
		@Override
		public BitmapDescriptor getTerminalMarker() {
		    return BitmapDescriptorFactory.fromResource(R.drawable.touming);
		}
	}
	
	
}
