/*
 * Full-screen four-page intro shown in a ViewPager, with four indicator views that
 * SplashPageChangeListener highlights as pages change. The fourth page gets its own button and
 * touch listeners. enterMain is the exit: it starts a background SplashInitTask, opens the hotel
 * or ordinary main screen depending on the logged-in user's type, and closes this screen.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.melberia.model.LoginSession;
import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ui.hotel.HotelMainActivity;

import java.util.ArrayList;
import java.util.List;

public class Splash extends BaseActivity {
	
	private ViewPager pager;
	private LayoutInflater inflater; // 获得LayoutInflater对象
	
	private Button skipButton;
	Context context;
	
	View park1View;
	View park2View;
	View park3View;
	View park4View;
	
	//判断手指左右滑动屏幕的变量
    float downX = 0, downY = 0;
    /**
     * Guards enterMain, so repeated triggers start the init thread and the navigation only once.
     */
    boolean navigated = false;

	/**
	 * 只执行一次：按登录用户类型进入酒店主页面或普通主页面
	 */
	void enterMain() {
		if (!navigated) {
			navigated = true;
			// The init task runs on its own thread while this thread goes on to start the next
			// activity.
			new Thread(new SplashInitTask(this)).start();
			LoginSession session = AppUtil.getCurrentUser(context);
			if (session != null) {
				String log = "Splash页面tokenModel = " + session.toString() + "tokenModel.UserType:" + session.userType;
				DialogHelper.placeholder();
			}
			Intent intent;
			// userType 1 goes to HotelMainActivity; no session, or any other type, goes to
			// MainActivity.
			if (session != null && session.userType == 1) {
				intent = new Intent(context, HotelMainActivity.class);
			} else {
				intent = new Intent(context, MainActivity.class);
			}
			// With SINGLE_TOP and CLEAR_TOP, an existing instance of the target activity is reused
			// and the activities above it are cleared, instead of a new copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isFromSplash", true);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in_slow, R.anim.fade_out_slow);
			// Finishing removes the intro from the back stack, so Back does not return to it.
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏顶部电池信号条
		setContentView(R.layout.activity_splash);
		context = this;
		inflater = LayoutInflater.from(this);  //获得LayoutInflater对象
		
		park1View = findViewById(R.id.park1);
		park2View = findViewById(R.id.park2);
		park3View = findViewById(R.id.park3);
		park4View = findViewById(R.id.park4);
		
		pager = (ViewPager) findViewById(R.id.splash_pager);  //初始化ViewPager

		// The order in which pages are added fixes the indices 0 to 3 that
		// SplashPageChangeListener maps to the park views.
		List views = new ArrayList();
		View lay1 =  inflater.inflate(R.layout.splash1, null);
	    
		View lay2 = inflater.inflate(R.layout.splash2, null);
		
		View lay3 =  inflater.inflate(R.layout.splash3, null);
		
		View lay4 = inflater.inflate(R.layout.splash4, null);
		
		views.add(lay1);
		views.add(lay2);
		views.add(lay3);
		views.add(lay4);
		
		// Only the fourth page is wired with the button and touch listeners.
		skipButton = (Button) lay4.findViewById(R.id.splash_bt);
		skipButton.setOnClickListener(new SplashRetryClickListener(Splash.this));
		lay4.setOnTouchListener(new SplashTouchListener(this));
		
		SplashPagerAdapter myAdapter = new SplashPagerAdapter(this, views); //填充数据到ViewPager
		pager.setAdapter(myAdapter);
		// Item 0 is set before the change listener is registered, so the first page's indicator
		// look comes from the layout rather than from onPageSelected.
		pager.setCurrentItem(0);
		com.melberia.utils.CommonUtils.initialize(context);
		pager.setOnPageChangeListener(new SplashPageChangeListener(this));
	}
}
