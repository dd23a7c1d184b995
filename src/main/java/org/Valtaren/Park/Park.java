/*
 * Activity that hosts the native game and carries out requests it cannot do itself: quit prompts,
 * QQ login, score sharing and opening a new-version download link. The static entry points only
 * put a code in a Message's arg1 and send it to the static handler built in onCreate, so the real
 * work runs on the thread that created that handler, and onCreate must have run before any of them
 * is called. Login creates the Tencent instance that sharing and onActivityResult later use. A
 * successful login hands its JSON response and device details to native code through loginSuccess.
 */
package org.Valtaren.Park;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.HardkeyPress;
import org.json.JSONObject;

public class Park extends Cocos2dxActivity implements HardkeyPress {
	/**
	 * Used as an arg1 code next to the HANDLER_ codes; its value 4 keeps it apart from 1, 2 and 3.
	 */
	public static final int NEWVERSION = 4;

	static {
        // Runs once when the class loads, before any instance exists, so the native loginSuccess
        // is bound before it can be called.
        System.loadLibrary("game");
    }
	
	/**
	 * Request codes are only compared in onActivityResult; they share no space with the arg1
	 * codes, so REQUEST_SET_AVATAR equalling HANDLER_AUTH does not clash.
	 */
	private static final int REQUEST_UPLOAD_PIC = 1000;
	private static final int REQUEST_WX = 1001;
	public static final int HANDLER_QUIT = 1;
	public static final int HANDLER_AUTH = 2;
	public static final int HANDLER_SHARE = 3;

	private static final int REQUEST_SET_AVATAR = 2;
	private static final String SCOPE = "all";

	/**
	 * Static and created only in onClickLogin, so a login must happen before sharing or before
	 * onActivityResult runs.
	 */
	private static Tencent mTencent;
	private static Bundle params = null;
	private Handler tecHandler;
	private Dialog mProgressDialog;
	/**
	 * Static so the static entry points can reach it; it is assigned in onCreate.
	 */
	private static Handler handler;
	private static Park instance;

	/**
	 * Written by newVersionDowoLoad before its message is sent, then read when the handler
	 * processes NEWVERSION.
	 */
	private static String downUrl=null;		//新版本下载地址

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		params = savedInstanceState;
		super.onCreate(savedInstanceState);
		// Routes hardware keys from the GL view to keyPressed.
		mGLSurfaceView.setMkeyPressDelegate(this);   //使用列键回调
		//创建handler指
		tecHandler = new Handler();
		mProgressDialog = new ProgressDialog(this);
		Log.d("all","begin login");
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The action code travels in arg1, not in what, so senders must set arg1.
				switch (msg.arg1) {
					case HANDLER_QUIT:
						//显示提示退出界面
						Log.d("storage", "quit form java jordan");
						showTips();
						break;
					case HANDLER_AUTH:
						Log.d("storage","login from java jordan");
						onClickLogin();
						break;
					case HANDLER_SHARE:
						Log.d("storage", "share start");
						onShareClick();
						break;
					// Opens the link in whatever app handles ACTION_VIEW, then ends the game
					// process and this activity.
					case NEWVERSION:
						Intent intent=new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(downUrl));
						startActivity(intent);
						Cocos2dxHelper.terminateProcess();		//结束进程
						finish();
						break;
					default:
						break;
				}
			}
		};
	}
	 /**
	  * Yes ends the process and the activity; No has an empty listener, so the dialog just closes
	  * and the game carries on.
	  */
	 private void showTips() {
	        AlertDialog ad = new AlertDialog.Builder(this)
	                .setTitle("退出程序")
	                .setMessage("是否退出程序")
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        Cocos2dxHelper.terminateProcess();
	                        finish();
	                    }
	                })
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                }).create();
	        ad.show();
	    }

		public static void promptForQuit() {
			//通过handler消息转到UI线程处理
			Message msg = new Message();
			msg.arg1 = HANDLER_QUIT;
			handler.sendMessage(msg);
			Log.d("退出", "退出按键按下");
	}

	public static void shareScore() {
		//通过handler消息转到UI线程处理
		Message msg = new Message();
		msg.arg1 = HANDLER_SHARE;
		handler.sendMessage(msg);
	}

	public static void login() {
		//通过handler消息转到UI线程处理
		Log.d("登录开始: ", "login");
		Message msg = new Message();
		msg.arg1 = HANDLER_AUTH;
		handler.sendMessage(msg);
	}

	/**
	 * The URL is stored before the message is sent, so the handler sees it when it opens the link.
	 */
	public static void newVersionDowoLoad(String url){
		Log.d("新版本下载地址 = ", url);
		downUrl=url;
		//通过handler消息转到UI线程处理
		Message msg = new Message();
		msg.arg1 = NEWVERSION;
		handler.sendMessage(msg);
	}

	public void onShareClick() {
		// This local Bundle hides the static params field.
		Bundle params = new Bundle();
		params.putString("title", "抢车位赛车大比拼！！");//标题
		params.putString("imageUrl","http://app347.imgcache.qzoneapp.com/app347/img/feed/daily_task.png");//imageUrl
		params.putString("targetUrl","http://rc.qzone.qq.com/347?via=DLJ");//targetUrl
		params.putString("summary","分数求超越，求拦截，不服气？想来比比看的话就来QQ抢车位赛车吧!");//标题内容
		params.putString("appName","抢车位");//应用名称
		// Overrides onCancel so that cancelling a share only logs; the base listener's onCancel
		// would end the whole process.
		IUiListener sharelistener = new BaseUiListener() {
			protected void doComplete(JSONObject values) {
				Log.d("storage", "is in self complete" + values.toString());
			}
			@Override
			public void onError(UiError e) {
				Log.d("onError:", "code:" + e.errorCode + ", msg:"
						+ e.errorMessage + ", detail:" + e.errorDetail);
			}
			@Override
			public void onCancel() {
				showResult("onCancel", "");
			}
		};
		//有可能触发别的程序，有可能获得返回值，比接口集成有回掉，或者通过startactityforresult获得返回值
		mTencent.shareToQQ(this, params, sharelistener);
	}

	public void onClickLogin() {
		// A new instance is made on every login, and any session that is still valid is logged
		// out, so each call shows a fresh login.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this.getApplicationContext());
		if (mTencent.isSessionValid())
		{
			Log.d("all","get not");
			mTencent.logout(this);
		}
		Log.d("all","get message");
		// On success the JSON response is passed to native code along with the MAC address, OS
		// release and device model.
		IUiListener listener = new BaseUiListener() {
			@Override
			 protected void doComplete(JSONObject values) {
				Log.d("storage","is in self complete" + values.toString());
				Log.d("storage", getMacAddress());
				Log.d("storage", getPhoneModel());
				Log.d("storage", getSDKVersion());
				Park.loginSuccess(values.toString(), getMacAddress(), getSDKVersion(), getPhoneModel());
			}
		};
		mTencent.login(this, SCOPE, listener);
	}

	/**
	 * onComplete logs, then calls the doComplete hook that subclasses override. onCancel ends the
	 * process, so cancelling login quits the game.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			Log.d("登录成功", response.toString());
			doComplete(response);
		}
		protected void doComplete(JSONObject values) {
		}
		@Override
		public void onError(UiError e) {
			Log.d("登录错误发生", "code:" + e.errorCode + ", msg:" + e.errorMessage
					+ ", detail:" + e.errorDetail);
		}

		@Override
		public void onCancel() {
			showResult("onCancel", "");
			Cocos2dxHelper.terminateProcess();		//结束进程
			finish();		//结束当前activity

		}
	}

	private void showResult(String base, String msg) {
		// Posted to tecHandler, so the dialog check and logging run on the thread that created it
		// in onCreate.
		tecHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Log.d("clipboard", base);
				Log.d("clipboard", msg);
			}
		});
	}


	private String getSDKVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	private String getPhoneModel()
	{
		return android.os.Build.MODEL;
	}
	
	private String getMacAddress()
	{
		 WifiManager wifi=(WifiManager)this.getSystemService(WIFI_SERVICE); 
		 WifiInfo info=wifi.getConnectionInfo();
		 return info.getMacAddress();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("sample", "onActivityResult:" + requestCode + ", resultCode:"
				+ resultCode);
		// The SDK handles the result first; the request codes are checked only when it declines
		// and data is not null, and both branches just log.
		if(!mTencent.onActivityResult(requestCode, resultCode,data)&&(data!=null)){
			if (requestCode == REQUEST_UPLOAD_PIC) {
				Log.d("all","pic error");
				return;
			}
			else if(requestCode == REQUEST_SET_AVATAR){
				Log.d("all","avatar error");
				return;
			}
		}
	}

	/**
	 * Implemented in the library loaded by the static initializer.
	 */
	private static native void loginSuccess(String loginInfo,String macAddress,String sdkVersion,String phoneModel);

	@Override
	public void keyPressed(int keyCode, KeyEvent pKeyEvent) {
		// A repeat count of 0 limits the prompt to the first back event, so holding the key does
		// not stack dialogs.
		if(keyCode == KeyEvent.KEYCODE_BACK&&pKeyEvent.getRepeatCount()==0)
		{
			promptForQuit();
		}
	}
}
