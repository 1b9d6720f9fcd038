/*
 * Binds a list of GoodsItem records to menu rows, inflating one item_goodsitem row per entry. The
 * caller fills the public items list, and getCount, getItem and getView all read it by position.
 * getView reuses a row through the holder stored as its plain tag. It then sets price, badges,
 * ordered count, remark and stock state from the item. Finally it stamps the position under
 * R.id.position on the row and on its name and buttons.
 */
package com.melberia.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melberia.model.GoodsItem;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class GoodsItemAdapter extends BaseAdapter {
	/**
	 * Filled or replaced by the owning code; while it is empty the list shows no rows.
	 */
	public List<GoodsItem> items = new ArrayList<GoodsItem>();
	// 该Adapter的父Activity
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Keeps the context for resource lookups in getView and builds the inflater once from it.
	 */
	public GoodsItemAdapter(Context ctx) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(this.context);

	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row index doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GoodsItemHolder holder = null;
		// A recycled row arrives with its holder already attached, so the findViewById lookups run
		// only when a new row is inflated.
		if (convertView == null) {
			// Passing a null parent means the root element's layout params from the XML are not
			// resolved against a parent.
			convertView = inflater.inflate(R.layout.item_goodsitem, null);
			holder = new GoodsItemHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.itemName);
			holder.picView = (TextView) convertView.findViewById(R.id.itemPic);
			holder.discountView = (TextView) convertView
					.findViewById(R.id.itemDiscount);
			holder.recommendView = (TextView) convertView
					.findViewById(R.id.itemRecommend);
			holder.zanView = (TextView) convertView.findViewById(R.id.itemZan);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.itemPrice);
			holder.unitView = (TextView) convertView.findViewById(R.id.itemUnit);
			holder.subButton = (ImageView) convertView.findViewById(R.id.btn_subGoods);
			holder.accountView = (TextView) convertView.findViewById(R.id.itemAccount);
			holder.addButton = (ImageView) convertView.findViewById(R.id.btn_addGoods);
			holder.remarkView = (TextView) convertView.findViewById(R.id.orderRemark);
			//启用打折时显示
			holder.originalPriceView = (TextView) convertView.findViewById(R.id.yuanjia);
			holder.vipView = (TextView) convertView.findViewById(R.id.vip);
			convertView.setTag(holder);
		} else {
			holder = (GoodsItemHolder) convertView.getTag();
		}
		GoodsItem item = (GoodsItem) items.get(position);
		holder.nameView.setText(item.itemName);
		//菜品启用折扣且有VIP价时显示VIP价及划线原价，否则显示原价
		if(CommonUtils.isEmpty(item.vipPrice) || !item.promoted){
			holder.priceView.setText(CommonUtils.appendSymbol(item.price,"￥"));
			holder.unitView.setText(CommonUtils.isEmpty(item.unit) ? "/份" : "/" + item.unit);
			// INVISIBLE rather than GONE keeps the struck-price slot reserved, so the row layout
			// stays the same in both price branches.
			holder.originalPriceView.setVisibility(View.INVISIBLE);
		} else {
			holder.priceView.setText(CommonUtils.appendSymbol(item.vipPrice,"￥"));
			holder.unitView.setText(CommonUtils.isEmpty(item.unit) ? "/份" : "/" + item.unit);	
			//显示原价
			holder.originalPriceView.setText(CommonUtils.appendSymbol(item.price,"￥") + (CommonUtils.isEmpty(item.unit) ? "/份" : "/" + item.unit));
			// Strike-through is added to the paint's existing flags.
			holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			holder.originalPriceView.setVisibility(View.VISIBLE);
		}
		// For positive counts the later quantity block sets the formatted count and visibility
		// again, so its result is what finally shows.
		if(item.orderNum != 0 ){
			holder.accountView.setText(String.valueOf(item.orderNum));
		} else {
			holder.accountView.setVisibility(View.GONE);
		}
		// The picture marker shows when either pictures or albumImages is non-empty; it is hidden
		// only when both are empty.
		if (CommonUtils.isEmpty(item.pictures) && CommonUtils.isEmpty(item.albumImages)) {
			holder.picView.setVisibility(View.GONE);
		} else {
			holder.picView.setVisibility(View.VISIBLE);
		}
		if (item.promoted) {
			holder.discountView.setVisibility(View.VISIBLE);
		} else {
			holder.discountView.setVisibility(View.GONE);
		}
		if (item.recommended) {
			holder.recommendView.setVisibility(View.VISIBLE);
		} else {
			holder.recommendView.setVisibility(View.GONE);
		}
		// The praise count is wrapped in parentheses, e.g. 12 becomes " (12)"; zero or a negative
		// count hides the view.
		if (item.praiseNum > 0) {
			holder.zanView.setVisibility(View.VISIBLE);
			String ft = " (" + item.praiseNum + ")";
			holder.zanView.setText(ft);
		} else {
			holder.zanView.setVisibility(View.GONE);
		}
		//点餐数量为0时, 不显示减按钮及点餐数量
		if(item.orderNum > 0){
			holder.accountView.setText(CommonUtils.trimZero(CommonUtils.formatMoney(item.orderNum)));
			holder.accountView.setVisibility(View.VISIBLE);
			holder.subButton.setVisibility(View.VISIBLE);
			// The add button's image depends on whether any are ordered: the small selector with a
			// count, the big one without.
			holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_addsmall_selector));
		}else{
			holder.accountView.setVisibility(View.GONE);
			holder.subButton.setVisibility(View.GONE);
			holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_addbig_selector));
		}
		//备注为空时, 不显示备注信息
		if(CommonUtils.isEmpty(item.orderRemark)){
			holder.remarkView.setVisibility(View.GONE);
		}else{
			holder.remarkView.setText("备注: " + item.orderRemark);
			holder.remarkView.setTextColor(context.getResources().getColor(R.color.gray));
			holder.remarkView.setVisibility(View.VISIBLE);
		}
		//库存为0时禁用加号按钮
		if(item.stock == 0){
			// This runs after the order-count block, so for an out-of-stock item this drawable
			// replaces whichever add icon was chosen there.
			holder.addButton.setImageDrawable(context.getResources().getDrawable(R.drawable.goods_stock));
			holder.addButton.setEnabled(false);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			// Enabled state and name colour are set in both branches because a recycled row may
			// still carry the out-of-stock state of an earlier item.
			holder.addButton.setEnabled(true);
			holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
		}
		//Item项绑定position属性
		holder.nameView.setTag(R.id.position, position);
		holder.subButton.setTag(R.id.position, position);
		holder.addButton.setTag(R.id.position, position);
		// Keyed tags are stored apart from the plain tag, so this does not overwrite the holder.
		// Reading R.id.position from any of these views gives back the index into items.
		convertView.setTag(R.id.position, position);
		return convertView;
	}
}
