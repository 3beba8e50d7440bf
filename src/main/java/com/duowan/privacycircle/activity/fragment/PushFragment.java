/*
 * Keeps the push service bound while the fragment is started and turns its connection state into
 * two hooks, onConnected and onConnectionError, for subclasses. The hooks fire once when the
 * binding completes. They fire again each time a ConnectionEvent arrives on the main thread
 * through the default EventBus, on which the fragment is registered from onCreate to onDestroy. If
 * the bound service is not connected yet, the error hook fires with -1 and an empty message before
 * connect is called.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.duowan.QUAN.StatusRsp;
import com.duowan.privacycircle.event.push.ConnectionEvent;
import com.duowan.privacycircle.im.pushservice.IIMPushService;
import com.duowan.privacycircle.im.pushservice.IMPushService;

import de.greenrobot.event.EventBus;

/**
 * 实现连接push服务的fragment
 * 
 *
 */
public class PushFragment extends SlidingFragment {

	/**
	 * Null until the binding completes and again after onServiceDisconnected.
	 */
	protected IIMPushService pushService;
	private final String tag = "Push";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 自身已经连接服务器
	 * 
	 */
	protected void onConnected() {

	}

	/**
	 * 自身与服务器连接出现问题
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	protected void onConnectionError(int errorCode, String errorMsg) {

	}

	/**
	 * 标题
	 */
	@Override
	public String getTitle() {
		return null;
	}

	/**
	 * Header右部
	 */
	@Override
	public View getActionBarRight() {
		return null;
	}

	/**
	 * Empty handler; subclasses can override it to receive StatusRsp events from the bus.
	 */
	public void onEventMainThread(StatusRsp status) {

	}

	/**
	 * 监听连接状态
	 * 
	 * @param connectionEvent
	 */
	public void onEventMainThread(ConnectionEvent connectionEvent) {
		if (connectionEvent.connected) {
			onConnected();
		} else {
			onConnectionError(connectionEvent.errorCode,
					connectionEvent.message);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 绑定push service, 并在其中发起连接
		Activity activity = getActivity();
		if (activity != null) {
			// BIND_AUTO_CREATE starts the service if it is not running; each onStart binds, and
			// the matching onStop unbinds.
			activity.bindService(
					new Intent(activity, IMPushService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Activity activity = getActivity();
		if (activity != null) {
			activity.unbindService(serviceConnection);
		}
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to IMPushService.IPushBinder, so the bound service must run in
			// the same process.
			IMPushService.IPushBinder binder = (IMPushService.IPushBinder) service;
			pushService = (IIMPushService) binder.getService();
			Log.i(tag, "onServiceConnected: " + pushService);
			if (pushService != null) {
				if (pushService.isConnected()) {
					onConnected();
				} else {
					onConnectionError(-1, "");
					pushService.connect();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			pushService = null;
		}

	};
}
