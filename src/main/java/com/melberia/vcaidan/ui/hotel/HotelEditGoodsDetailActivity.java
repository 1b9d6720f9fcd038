/*
 * Adds or edits one dish: its name, category, unit, price, special price, picture and its enabled
 * and recommended flags. The launching intent supplies the mode (0 means add), the current
 * category, the dish, and the category list with its names. onCreate fills the form, and the two
 * popups set the category and the unit. btnSave validates the form, writes it into the dish and
 * posts PublishGoods, while picking a picture uploads it at once through uploadPic. The static
 * removeGoods and finishWithResult helpers take the activity explicitly, so callback classes can
 * delete the dish or hand the edited objects back to the caller.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.Category2;
import com.melberia.model.GoodsItem;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.DialogHelper;
import com.melberia.vcaidan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 编辑菜品详情
 */
public class HotelEditGoodsDetailActivity extends Activity {
	/**
	 * 0 adds a new dish; any other value edits the dish passed in.
	 */
	int mode = 0;
	String imagePath = null;
	Dialog dialog;
	/**
	 * Holds the full Category2 objects. typeNames holds only their names for the popup, and
	 * btnSave maps the chosen name back to an object here.
	 */
	private List typeList = new ArrayList();
	Category2 goodsType;
	GoodsItem goods;
	Context context;
	ArrayList typeNames = new ArrayList();
	LayoutInflater inflater;
	PopupWindow typePopup, unitPopup;
	private ImageView goodsPic;
	Button sortButton;
    private LinearLayout unitLayout;
	LinearLayout newPriceLayout; //特价布局
	EditText newPriceEdit, unitEdit; //特价框，单位框
	ProgressBar progressBar; //进度条
	private EditText descEdit;
	private EditText nameEdit, oldPriceEdit;
	private CheckBox enableBox, recommendBox, promotionBox;
    /**
     * normalWidth is half of the screen minus 30dp, and promoWidth is a third of the screen minus
     * 40dp. For example, at 1080px wide and 3px per dp: (1080-90)/2 = 495 and (1080-120)/3 = 320.
     * popupWidth takes promoWidth while the special-price field is shown, otherwise normalWidth.
     */
    int popupWidth, normalWidth, promoWidth;
    private View editWrap;
	/**
	 * Becomes false when btnSave finds that the user picked a different category.
	 */
	boolean typeMatched = true; //类目是否保持不变
	private ImageLoadTask imageLoader;
    /**
     * Kept so that btnCancelUpload can cancel the upload that uploadPic started.
     */
    private HttpRequestTask uploadTask;

	//删除菜品
	static void removeGoods(HotelEditGoodsDetailActivity activity) {
		// Without a dish there is nothing to delete. Otherwise the request sends the dish id and
		// its category id, and GoodsDeleteCallback handles the reply.
		if (activity.goods != null) {
			new HttpPostTask(activity.context, (ProgressBar) null, new GoodsDeleteCallback(activity))
					.start("RemoveGoods", RequestBuilder.buildIdAidRequest(AppUtil.cachedUser2.token,
							activity.goods.goodsId, activity.goods.categoryId));
		}
	}

	//返回编辑结果
	static void finishWithResult(HotelEditGoodsDetailActivity activity) {
		Intent intent = new Intent();
		// The category name is taken from the button text, which the type popup changes, rather
		// than from goodsType.
		String typeName = ((Button) activity.findViewById(R.id.hotel_goodssort)).getText().toString();
		intent.putExtra("GoodsTypeModel", activity.goodsType);
		intent.putExtra("type", typeName);
		intent.putExtra("GoodsModel", activity.goods);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_editgoodsdetail);
        this.context = this;
		this.inflater = LayoutInflater.from(this);
		CommonUtils.initWindow(this);
		this.mode = getIntent().getIntExtra("mode", 0);
		this.goodsType = (Category2) getIntent().getSerializableExtra("GoodsTypeModel");
		this.goods = (GoodsItem) getIntent().getSerializableExtra("GoodsModel");
		this.typeNames = getIntent().getStringArrayListExtra("typeNameList");
		this.typeList = (List) getIntent().getSerializableExtra("typeList");
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, this.mode == 0 ? "添加菜品" : "修改菜品");
		// Without a category the method stops here, so no views are bound, no listeners are set
		// and no data is shown.
		if (this.goodsType == null)
			return;

		int screenW = CommonUtils.getScreenWidth(this);
		this.normalWidth = (screenW - CommonUtils.dipToPx(context, 30.0F)) / 2;
        this.promoWidth = (screenW - CommonUtils.dipToPx(context, 40.0F)) / 3;
        this.editWrap = findViewById(R.id.edit_text_warp);
        this.progressBar = (ProgressBar) findViewById(R.id.hotel_goodsBar);
        this.goodsPic = (ImageView) findViewById(R.id.hotel_goodspic);
		this.sortButton = (Button) findViewById(R.id.hotel_goodssort);
        this.unitLayout = (LinearLayout) findViewById(R.id.hotel_selectunit);
		this.nameEdit = (EditText) findViewById(R.id.hotel_goodsname);
		this.oldPriceEdit = (EditText) findViewById(R.id.hotel_oldprice);
		this.newPriceEdit = (EditText) findViewById(R.id.hotel_newprice);
		this.newPriceLayout = (LinearLayout) findViewById(R.id.hotel_newprice_warp);
		this.unitEdit = (EditText) findViewById(R.id.hotel_goodsunit);
		this.unitEdit.setOnClickListener(new GoodsNameFocusListener(this));
		this.descEdit = (EditText) findViewById(R.id.hotel_goodsdesc);
		this.enableBox = (CheckBox) findViewById(R.id.hotel_isEnable);
		this.recommendBox = (CheckBox) findViewById(R.id.hotel_isRecommend);
		this.promotionBox = (CheckBox) findViewById(R.id.hotel_isPromotion);
		this.promotionBox.setOnCheckedChangeListener(new GoodsEditCheckListener(this));

		//调整图片按4:3比例截取
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				screenW - CommonUtils.dipToPx(context, 20.0F), (screenW - CommonUtils.dipToPx(context, 20.0F)) * 6 / 8);
		// Width is the screen minus 20dp, and height is that width times 6/8. For example, a
		// 1080px screen at 3px per dp gives 1020 by 765.
		this.goodsPic.setLayoutParams(params);
		this.goodsPic.setOnClickListener(new GoodsImagePickClickListener(this));

		//设置数据
		if (this.mode == 0) {
			// Add mode shows the upload placeholder centred and uncropped, with no progress bar
			// and no special-price row.
			this.progressBar.setVisibility(View.INVISIBLE);
			this.sortButton.setText(this.goodsType.name);
            this.popupWidth = this.normalWidth;
            this.newPriceLayout.setVisibility(View.GONE);
            this.newPriceEdit.setVisibility(View.GONE);
			this.goodsPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			this.goodsPic.setImageResource(R.drawable.hotel_upload_pic);
		} else {
			if (goods != null) {
                // The dish's pictures field is preferred, and albumImages is used only when
                // pictures is empty.
                String imageUrl = CommonUtils.isEmpty(this.goods.pictures) ? this.goods.albumImages : this.goods.pictures;
                if(CommonUtils.isEmpty(imageUrl) || CommonUtils.isEmpty(imageUrl)) {
                    this.progressBar.setVisibility(View.INVISIBLE);
                    this.goodsPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    this.goodsPic.setImageResource(R.drawable.hotel_upload_pic);
                } else {
                    this.progressBar.setVisibility(View.VISIBLE);
                    this.goodsPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String url = AppUtil.changeImageSize(imageUrl, "big");
                    // The load is sized to a height of three quarters of the screen width,
                    // matching the frame set above, with -1 leaving the width unspecified.
                    int[] imgSize = {-1, CommonUtils.getScreenWidth(this) * 6 / 8};
                    imageLoader = new ImageLoadTask();
                    imageLoader.loadWithOptions(this.context, this.goodsPic, url, -1, true, false, new GoodsImageListener(this), imgSize);
                }

				this.sortButton.setText(this.goodsType.name);
				this.nameEdit.setText(goods.itemName);
				this.nameEdit.setSelection(goods.itemName.length());
				// Prices are stored as strings and pass through AppUtil.parsePrice before they are
				// shown.
				oldPriceEdit.setText(String.valueOf(AppUtil.parsePrice(goods.price)));
				if (goods.promoted) {
					this.promotionBox.setChecked(true);
                    this.newPriceLayout.setVisibility(View.VISIBLE);
                    this.newPriceEdit.setVisibility(View.VISIBLE);
					this.newPriceEdit.setText(String.valueOf(AppUtil.parsePrice(goods.vipPrice)));
                    // With the special-price field visible, the unit popup takes the narrower
                    // three-column width.
                    this.popupWidth = this.promoWidth;
				} else {
					this.promotionBox.setChecked(false);
                    this.newPriceEdit.setVisibility(View.GONE);
                    this.newPriceLayout.setVisibility(View.GONE);
                    this.popupWidth = this.normalWidth;
				}
				this.unitEdit.setText(goods.unit);
				this.descEdit.setText(goods.remark);
				// A dish counts as enabled only when its flag is set and its stock is not 0. This
				// mirrors btnSave, which writes stock 0 for a disabled dish.
				if (goods.enabled && goods.stock != 0) {
					this.enableBox.setChecked(true);
				} else
					this.enableBox.setChecked(false);
				if (goods.recommended)
					this.recommendBox.setChecked(true);
				else
					this.recommendBox.setChecked(false);
				LoadingNavHelper.setBackButtonText(context, "修改菜品");
				LoadingNavHelper.setRightImageButton(context, R.drawable.icon_del_normal, new GoodsDeleteDialogClickListener(this));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request 112 returns the chosen picture's path in the imgPath extra.
			if (requestCode == 112) {
				this.imagePath = data.getStringExtra("imgPath");
				if (!CommonUtils.isEmpty(this.imagePath)) {
					this.goodsPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// ImageView.setImageURI skips a URI equal to the current one, and clearing the
					// image first resets it, so picking the same path again still reloads the
					// file.
					this.goodsPic.setImageBitmap(null);
					this.goodsPic.setImageURI(Uri.parse(this.imagePath));
					// The picture uploads at once only for a shop with a positive icaidanAccount.
					// Otherwise it is only shown in the form.
					if (AppUtil.cachedShop != null && AppUtil.cachedShop.icaidanAccount > 0)
						uploadPic(this.imagePath);
				}
			}
		}
	}

    /**
     * Builds the route token/goodsId/categoryId with the token URL-encoded. No upload starts if
     * there is no second user, no dish, or encoding fails.
     */
    final synchronized void uploadPic(String path) {
        if (AppUtil.cachedUser2 == null || goods == null) return;
        // This progress bar is passed to the upload callback, and btnCancelUpload hides it.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.item_progress);
        String uploadRout = null;
        try {
            // For example, token "ab c", dish 15 and category 3 give the route "ab+c/15/3",
            // because URLEncoder turns a space into "+".
            uploadRout = CommonUtils.format("{0}/{1}/{2}", new Object[]{URLEncoder.encode(AppUtil.cachedUser2.token, "UTF-8"),
                    goods.goodsId + "", goods.categoryId + ""});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(!CommonUtils.isEmpty(uploadRout)) {
            uploadTask = new HttpRequestTask(this, null, new GoodsDetailSaveCallback(this, progressBar));
            uploadTask.execute("UploadGoodsPic", uploadRout, path);
        }
    }

	//选择类目
	public void btnEditType(View view) {
		// The keyboard is closed for the text field tagged "edit" inside the form wrapper, so it
		// does not cover the popup.
		View editText = this.editWrap.findViewWithTag("edit");
		CommonUtils.hideKeyboard(context, (EditText) editText);
		View popup = getLayoutInflater().inflate(R.layout.pretend_popup_forgoodstype, null);
		ListView listView = (ListView) popup.findViewById(R.id.editGoodsType);
		List data = new ArrayList();
		for (int i = 0; i < this.typeNames.size(); i++) {
			Map map = new HashMap();
			// Each entry maps the key "Text" to a name, and the SimpleAdapter binds that key to
			// the time_people text view of each row.
			map.put("Text", (String) this.typeNames.get(i));
			data.add(map);
		}
		String[] from = { "Text" };
		int[] to = { R.id.time_people };
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.list_item_select_time_people, from, to);
        listView.setAdapter(adapter);

        // The popup is focusable. Setting a background drawable is what lets an outside touch
        // dismiss it on older Android versions. It drops 2px below the category button.
        this.typePopup = new PopupWindow(popup, this.normalWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.typePopup.setOutsideTouchable(true);
        this.typePopup.setBackgroundDrawable(new BitmapDrawable());
        this.typePopup.showAsDropDown(this.sortButton, 0, 2);
		listView.setOnItemClickListener(new GoodsDetailPopupItemListener(this));
	}

	//选择计量单位
	public void btnEditUnit(View view) {
		View editText = this.editWrap.findViewWithTag("edit");
		CommonUtils.hideKeyboard(context, (EditText) editText);
		View popup = getLayoutInflater().inflate(R.layout.pretend_popup_forgoodstype, null);
		ListView listView = (ListView) popup.findViewById(R.id.editGoodsType);
		String unit[] = new String[] {"份", "例", "中", "包", "盘", "个", "串", "瓶", "提", "挂", "打", "组"};
		List data = new ArrayList();
		for (int i = 0; i < unit.length; i++) {
			Map map = new HashMap();
			map.put("Text", unit[i]);
			data.add(map);
		}
		String[] from = { "Text" };
		int[] to = { R.id.time_people };
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.list_item_select_time_people, from, to);
		listView.setAdapter(adapter);

		// The unit popup uses popupWidth, so it narrows while the special-price field is showing.
		this.unitPopup = new PopupWindow(popup, this.popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.unitPopup.setOutsideTouchable(true);
        this.unitPopup.setBackgroundDrawable(new BitmapDrawable());
        this.unitPopup.showAsDropDown(this.unitLayout, 0, 2);
		// The listener gets the same unit array, so a clicked position maps straight to its unit
		// text.
		listView.setOnItemClickListener(new GoodsDetailUnitItemListener(this, unit));
	}

	//停止上传
	public void btnCancelUpload(View view) {
		switch (view.getId()) {
		case R.id.item_progress_delete:
			// The cancel button's parent holds the progress bar, so both are hidden together
			// before the running upload is cancelled.
			View v = (View) view.getParent();
			v.findViewById(R.id.item_progress).setVisibility(View.GONE);
			view.setVisibility(View.GONE);
            this.uploadTask.cancel();
			break;
		default:
			break;
		}
	}

	//保存菜品数据
	public void btnSave(View view) {
		// A repeated tap within the fast-click window is ignored, so two saves cannot be posted.
		if (CommonUtils.isFastClick())
			return;
		String name = this.nameEdit.getText().toString();
		String oldPrice = this.oldPriceEdit.getText().toString();
		String promoPrice = this.newPriceEdit.getText().toString();
		String unit = this.unitEdit.getText().toString();
		String desc = this.descEdit.getText().toString();

		// The chosen category is found by a case-insensitive match on the button text. If it
		// differs from the current one, goodsType is replaced, so the save uses the new category's
		// id.
		Iterator it = this.typeList.iterator();
		while (it.hasNext()) {
			Category2 tmpModel = (Category2) it.next();
			if (tmpModel.name.equalsIgnoreCase(this.sortButton.getText().toString())) {
				if (!this.goodsType.name.equalsIgnoreCase(tmpModel.name)) {
					this.typeMatched = false;
					this.goodsType = tmpModel;
				}
				break;
			}
		}
		// The form fields are copied into the dish before validation, so the dish holds the typed
		// values even when the save is refused below.
		if (goods == null)
			goods = new GoodsItem();
		goods.itemName = name;
		goods.price = oldPrice;
		goods.unit = CommonUtils.isEmpty(unit) ? "" : unit;
		goods.remark = CommonUtils.isEmpty(desc) ? "" : desc;
		// An enabled dish gets stock -1 and a disabled one gets 0, the value onCreate reads as
		// disabled.
		goods.stock = this.enableBox.isChecked() ? -1 : 0;
		goods.enabled = this.enableBox.isChecked();
		goods.promoted = this.promotionBox.isChecked();
		goods.recommended = this.recommendBox.isChecked();

		if (CommonUtils.isEmpty(name)) {
			this.nameEdit.requestFocus();
			Animation animShake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			this.nameEdit.startAnimation(animShake);
			DialogHelper.showToast(this, "请输入菜品名称！");
			return;
		} else if (!isPrice(oldPrice)) {
			this.oldPriceEdit.requestFocus();
			Animation animShake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
			this.oldPriceEdit.startAnimation(animShake);
			DialogHelper.showToast(this, "请输入价格！");
			return;
		} else if (goods.promoted) {
			if (!isPrice(promoPrice)) {
				this.newPriceEdit.requestFocus();
				Animation animShake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				this.newPriceEdit.startAnimation(animShake);
				DialogHelper.showToast(this, "请输入特价！");
				return;
			} else if (AppUtil.parseDoubleSafe(promoPrice) > AppUtil.parseDoubleSafe(oldPrice)) {
				this.newPriceEdit.requestFocus();
				this.newPriceEdit.setText("");
				Animation animShake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
				this.newPriceEdit.startAnimation(animShake);
				DialogHelper.showToast(this, "特价不能大于原价哦！");
				return;
			} else
				goods.vipPrice = promoPrice;
		} else
			goods.vipPrice = oldPrice;

		HttpPostTask saveTask = new HttpPostTask(context, (ProgressBar) null, new GoodsDetailSaveResultCallback(this));
		// In add mode the dish id is sent as 0. Both prices are sent as doubles parsed from the
		// stored strings.
		saveTask.start("PublishGoods", RequestBuilder.buildGoodsSaveRequest(AppUtil.cachedUser2.token, mode == 0 ? 0 : goods.goodsId, goodsType.id,
				goods.itemName, goods.unit, AppUtil.parseDoubleSafe(goods.price), AppUtil.parseDoubleSafe(goods.vipPrice),
                goods.pictures, goods.recommended, goods.promoted, goods.remark, goods.stock, goods.categoryId, goods.albumImages));
	}

	/** An empty price, or one that does not parse such as a lone ".", is refused as empty. */
	private static boolean isPrice(String text) {
		// Parses with AppUtil.parseDoubleSafe and returns true when that call returns, whatever
		// value it yields.
		if (CommonUtils.isEmpty(text))
			return false;
		try {
			AppUtil.parseDoubleSafe(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
