/*
 * Application subclass that sets up xUtils, the image loader and JPush when the process starts. It
 * then exposes itself and a main-thread Handler through static getters, for code that has no
 * Context of its own.
 */
package com.example.lihanqing.truckdriver;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.example.lihanqing.truckdriver.util.ImageLoaderUtil;

import org.xutils.x;

public class BaseApplication extends Application {
	private static BaseApplication instance = null;
	private static Handler mainHandler = null;

	public static Context getContext() {
		return instance;
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}
	

	public void onCreate() {
		super.onCreate();
		// initialize xutils
		x.Ext.init(this);
		x.Ext.setDebug(false);

		// initialize ImageLoader
		ImageLoaderUtil.initImageLoader(this);

		// initialize JPush
		JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);
        
		// getContext and getMainHandler return null until onCreate reaches these lines. The
		// Handler is bound to the thread running onCreate, which is the main thread.
		instance = this;
		mainHandler = new Handler();
	}
}
