/*
 * Lets the user pan an ImageView with one finger and pinch-zoom it with two by editing the view's
 * image matrix. A press records the start point and the current matrix. Each move rebuilds the
 * matrix from that saved copy, so the offset or scale is measured from the gesture's start rather
 * than added up event by event. A tap that barely moves finishes the hosting Activity.
 */
package com.melberia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class ImageTouchListener implements View.OnTouchListener {
	private ImageView imageView;
	private Context context;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	/**
	 * One of NONE, DRAG or ZOOM; chooses how ACTION_MOVE is read.
	 */
	private int touchMode = NONE;
	private final static int NONE = 0;
	private final static int DRAG = 1;
	/** 是缩放 */
	private final static int ZOOM = 2;
	private boolean clickDetected = false;//检测是否有单击
	private boolean moved = false;//检测是否有移动
	
	private PointF startPoint = new PointF();//记录第一个点触摸的位置
	// 中心点
	private PointF midPoint = new PointF();
	// 双指连线长度
	private float oldSpacing = 1f;

	/**
	 * A non-null context must be an Activity, because a detected click casts it to finish.
	 */
	public ImageTouchListener(Context ctx)
	{
		this.context = ctx;
	}
	
	/**
	 * 计算两指间的距离
	 */
	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 事件回调
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == null) return false;
		// The listener works on whichever view sends the event; the MATRIX scale type is required
		// for setImageMatrix to take effect.
		imageView = (ImageView) v;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		String[] mMotionEventStr = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
		
		StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & android.view.MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(mMotionEventStr[actionCode]);
        if (actionCode == android.view.MotionEvent.ACTION_POINTER_DOWN || actionCode == android.view.MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> android.view.MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#").append(i);
            sb.append("(pid ").append(event.getPointerId(i));
            sb.append(")=").append((int) event.getX(i));
            sb.append(",").append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";");
        }
        sb.append("]");
		String message = "sb = " + sb;
		DialogHelper.placeholder();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 主点按下
		case MotionEvent.ACTION_DOWN:
			//赋初始值，清除之前的状态，做单指动作处理
			clickDetected = false;
			moved = false;
			// Starting from the view's current matrix lets a new gesture continue from where the
			// last one left the image.
			matrix.set(imageView.getImageMatrix());
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = DRAG;
			break;
		// 副点按下
		case MotionEvent.ACTION_POINTER_DOWN:
			oldSpacing = spacing(event);
			// The 10 px minimum keeps oldSpacing from being tiny, since it becomes the divisor of
			// the zoom scale.
			if (oldSpacing > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				touchMode = ZOOM;
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			// 单点触控
			if (touchMode == DRAG) {
				//由单指的移动记录到单指的下一次移动
				matrix.set(savedMatrix);
				// Offset is the total distance from the start point: a press at (100,100) now at
				// (130,90) translates by (30,-10).
				matrix.postTranslate(event.getX() - startPoint.x,event.getY() - startPoint.y);
				clickDetected = false;
				//记录是否有移动过，跟单击检测互斥
				if(Math.abs(event.getX() - startPoint.x)>2.0&& Math.abs(event.getY() - startPoint.y)>2.0 )
				{
					moved = true;
				}
			}
			// 双点触控
			else if (touchMode == ZOOM) {
				// 缩放
				float newSpacing = spacing(event);
				if (newSpacing > 10f) {
					matrix.set(savedMatrix);
					// Fingers that began 200 px apart and are now 300 px apart give a scale of 1.5
					// around the original midpoint.
					float tScale = newSpacing / oldSpacing;
					matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
				}
				clickDetected = false;
			}
			break;
		// 主点松开
		case MotionEvent.ACTION_UP:
			touchMode = NONE;
			//判断是单击操作
			if(Math.abs(event.getX() - startPoint.x)<2.0&& Math.abs(event.getY() - startPoint.y)<2.0 ){
				clickDetected = true;
			}
			break;
		// 副点松开
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the gesture; further one-finger moves are ignored until a
			// new ACTION_DOWN.
			touchMode = NONE;
			moved = true;
			break;
		}
		
		if(clickDetected&&context!=null){
			((Activity)context).finish();
		}
		// The matrix is written back on every event, including ones that did not change it.
		imageView.setImageMatrix(matrix);
		// With a context the event is always consumed; without one, the result reports whether
		// movement was detected.
		return context!=null?true:moved;
	}
}
