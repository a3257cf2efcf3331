/*
 * Installs CrashHandler as the default uncaught-exception handler at startup, keeps the
 * Application in a static field for getInstance (null until onCreate runs), and on KitKat or later
 * sets a StrictMode VM policy built with no options.
 */
package com.garlarel;

import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

/**
 * 全局应用程序类
 */
public class AppContext extends Application {

	private static AppContext instance;
	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {

		CrashHandler crashHandler = CrashHandler.getInstance();

		// 注册crashHandler
		crashHandler.init(this);
		super.onCreate();

		instance = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		}
	}

}
