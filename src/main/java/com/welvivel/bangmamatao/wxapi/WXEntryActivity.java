/*
 * Receives WeChat callbacks and can send an invitation message to WeChat. onCreate builds the API
 * and passes the launching intent to it, so WeChat requests and responses come back to onReq or
 * onResp. It also shares the invite when the intent asks for it. An incoming show-message request
 * opens the check-in screen. A send response shows a toast, and on success it also posts the
 * invite task to CheckInActivity.
 */
package com.welvivel.bangmamatao.wxapi;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.jack.utils.Trace;
import com.jack.utils.Utils;
import com.welvivel.bangmamatao.R;
import com.welvivel.bangmamatao.personal.CheckInActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 
 * 微信_打开页面回调
 * 
 * 
 */
public class WXEntryActivity extends WXCallbackActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		// Dispatches the intent's WeChat data to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		
		// The caller sets this extra to true when the activity should share the invitation rather
		// than only handle a callback.
		boolean is_send = getIntent().getBooleanExtra("weixin_send", false);
		
		if(is_send){
			doinvite();
		}
	}


	/**
	 * Stops with a message if WeChat is absent. Otherwise it sends an app-extend message whose
	 * extInfo carries the invite code to a chat session, then finishes.
	 */
	private  void doinvite(){
		if(!api.isWXAppInstalled()){
			Utils.showMessage("没有安装微信");
			return;
		}
		
		WXAppExtendObject appdata = new WXAppExtendObject();
		appdata.extInfo = "bangmamatao:123321";
		
		WXMediaMessage msg = new WXMediaMessage();		
		msg.title = "帮妈妈淘-每天为宝宝推荐最超值最适合的宝贝";
		 msg.description = "邀请码:123321";
		msg.mediaObject = appdata;
		 
		msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("appdata");
			req.message = msg;

			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			Utils.showMessage("正在分享...");
			
			finish();
	}
	
	private String buildTransaction(final String type) {
		// Tags the request by time, using the type followed by the current milliseconds, or just
		// the milliseconds when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()): type + System.currentTimeMillis();
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Log.d("big", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
		
			
			WXMediaMessage wxMsg = showReq.message;
			 // This cast requires the shown message to carry a WXAppExtendObject, like the one
			 // doinvite sends; any other media type fails here.
			 WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
			
			 String extinfo = obj.extInfo; // 获取返回来的邀请码内容
			 Log.d("big","extinfo:"+extinfo);
			 // 跳转到签到页面
			 Intent checkinIntent = new Intent(this,CheckInActivity.class);
			 startActivity(checkinIntent);
			 finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 微信发送请求的回调结果,以提示告知用户后关闭页面
	 */
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		Trace.d("WXonResp result:" + result);
		
		// Maps the error code to a string resource; only ERR_OK posts the invite task.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			//after sucess ,post task invite ;
			CheckInActivity.postTask(CheckInActivity.task_invite);
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
}
