/*
 * Builds and shows themed modal dialogs for confirmation, sharing and picking from a list of text
 * buttons, each from a fixed layout filled in at runtime. Every show method creates a new
 * ActionDialog, stores it in the static currentDialog, wires its buttons to small package click
 * listeners and shows it. Those listeners dismiss whatever currentDialog holds at click time. They
 * then hand the result on: a ConfirmListener for confirmation, or an ItemSelectListener given the
 * clicked row's label. Picture-source and share choices are ItemSelectListener implementations, so
 * both reuse the same row-click path.
 */
package com.melberia.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melberia.vcaidan.R;

/**
 * 包含各种对话框，包括分享和请求用户选择图片来源的
 * <p>
 * 公开的需要使用对话框的功能有：
 * <ol>
 * <p>
 * <li>{@link #showConfirm(Context, String, String, ConfirmListener)}或{@link #showConfirm(Context, String, String, String, ConfirmListener)} - 确认对话框</li>
 * <p>
 * 一般用于提示用户，交互是有确认按钮的小对话框
 * <p>
 * <li>{@link #showPictureChooser(Context, String, int[])} - 请求用户选择图片来源</li>
 * <p>
 * 包含“拍照”、“从相册选择”按钮，点击其中一个图片来源后，会调用相应的代码实现功能
 * <p>
 * <li>{@link #showItemList(Context, String, String[], ItemSelectListener)} - 按钮列表对话框</li>
 * <p>
 * 交互为按钮列表，点击按钮后将关闭对话框，并把点击的按钮文字内容返回给调用代码
 * <p>
 * <li>{@link #showShareDialog(Context, String, String, boolean)} - 分享对话框</li>
 * <p>
 * 包含“分享到微信朋友圈”、“分享到新浪微博”、“分享到QQ空间”按钮，点击其中一个分享按钮后，会调用相应的代码执行指定分享
 * </ol>
 * 
 * @see com.melberia.utils.ShareHandler
 */
public final class ActionDialog extends Dialog {
	/**
	 * Set to true at declaration and again in the constructor, and nothing else here changes it,
	 * so onCreate always lets the back key cancel the dialog.
	 */
	private boolean cancelable = true;
	/**
	 * Holds the most recently shown dialog. Each show method overwrites it, and every click
	 * listener in this package dismisses through it, so it must be set before any of their buttons
	 * can be clicked.
	 */
	static Dialog currentDialog;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied here rather than in the constructor because Dialog calls onCreate the first time
		// show() runs, after the constructor has already set cancelable.
		super.setCancelable(cancelable);
	}

	/**
	 * Only the static show methods build dialogs. The content view is set at once so findViewById
	 * can reach the layout's widgets before show() is called.
	 */
	private ActionDialog(Context context, int layout) {
		super(context, R.style.MyDialog);
		cancelable = true;
		setContentView(layout);
	}

	/**
	 * 显示确认对话框。确定按钮的文字为默认的“确定”
	 * @param context 传入调用的Android组件
	 * @param headline 传入对话框的大标题内容
	 * @param content 传入对话框内的提示内容
	 * @param callback 用户选择了确认按钮后的回调方法，不需要回调时可传入null
	 */
	public static void showConfirm(Context context, String headline, String content, ConfirmListener callback) {
		// Delegates with "确定" as the button text; callback may still be null.
		showConfirm(context, headline, content, "确定", callback);
	}
	
	/**
	 * 显示确认对话框
	 * @param context 传入调用的Android组件
	 * @param headline 传入对话框的大标题内容
	 * @param content 传入对话框内的提示内容
	 * @param enterText 传入确定按钮的文字内容
	 * @param callback 用户选择了确认按钮后的回调方法，不需要回调时可传入null
	 */
	public static void showConfirm(Context context, String headline, String content, String enterText, ConfirmListener callback) {
		// The confirm layout must contain hotel_dialog_title, dialog_title, dialog_enter and
		// dialog_cancel, or the setText and setOnClickListener calls below throw a
		// NullPointerException.
		currentDialog = new ActionDialog(context, R.layout.dialog_enter_or_cancel);
    	
    	TextView hotelDialogTitle = (TextView) currentDialog.findViewById(R.id.hotel_dialog_title);  
		TextView dialogTitle = (TextView) currentDialog.findViewById(R.id.dialog_title);
		Button btnEnter = (Button) currentDialog.findViewById(R.id.dialog_enter);
		btnEnter.setText(enterText);
		Button btnCancel = (Button) currentDialog.findViewById(R.id.dialog_cancel);
		
		// The headline fills hotel_dialog_title and the body text fills dialog_title.
		hotelDialogTitle.setText(headline);
		dialogTitle.setText(content);
		
		// Enter dismisses first and then runs callback if it is non-null. Cancel only dismisses,
		// so callback is never told about a cancel or a back-key close.
		btnEnter.setOnClickListener(new ConfirmClickListener(callback));
		btnCancel.setOnClickListener(new DismissClickListener());
		
		currentDialog.show();
	}
	
	/**
	 * 显示分享对话框，包含“分享到微信朋友圈”、“分享到新浪微博”、“分享到QQ空间”按钮
	 * @param context 传入调用的Android组件
	 * @param filePath 图片文件的路径，无可分享的图片时传入null（这时shareMessage需要传入不为null的值，否则无任何内容可分享）
	 * @param shareMessage 要分享的文字内容
	 * @param shareFile 若值为true，直接分享filePath指向的文件；值为false，将先复制为名字为“_vPicShare.png”的文件再分享
	 */
	public static void showShareDialog(final Context context, final String filePath, final String shareMessage, final boolean shareFile) {
		// itemNames and itemImgs are parallel arrays: index i gives both the row label and its
		// icon, so they must keep the same length and order.
		final String[] itemNames = new String[] { "分享到微信朋友圈", "分享到新浪微博", "分享到QQ空间" };
		final int[] itemImgs = new int[] { R.drawable.icon_weixin, R.drawable.icon_sina, R.drawable.icon_qzone };
		// One listener serves all three rows and tells them apart by the label text passed on
		// click, so these labels must match the strings ShareActionListener checks.
		final ShareActionListener listener = new ShareActionListener(context, filePath, shareMessage, shareFile);
		
		currentDialog = new ActionDialog(context, R.layout.item_dialog_onlylist);
		
		//dialog标题
		TextView dialog_title = (TextView) currentDialog.findViewById(R.id.dialog_title);
		dialog_title.setText("分享给朋友");
		
		LinearLayout addContent = (LinearLayout) currentDialog.findViewById(R.id.dialog_item);
		
		// Only the last row uses the bottom layout; earlier rows use the middle layout, and both
		// kinds send the label to the same listener. With three items, i=0 (WeChat) and i=1
		// (Weibo) are middle rows and i=2 (QQ Zone) is the bottom row.
		for(int i=0; i<itemNames.length; i++){
			if(itemNames.length-1 == i){ // 如果是最后一行
				View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_bottom_share,null);
				LinearLayout dialog_item_wrap = (LinearLayout) view.findViewById(R.id.dialog_item_wrap);
				ImageView imgP = (ImageView) view.findViewById(R.id.item_img);
				TextView item_share = (TextView) view.findViewById(R.id.item_share);
				imgP.setImageDrawable(context.getResources().getDrawable(itemImgs[i]));
				item_share.setText(itemNames[i]);
				addContent.addView(view);
				
				// The click is set on the row's wrapper, not on the label; the share click
				// listeners read the label back from item_share inside that wrapper.
				dialog_item_wrap.setOnClickListener(new BottomShareClickListener(listener));
			}else{
				View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_middle_share,null);
				LinearLayout dialog_item_wrap = (LinearLayout) view.findViewById(R.id.dialog_item_wrap);
				ImageView imgP = (ImageView) view.findViewById(R.id.item_img);
				TextView item_share = (TextView) view.findViewById(R.id.item_share);
				imgP.setImageDrawable(context.getResources().getDrawable(itemImgs[i]));
				item_share.setText(itemNames[i]);
				addContent.addView(view);
				dialog_item_wrap.setOnClickListener(new MiddleShareClickListener(listener));
			}
		}
		
		currentDialog.show();
	}
	
	//**************************************** 请求用户选择图片来源的支持方法 ****************************************

	/**
	 * 显示请求用户选择图片来源的对话框
	 * <p><p>
	 * 该方法调用后，用户可点击对话框内“拍照”或者“从相册选择”按钮确定图片来源。<p>
	 * 选择完后，将以请求码112打开相应的选择图片界面，并要求按给定尺寸裁剪。
	 * @param context 正在使用的Activity上下文，不可传入Application上下文
	 * @param title 对话框标题
	 * @param dimens 裁剪尺寸，dimens[0]为宽，dimens[1]为高
	 */
	public static void showPictureChooser(Context context, String title, int[] dimens) {
		/*PictureSourceListener是为该方法写的监听类，调用了Camera拍照的类和选择相册图片的类*/
		final String[] itemNames = new String[] { "拍照", "从相册选择" };
		// The two labels here must match the strings PictureSourceListener compares, or a click
		// only closes the dialog.
		final ItemSelectListener listener = new PictureSourceListener(context, dimens);
		showItemList(context, title, itemNames, listener);
	}
	
	//**************************************** 通用 按钮列表对话框 ****************************************
	/**
	 * 显示按钮列表对话框
	 * <p>对话框列表按钮由代码动态生成，无需再修改xml，只需 传入对话框标题字符串数组按钮内容，并分别设置按钮点击监听后，就会在调用该方法时显示对应的文字内容（内置了按钮点击后关闭对话框的功能）
	 * @param context 当前使用的Activity上下文环境
	 * @param title 对话框标题
	 * @param itemContents 字符串数组。按钮内容，最后一个会以框底按钮显示
	 * @param listener 对话框按钮点击监听类，内置关闭对话框和调用调用的Activity编写的点击事件
	 * @see com.melberia.utils.ItemSelectListener
	 */
	public static void showItemList(Context context, String title, String[] itemContents, ItemSelectListener listener) {
		// Reuses the share dialog's list layout, filling it with plain buttons instead of icon
		// rows.
		currentDialog = new ActionDialog(context, R.layout.item_dialog_onlylist);
		TextView dialog_title = (TextView) currentDialog.findViewById(R.id.dialog_title);
		dialog_title.setText(title);
		LinearLayout addContent = (LinearLayout) currentDialog.findViewById(R.id.dialog_item);
		
		// With an empty array no rows are added and only the title shows.
		for(int i=0; i<itemContents.length; i++){
			if(itemContents.length-1 == i){ // 如果是最后一行
				View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_bottom_phone,null);
				Button item_phone = (Button) view.findViewById(R.id.item_phone);
				item_phone.setText(itemContents[i]);
				addContent.addView(view);
			
				// ChoiceClickListener and MiddleChoiceClickListener act the same: each dismisses
				// the dialog, then passes the button's text to listener if it is non-null. For
				// {"拍照", "从相册选择"}, "从相册选择" becomes the bottom button.
				item_phone.setOnClickListener(new ChoiceClickListener(listener));
			}else {
				View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_middle_phone,null);
				Button item_phone = (Button) view.findViewById(R.id.item_phone);
				item_phone.setText(itemContents[i]);
				addContent.addView(view);
				item_phone.setOnClickListener(new MiddleChoiceClickListener(listener));
			}
		}
		currentDialog.show();
	}
}
