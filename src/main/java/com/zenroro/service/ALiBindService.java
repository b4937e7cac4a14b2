/*
 * Shows an animated GIF in a floating overlay window while a client is bound, moving it 2 pixels
 * left every 200 ms and letting the user drag it. onBind reads the start position from the intent,
 * inflates the view and calls createView. createView adds the window, starts the drift runnable
 * and installs the touch listener. The runnable and the application object share the current x
 * through setX_al, and getSee() on that object ends the drift. Releasing the image near the
 * diagonal through its start point calls the registered OnALiStopListener.
 */
package com.zenroro.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Toast;

import com.zenroro.application.LoveApplication;
import com.zenroro.customview.GifView;
import com.zenroro.mylove.R;

public class ALiBindService extends Service{
	
	private WindowManager wm = null;
	private WindowManager.LayoutParams params;
	private View view;
	private GifView gifView;//GIF动画显示控件
	/**
	 * The touch handler calls this on release without checking it, so it must be set through the
	 * binder's service before the user can drag the image.
	 */
	public OnALiStopListener onStopListener;

	Handler handler = new Handler();
	/**
	 * Each run moves the window 2 pixels left and publishes the new x. It reposts itself every 200
	 * ms until getSee() returns true, then shows a greeting and stops. Example: from x 300, ten
	 * runs (about 2 s) bring x to 280.
	 */
	Runnable runnable = new Runnable() {		
		@Override
		public void run() {
			params.x = params.x - 2;
			((LoveApplication)getApplication()).setX_al(params.x);
			if(((LoveApplication)getApplication()).getSee()){
				Toast.makeText(getApplicationContext(), "嗨，桃子!",500).show();
				handler.removeCallbacks(runnable);
			}else{
				wm.updateViewLayout(view, params);
				handler.postDelayed(runnable, 200);
			}
			
		}
	};
	
	int mTouchStartX, mTouchStartY;
	int px = 0, py = 0;
	/**
	 * Holds x minus y at the start position. A release whose x minus y is within 7 of this lies on
	 * the same 45-degree diagonal.
	 */
	private int startXMinusY; 
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		view = LayoutInflater.from(this).inflate(R.layout.love_floating_ali_img, null);
		gifView = (GifView)view.findViewById(R.id.gifview_b);
		Bundle bundle =intent.getBundleExtra("argsALi");
		// The window origin is the raw screen coordinate minus the offset passed in the bundle,
		// e.g. xRaw 420 and x 20 give 400. The intent must carry the argsALi bundle.
		int xRaw = (int) (bundle.getFloat("xRaw")-bundle.getFloat("x"));
		int yRaw = (int) (bundle.getFloat("yRaw")-bundle.getFloat("y"))-25;
		startXMinusY = xRaw - yRaw ;
	
		createView(xRaw,yRaw);
		return new ALiBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(runnable);
		// onRemove may have taken the view off already.
		if (view.getParent() != null) {
			wm.removeViewImmediate(view);
		}
	}
	
	/**
	 * Removes the overlay and stops the drift. Call it only while the view is attached, because
	 * removeViewImmediate throws for a view the window manager does not hold.
	 */
	public void onRemove(){
		handler.removeCallbacks(runnable);
		wm.removeViewImmediate(view);
	}
	
	/**
	 * Clients cast the IBinder they receive to this class and call getService to set the stop
	 * listener or call onRemove.
	 */
	public class ALiBinder extends Binder {
		public ALiBindService getService() {
			return ALiBindService.this;
		}
	}
	public void setOnStopListener(OnALiStopListener onStopListener) {
		this.onStopListener = onStopListener;
	}

	// 自定义接口
	public interface OnALiStopListener {
		public void onOnStop();
	}
	/**
	 * LEFT|TOP gravity makes x and y measure from the screen's top-left corner. The view is added
	 * before the runnable is posted, so its first updateViewLayout finds the view attached.
	 */
	private void createView(final int xRaw,int yRaw) {
		wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = xRaw;
		params.y = yRaw;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.RGBA_8888;
		
	    wm.addView(view, params); 
	    handler.postDelayed(runnable, 200);
		touchUpdateView();
	}
	
	 /**
     * 监听移动
     */
	private void touchUpdateView(){
 		view.setOnTouchListener(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				px = (int)event.getRawX();
		        // The same 25 is subtracted in onBind, so y here is on the same basis as
		        // startXMinusY.
		        py = (int)(event.getRawY()-25);
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// These are the finger's offset inside the view. Subtracting them from the raw
					// position on MOVE and UP keeps the same point of the image under the finger.
					mTouchStartX = (int) event.getX();
					mTouchStartY=  (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					params.x = px - mTouchStartX;
					params.y = py - mTouchStartY;
					wm.updateViewLayout(view, params);
					break;
				case MotionEvent.ACTION_UP:
					params.x = px - mTouchStartX;
					params.y = py - mTouchStartY;
					Log.d("xy", params.x+"   "+params.y);
					wm.updateViewLayout(view, params);
					alphaAt();
				
					// Example: start xRaw 100 and yRaw 50 give startXMinusY 50. A release at x
					// 200, y 145 gives 5, which is inside (-8, 8), so the listener fires. At y 130
					// the result is 20, and it does not fire.
					if(params.x - params.y - startXMinusY <	8 && params.x - params.y - startXMinusY > -8){
						onStopListener.onOnStop();
					}
					break;
			}
			// Returning true consumes every event, so MOVE and UP keep arriving after DOWN.
			return true;
			}
		});

	};
	
	  /**
     * 阿狸动画效果
     */
	public void alphaAt()
	{
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.1f, 1.0f);//第一个参数表示初始时为刚开始为0.1第二个表示初始时为终点1.0。
		// The image fades back in over 3 seconds after every release.
		alphaAnim.setDuration(3000);
		animSet.addAnimation(alphaAnim);
		gifView.startAnimation(animSet);//起始时
	}
}
