/*
 * Pages a ViewPager through a caller-given list of views, held by reference. instantiateItem adds
 * the view at a position and returns that same view as the page key, so isViewFromObject needs
 * only an identity check. destroyItem removes the view by its position.
 */
package com.melberia.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	//界面列表
	private List items;
	
	public ViewPagerAdapter (List items) {
		this.items = items;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)items.get(position));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	// 这个方法用来实例化页卡
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View)items.get(position));
		return items.get(position);
	}

	// 来判断显示的是否是同一页，这里我们判断程序返回的View是否和辅助类是否生成的一致
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	
}
