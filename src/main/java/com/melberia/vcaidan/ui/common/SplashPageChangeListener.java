/*
 * Page-change listener for the Splash intro that keeps its four indicator views in step with the
 * ViewPager. The selected page's indicator gets the park2 drawable and the other three get park.
 * Only onPageSelected does any work; scroll callbacks are ignored.
 */
package com.melberia.vcaidan.ui.common;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.melberia.vcaidan.R;

public class SplashPageChangeListener implements OnPageChangeListener { //滑动页面执行的函数

	final Splash splash;
	
	public SplashPageChangeListener(Splash splash) {
		this.splash = splash;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Page i highlights park(i+1)View. For example, selecting page 2 gives park3View park2 and
		// the rest park. An index outside 0 to 3 matches no case and leaves all four unchanged.
		switch(arg0){  
        case 0:
        	splash.park1View.setBackgroundResource(R.drawable.park2);
        	splash. park2View.setBackgroundResource(R.drawable.park);
        	splash.park3View.setBackgroundResource(R.drawable.park);
        	splash.park4View.setBackgroundResource(R.drawable.park);
            break;  
        case 1:  
        	splash.park1View.setBackgroundResource(R.drawable.park);
        	splash.park2View.setBackgroundResource(R.drawable.park2);
        	splash.park3View.setBackgroundResource(R.drawable.park);
        	splash.park4View.setBackgroundResource(R.drawable.park);
            break; 
        case 2:  
        	splash.park1View.setBackgroundResource(R.drawable.park);
        	splash.park2View.setBackgroundResource(R.drawable.park);
        	splash.park3View.setBackgroundResource(R.drawable.park2);
        	splash.park4View.setBackgroundResource(R.drawable.park);
            break; 
        case 3:
        	splash.park1View.setBackgroundResource(R.drawable.park);
        	splash.park2View.setBackgroundResource(R.drawable.park);
        	splash.park3View.setBackgroundResource(R.drawable.park);
        	splash.park4View.setBackgroundResource(R.drawable.park2);
        	break;
        }
	}
}
