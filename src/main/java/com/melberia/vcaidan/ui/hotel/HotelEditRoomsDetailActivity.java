/*
 * Lets the user add a room or edit an existing one (name, remark, category and picture) and posts
 * it to the server. onCreate reads mode (0 add, 1 edit), isPreRoom, the room, its category and the
 * category lists from Intent extras, then fills the form. btnEditType shows the category names in
 * a dropdown under sortButton. btnSave resolves the chosen name against typeList and posts the
 * room; when the category changed, it also deletes the old room. onActivityResult chains a camera
 * or album result into a crop whose output is shown and, in edit mode, uploaded at once by
 * uploadPic; finishWithResult hands the room, category and flags back to the caller.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.RoomItem;
import com.melberia.model.RoomType;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.ImageTouchListener;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 餐饮-编辑台房的Activity
 */
public class HotelEditRoomsDetailActivity extends Activity {
	/**
	 * Made visible while the existing picture loads in edit mode, and set invisible in add mode or
	 * when the room has no picture.
	 */
	ProgressBar progressBar;
	/**
	 * 台房-图
	 */
	private ImageView picView;
	/**
	 * 台房-分类
	 */
	Button sortButton;
	/**
	 * 台房-名称
	 */
	private EditText nameEdit;
	/**
	 * 台房-描述
	 */
	private EditText descEdit;
	/**
	 * 详情-编辑-台房
	 */
	RoomItem roomsModel;
	/**
	 * 详情-编辑-台房分类
	 */
	RoomType roomsType;
	/**
	 * 0-添加；1-修改
	 */
	int mode = 0;
	/** 
	* 展现台房分类的popup 
	*/
	PopupWindow typePopup;
	Context context;
	LayoutInflater inflater;
	/**
	 * 加载进度对话框
	 */
	Dialog loadingDialog;
	/**
	 * 编辑框
	 */
	View editWarp;
	/**
	 * 宽度
	 */
	private int popupWidth;
	/**
	 * 图片加载器
	 */
	private ImageLoadTask imageLoader;
	// 操作文件
	File tempFile;
	// 记录本地图片
	Bitmap picBitmap;
	/**
	 * 相机的请求码
	 */
	private final int cameraRequestCode = 100;
	/**
	 * 相册的请求码
	 */
	private final int albumRequestCode = 101;
	/**
	 * 裁剪照片的请求码
	 */
	private final int cropRequestCode = 110;
	/**
	 * Passed to startCrop as both the aspect ratio and the output size, so crops come out 4:3 at
	 * 800 by 600 pixels.
	 */
	private int[] cropSize = { 800, 600 };
	/**
	 * 台房分类名字列表
	 */
	ArrayList typeNames = new ArrayList();
	/**
	 * 台房分类列表
	 */
	private List typeList = new ArrayList();
	/**
	 * 台房分类-未修改
	 */
	boolean typeUnchanged = true;
	/**
	 * 台房-图片路径
	 */
	String picPath = null;
	/**
	 * 是否为预定台房-不能修改台房分类
	 */
	boolean isPreRoom = false;
	/**
	 * 上传图片的任务
	 */
	private HttpRequestTask uploadTask;

	public void btnEditType(View v) {
		// Hides the soft keyboard of the view tagged "edit" inside the form before the dropdown
		// opens.
		View view = editWarp.findViewWithTag("edit");
		CommonUtils.hideKeyboard(context, (EditText) view);
		
		View tView = getLayoutInflater().inflate(R.layout.pretend_popup_forgoodstype, null);
		ListView listEditCart = (ListView) tView.findViewById(R.id.editGoodsType);
		//获取list的数值，存储到List中
		List list=new ArrayList();
		// Wraps each name in a map under the key "Text", which the SimpleAdapter below binds to
		// the time_people text view of each row.
		for(int i = 0; i<typeNames.size(); i++) {
			Map item = new HashMap();
			item.put("Text", (String) typeNames.get(i));
			list.add(item);
		}
		// 加载适配器
		listEditCart.setAdapter(new SimpleAdapter(this, list, 
				R.layout.list_item_select_time_people, new String[]{"Text"},new int[]{R.id.time_people}));
		// The last argument makes the popup focusable, so it takes touches and the back key while
		// shown.
		typePopup = new PopupWindow(tView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true); 
		typePopup.setOutsideTouchable(true); 
		// On older platform versions a PopupWindow needs a background drawable before outside
		// touches dismiss it; the empty BitmapDrawable supplies one without drawing anything.
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		// Drops the list below the category button, raised 3 pixels so it overlaps the button's
		// edge.
		typePopup.showAsDropDown(sortButton, 0, -3);
		listEditCart.setOnItemClickListener(new RoomsPopupItemClickListener(this));
	}
	
	public void btnSave(View v) {
		// With no network the method returns before anything is sent.
		if(CommonUtils.isNetworkUnavailable())
			return;		
		String name = nameEdit.getText().toString();
		String desc = descEdit.getText().toString();
		// 台房分类
		if(!isPreRoom && !CommonUtils.isEmpty(name)) {
			// Pre-booked rooms skip this lookup, so their category can never change here. So does
			// an empty name, so the room is not removed before the name check below stops the save.
			for(Iterator iter = typeList.iterator(); iter.hasNext(); ) {
				// The category is found by matching the button's text, case-insensitively, against
				// typeList, and the first match wins; a name with no match leaves roomsType as it
				// was.
				RoomType it = (RoomType) iter.next();
				if(it.name.equalsIgnoreCase(sortButton.getText().toString())) {
					// A different name means a new category was picked, so the room is deleted
					// under its old id and republished as new in that category. Mode 0 makes the
					// post send id 0. For example, moving room "A1" from "Hall" to "VIP" sends
					// RemoveRooms with A1's id, then PublishRooms with id 0 and VIP's id. In add
					// mode roomsModel is null here, so removeRoom sends nothing.
					if(!roomsType.name.equalsIgnoreCase(it.name)) {
						typeUnchanged = false;
						roomsType = it;
						// 还是添加模式，但需要变更分类
						mode = 0;
						removeRoom();
					}
					break;
				}
			}
		}
		// Add mode arrives without a room, so a blank RoomItem is created to carry the form
		// values.
		if(roomsModel == null) {
			roomsModel = new RoomItem();
		}
		roomsModel.itemNum = name;
		roomsModel.remark = desc;
		
		// The form values are copied into roomsModel before this check, so an empty name leaves
		// them there although nothing is sent. A valid name leads to PublishRooms, where mode 0
		// sends id 0 and mode 1 sends the room's own id.
		if (CommonUtils.isEmpty(name)) {
			nameEdit.requestFocus();
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			nameEdit.startAnimation(shake);
			DialogHelper.showToast(this, "请输入台房名称！");
			return;
		}
		
		// 保存台房接口
		new HttpPostTask(context, (ProgressBar) null, new RoomSaveCallback(this))
				.start("PublishRooms", RequestBuilder.buildRoomsRequest(AppUtil.cachedUser2.token,
					mode == 0 ? 0 : roomsModel.id, roomsType.id, roomsModel.itemNum, roomsModel.status, 
					roomsModel.remark, roomsModel.agentId));
		
	}

	/**
	 * 返回编辑结果并关闭页面
	 */
	static void finishWithResult(HotelEditRoomsDetailActivity activity) {
		// Returns the room, its category object, the category button's current label and isPreRoom
		// under fixed keys, then closes with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("RoomsModel", activity.roomsModel);
		String typeName = ((Button) activity.findViewById(R.id.hotel_roomssort)).getText().toString();
		intent.putExtra("typeModel", activity.roomsType);
		intent.putExtra("type", typeName);
		intent.putExtra("isPreRoom", activity.isPreRoom);
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_editroomsdetail);
		context = this;
		inflater = LayoutInflater.from(this);

		CommonUtils.initWindow(this);
		// 1：0-添加；1-修改
		mode = getIntent().getIntExtra("mode", 0);
		isPreRoom = getIntent().getBooleanExtra("isPreRoom", false);
		
		// 2：台房分类
		roomsType = (RoomType) getIntent().getSerializableExtra("RoomsTypeModel");
		// 3；台房
		roomsModel = (RoomItem) getIntent().getSerializableExtra("RoomsModel");
		// The name list only feeds the dropdown; btnSave resolves the picked name through
		// typeList.
		typeNames = getIntent().getStringArrayListExtra("typeNameList");
		// 4：台房分类列表
		typeList = (List) getIntent().getSerializableExtra("typeList");
		
		// 非预定台房且绑定了爱菜单时，禁用保存按钮
		if(!isPreRoom && AppUtil.cachedShop != null && AppUtil.cachedShop.icaidanAccount > 0) {
			findViewById(R.id.hotel_saverooms).setEnabled(false);
		}
		// 页面导航
		LoadingNavHelper.setBackButtonFinish(context);
		// Without a category extra, onCreate stops here, before any form view is bound or filled.
		if(roomsType == null)
			return;
		editWarp = findViewById(R.id.edit_rooms_warp);
		progressBar = (ProgressBar) findViewById(R.id.hotel_roomsBar);
		picView = (ImageView) findViewById(R.id.hotel_roomspic);
		sortButton = (Button) findViewById(R.id.hotel_roomssort);
		nameEdit = (EditText) findViewById(R.id.hotel_roomsname);
		descEdit = (EditText) findViewById(R.id.hotel_roomsdesc);
		picView.setOnClickListener(new RoomsImagePickClickListener(this));
		
		// Add mode shows the placeholder picture and presets the category to the one passed in.
		// For a pre-booked room the category button is made unclickable and loses its drawables,
		// so the category stays fixed.
		if(mode == 0) {
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "添加台房");
			progressBar.setVisibility(View.INVISIBLE);
			sortButton.setText(roomsType.name);
			if(isPreRoom) {
				sortButton.setClickable(false);
				sortButton.setGravity(Gravity.CENTER);
				sortButton.setCompoundDrawables(null, null, null, null);
			}
			// 设置图
			picView.setScaleType(ImageView.ScaleType.MATRIX);
			setDefaultPicLayout();
			picView.setImageResource(R.drawable.hotel_upload_pic);
		}
		else if(roomsModel != null) {
			String thumb = "";
			// The full picture is preferred, and the thumbnail is used only when pictures is
			// empty.
			if(!CommonUtils.isEmpty(roomsModel.pictures)) {
				thumb = roomsModel.pictures;
			}
			else {
				thumb = roomsModel.thumbs;
			}
			if (CommonUtils.isEmpty(thumb) || CommonUtils.isEmpty(thumb)) {
				progressBar.setVisibility(View.INVISIBLE);
				setDefaultPicLayout();
				picView.setImageResource(R.drawable.hotel_upload_pic);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				// 调整图的大小
				setFilledPicLayout();
				// 设置图
				thumb = AppUtil.changeImageSize(thumb, "big");
				// Full width by one third of the screen height, e.g. 640 px on a screen 1920 px
				// tall, matching setFilledPicLayout.
				int[] picSize = new int[] {ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 3 };
				imageLoader = new ImageLoadTask();
				imageLoader.loadWithOptions(context, picView, thumb, -1, true, false, new RoomsImageLoadCallback(this), picSize);
			}
			sortButton.setText(roomsType.name);
			if(isPreRoom) {
				sortButton.setClickable(false);
				sortButton.setGravity(Gravity.CENTER);
				sortButton.setCompoundDrawables(null, null, null, null);
			}
			nameEdit.setText(roomsModel.itemNum);
			// Puts the cursor at the end of the existing name.
			nameEdit.setSelection(roomsModel.itemNum.length());
			descEdit.setText(roomsModel.remark);
			
			LoadingNavHelper.setBackArrowButton(context);
			LoadingNavHelper.setBackButtonText(context, "修改台房");
			// The right-hand delete icon is offered only when editing.
			LoadingNavHelper.setRightImageButton(context, R.drawable.icon_del_normal, new RoomDeleteClickListener(this));
		}
	}
	
	// 设置图为edit状态
	private void setDefaultPicLayout() {
		// Placeholder layout: an unscaled, centred icon at its natural width, one third of the
		// screen height tall.
		picView.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDisplayMetrics().heightPixels / 3,
				Gravity.CENTER);
		picView.setLayoutParams(picParams);
	}
	// 设置图为填充状态
	private void setFilledPicLayout() {
		// Picture layout: full width at the same height, with the image cropped to fill.
		picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().heightPixels / 3,
				Gravity.CENTER);
		picView.setLayoutParams(picParams);
	}

	/** 
	* 开始裁剪 
	* @param uri 需要裁剪图片的uri 
	*/
	private void startCrop(Uri uri, int outputX, int outputY) {
		// EXTRA_OUTPUT is the same uri as the input and return-data is false, so the cropper
		// writes its result over the source file, and the result is read back from disk rather
		// than from the returned Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		//尽可能放大图片，小图不失真
		intent.putExtra("scaleUpIfNeeded", true);
		//uri是真正保存图片的设置属性，相当于存到文件了
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, cropRequestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)    {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Cancelled or failed picks and crops are ignored.
        if (resultCode != RESULT_OK) {  
            return;  
        }  
        if (requestCode == cameraRequestCode) {  
            // Crops the file held in tempFile; nothing happens if tempFile was never set.
            if (tempFile != null) {
            	DialogHelper.showToast(context, "等待处理拍照的图片...", Toast.LENGTH_LONG);  
            	startCrop(Uri.fromFile(tempFile), cropSize[0], cropSize[1]);
            }  
        }  
        else if(requestCode == albumRequestCode) {
        	// 相册选取
            DialogHelper.showToast(context, "等待处理选择的图片...", Toast.LENGTH_LONG);  
            // The album returns a content uri, and the MediaStore DATA column gives its file path.
            // Any failure here (no cursor, no row, no path) is caught and leaves realFile null, so
            // the pick is dropped.
            Uri picUri = data.getData();  
            //从相册选择返回的 Uri 不是文件真实路径，所以需要解析 
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            File realFile = null;
            Cursor cursor = null;
            try {
            	cursor = getContentResolver().query(picUri, filePathColumn, null, null, null);
				cursor.moveToFirst();  
				String picturePath = cursor.getString(cursor  
				        .getColumnIndex(filePathColumn[0]));  
				realFile = new File(picturePath);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
            if(realFile != null) {
	        	// The generated name is stored under "temp_pic" so the crop branch can find the
	        	// file later.
	        	String outlocation = CommonUtils.tempDir;
				String outname = AppUtil.createImageFileName();
				FileUtils.writeInternalFile(context, "temp_pic", outname);
	
				tempFile = new File(outlocation);
				if (!tempFile.exists())
					tempFile.mkdirs();
				tempFile = new File(outlocation, outname);	// 目标文件
	
				// Cropping a copy in the temp directory keeps the crop output from overwriting the
				// user's album image.
				FileUtils.copyFile(realFile, tempFile, true);
	  
				startCrop(Uri.fromFile(tempFile), cropSize[0], cropSize[1]);
            }
        }
        else if(requestCode == cropRequestCode) {
        	// 保存裁剪的照片
        	String outlocation = CommonUtils.tempDir;
			// Rebuilds the cropped file's path from the temp directory and the name stored under
			// "temp_pic".
			String outname = FileUtils.readInternalFile(context, "temp_pic");
			File croppedFile = new File(outlocation + outname);
			picPath = croppedFile.getPath();
			if (outname != null) {				
				// The bitmap is loaded sampled; a null result leaves the form unchanged.
				Bitmap bitmap = BitmapUtil.loadSampledBitmap(outlocation + outname);
				if(bitmap != null) {
					setFilledPicLayout();
					if(mode == 0) {
						picView.setOnTouchListener(new ImageTouchListener(null));
					}
					// The view gets a copy scaled to the screen width by one third of the height.
					// The loaded bitmap is kept in picBitmap, which uploadPic requires and
					// onDestroy recycles.
					picView.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels / 3));
					// 记录bitmap的缓存
					picBitmap = bitmap;
					// Only edit mode uploads here; uploadPic builds its URL from roomsModel.id.
					if(mode == 1) {
						// 上传新图片
						uploadPic(picPath);
					}
				}
			}
        }
    } 
	
	/**
	 *  上传台房图片	
	 *
	 */
	final synchronized void uploadPic(String filePath) {
		// The item_progress bar is handed to the upload callback.
		ProgressBar picBar = (ProgressBar) findViewById(R.id.item_progress);
		
		// Nothing is uploaded unless a cropped bitmap was loaded.
		if(picBitmap != null) {
			// The previous picture path goes to the callback along with the progress bar.
			String oldPath = roomsModel.pictures;
			// 上传图片的地址
			String uploadUrl = null;
			try {
				// The URL path is the token, URL-encoded as UTF-8, followed by the room id; e.g.
				// token "a b" and id 12 give "a+b/12".
				uploadUrl = CommonUtils.format("{0}/{1}", new Object[] { URLEncoder.encode(AppUtil.cachedUser2.token,"UTF-8"), roomsModel.id + "" });	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			uploadTask = new HttpRequestTask(this, null, new RoomImageUploadCallback(this, oldPath, picBar));
			// The upload starts only when a URL was built and a file path was given.
			if(!CommonUtils.isEmpty(uploadUrl)) {
				if(filePath != null) {
					uploadTask.execute("UploadRoomsPic", uploadUrl, filePath);
				}
			}
		}
		
	}

	/**
	 *  删除台房	
	 *
	 */
	final void removeRoom() {
		// Sends RemoveRooms for the current room's id; with no room loaded it does nothing.
		if(roomsModel != null) {
			HttpPostTask task = new HttpPostTask(context, (ProgressBar)null, new RoomDeleteCallback(this));
			task.start("RemoveRooms", RequestBuilder.buildIdQueryRequest(AppUtil.cachedUser2.token, roomsModel.id));
		}
	}
	
	@Override
	public void onDestroy() {
		// After the base teardown, deletes the temp picture file and recycles the kept bitmap so
		// its memory is freed now.
		super.onDestroy();
		// 清理缓存
		if (tempFile != null && tempFile.exists())
			tempFile.delete();
		if (picBitmap != null) {
			picBitmap.recycle();
			picBitmap = null;
		}
	}
	
}
