/*
 * Shows a photo wall in which a gallery and an image switcher display images from
 * GalleryImageAdapter. Drawn gestures, matched against a raw gesture library, step through the
 * images. onCreate loads the library, wires the overlay, gallery, switcher and close button, and
 * onGesturePerformed moves currentIndex with wrap-around, then syncs both views to it.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.melberia.adapter.GalleryImageAdapter;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.util.ArrayList;

public class FriendMyPhotoActivity extends Activity implements
		GestureOverlayView.OnGesturePerformedListener {
	private GestureLibrary gestureLibrary;
	private String gestureName;
	private Context context;
	
	// 照片墙
	GalleryImageAdapter adapter;
	/**
	 * Index into adapter.imageIds of the image shown; it starts at 0 and is changed only by
	 * gestures.
	 */
	int currentIndex;
	private Gallery gallery;
	private TextView titleView;
	ImageSwitcher imageSwitcher;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_photo);
		//加载手势感应库
		gestureLibrary = GestureLibraries.fromRawResource(this,
				R.raw.gestures);
		// Without a loaded library no gesture can be recognised, so the screen closes.
		if (!gestureLibrary.load()) {
			this.finish();
		}
       
		GestureOverlayView gestureOverlayView = (GestureOverlayView) findViewById(R.id.gestures);
		// Colour 0 is fully transparent, so strokes are recognised but not drawn.
		gestureOverlayView.setGestureColor(0);
		gestureOverlayView.addOnGesturePerformedListener(this);
		
		context = FriendMyPhotoActivity.this;
		TextView back = (TextView)findViewById(R.id.btnBackArrow);
 		back.setTextColor(context.getResources().getColor(R.color.gray));

		context = FriendMyPhotoActivity.this;
		adapter = new GalleryImageAdapter(context);
		gallery = (Gallery) findViewById(R.id.gallery1);
		gallery.setAdapter(adapter);
		gallery.setSelection(adapter.getCount()/2);
		
		titleView = (TextView) findViewById(R.id.tv);
		
		//图片显示
		imageSwitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher1);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		imageSwitcher
				.setFactory(new com.melberia.vcaidan.ui.friend.ImageSwitcherFactory(this));

		//绑定选择事件
		gallery.setOnItemSelectedListener(new com.melberia.vcaidan.ui.friend.PhotoSpinnerListener(
				this));	
		
		//关闭按键设置
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonAction(context, "我的相册",
				new PhotoCloseListener(this));
		
	}
	
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		//识别手势
		ArrayList<Prediction> predictions = gestureLibrary
				.recognize(gesture);
		//获取相似度最高的预测
		double score = 0;
		// Keeps the index of the highest-scoring prediction; if every score is 0 the first
		// prediction is used. With an empty list, get(0) below throws IndexOutOfBoundsException.
		int result = 0; 
		for (int i = 0; i < predictions.size(); i++) {
			Prediction prediction = predictions.get(i);
			if (prediction.score > score) {
				score = prediction.score;
				result = i;
			}
		}

		//获取相似度结果
		gestureName = predictions.get(result).name.toString();
		// 手势识别成功
		if (gestureName.equals("life")) {
			// "life" moves forward and wraps, e.g. with 3 images index 2 goes to 0.
			if(currentIndex < adapter.imageIds.length-1){
				currentIndex++;
			}else{
				currentIndex = 0;
			}
			imageSwitcher.setImageResource(adapter.imageIds[currentIndex]);
		}
		if (gestureName.equals("right")) {
			// "right" moves backward and wraps, e.g. index 0 goes to the last image.
			if(currentIndex > 0){
				currentIndex--;
			}else{
				currentIndex = adapter.imageIds.length-1;
			}
			imageSwitcher.setImageResource(adapter.imageIds[currentIndex]);
		}
				
		// Runs after any gesture, so the gallery always follows currentIndex.
		gallery.setSelection(currentIndex);
		adapter.notifyDataSetChanged();
	}
}
