/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null before then.
 */
package com.lanridor.miranote;

import android.app.Application;
import android.util.Log;

public class MiraNote extends Application {
	private static MiraNote instance = null;
	
	public static MiraNote getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		
		Log.e("MiraNote", "onCreate()");
		
		instance = this;
		
	}
	
	

}
