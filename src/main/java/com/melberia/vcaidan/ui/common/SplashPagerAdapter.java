/*
 * PagerAdapter that serves a fixed list of pre-inflated views to the Splash ViewPager. It adds a
 * page's view to the pager when the page is instantiated, removes it when destroyed, and uses the
 * view itself as the page key.
 */
package com.melberia.vcaidan.ui.common;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

//构造适配器，继承PagerAdapter
public class SplashPagerAdapter extends PagerAdapter {

	public List pages;          //页卡内容
	
	final Splash splash;
	
	public SplashPagerAdapter(Splash splash, List pages) {
		this.splash = splash;
		this.pages = pages;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager)arg0).removeView((View) pages.get(arg1));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		// The page count follows the list, which Splash fills with four views.
		return pages.size();   //页卡的个数
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView((View) pages.get(arg1), 0);
		// Returns the view itself as the page object, which isViewFromObject relies on.
		return pages.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Matches by identity, because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No page state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}
}
