/*
 * Application class that sets up the shared Volley queue at start and holds one shared
 * WindowManager.LayoutParams plus two x positions. getSee reports whether those two positions are
 * close together.
 */
package com.zenroro.application;

import android.view.WindowManager;

import com.baidu.frontia.FrontiaApplication;
import com.zenroro.volley.MYVolley;

public class LoveApplication extends FrontiaApplication {

	private int x_tz;
	private int x_al;
	private WindowManager.LayoutParams wmParams;
	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}
	
	private void init() {
		MYVolley.init(this);
		wmParams = new WindowManager.LayoutParams();
	}
	
	public WindowManager.LayoutParams getMywmParams(){
		return wmParams;
	}
	public void setX_tz(int x_tz) {
		this.x_tz = x_tz;
	}
	public void setX_al(int x_al) {
		this.x_al = x_al;
	}
	public boolean getSee(){
		// For example, 300 and 390 give true, while 300 and 400 give false.
		if (Math.abs(x_tz-x_al)<100) {
			return true;
		}else{
			return false;
		}
	}
}
