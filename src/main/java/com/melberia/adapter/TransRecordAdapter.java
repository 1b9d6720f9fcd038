/*
 * Renders transaction records as item_transrecord rows in one of two modes fixed at construction.
 * Income mode labels rows with getTypeName and the other mode with getTypeLabel. The two modes
 * also map transaction types to a minus or plus sign differently. Both then build a serial number
 * from orderNum with a prefix, show the pay card name and cut the time string down to its
 * month-to-minute part.
 */
package com.melberia.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melberia.model.TransactionRecord;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class TransRecordAdapter extends BaseAdapter {
	public List items = null;
	/**
	 * Chosen once in the constructor; an adapter never switches modes afterwards.
	 */
	private boolean incomeMode = false;
	// 该Adapter的父Activity
	private Context context = null;
	private LayoutInflater inflater = null;

	/**
	 * @param incomeMode 是否是获利流水
	 */
	public TransRecordAdapter(Context ctx, boolean incomeMode) {
		this.context = ctx;
		inflater = LayoutInflater.from(this.context);
		items = new ArrayList();
		this.incomeMode = incomeMode;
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
		return position;
	} 

	@Override
	public final View getView(int positon, View convertView, ViewGroup parent) {
		TransRecordHolder holder = null;
		if (convertView == null) {
			holder = new TransRecordHolder();
			convertView = inflater.inflate(R.layout.item_transrecord, null);
			holder.payType = (TextView) convertView.findViewById(R.id.pay_type);
			holder.amount = (TextView) convertView.findViewById(R.id.tran_amount);
			holder.tranId = (TextView) convertView.findViewById(R.id.tranID);
			holder.payMethod = (TextView) convertView.findViewById(R.id.paymethod);
			holder.transTime = (TextView) convertView.findViewById(R.id.transtime);
			convertView.setTag(holder);
		} else {
			holder = (TransRecordHolder) convertView.getTag();
		}
		TransactionRecord item = (TransactionRecord) items.get(positon);
		// Resources are fetched once per row for the colour lookups below.
		Resources res = context.getResources();
		if(incomeMode){
			holder.payType.setText(item.getTypeName());
			String sign = "";
			// In this mode types 1 and 128 get a minus and 2, 256 and 8 a plus. Any other type
			// gets no sign and no colour change.
			if(item.transactionType == 1 || item.transactionType == 128){
				sign = "- ￥";
				holder.amount.setTextColor(res.getColor(R.color.orderstatusColor_oriange));
			} else if(item.transactionType == 2 || item.transactionType == 256 || item.transactionType == 8){
				sign = "＋￥";
				holder.amount.setTextColor(res.getColor(R.color.defaultGreen));
			}
			holder.amount.setText(sign + CommonUtils.formatMoney(item.money));
			String prefix = "";
			String orderNum = item.orderNum;
			// For types 2 and 128 the first five characters of orderNum are replaced by the
			// prefix, e.g. a 15-character orderNum gives the prefix plus its last 10. Such numbers
			// need at least five characters, or substring throws. Every other type keeps the whole
			// number behind "NO".
			if(item.transactionType == 2){
				prefix = "CZ";
				orderNum = prefix + orderNum.substring(5, orderNum.length());
			} else if(item.transactionType == 128){
				prefix = "SM";
				orderNum = prefix + orderNum.substring(5, orderNum.length());
			} else {
				prefix = "NO";
				orderNum = prefix + orderNum;
			}
			holder.tranId.setText("流水号：" + orderNum);
			holder.payMethod.setText("类	型：" + item.getPayCardName());
			// After T is replaced by a space, characters 5 to 15 are kept, turning a
			// yyyy-MM-ddTHH:mm:ss value into MM-dd HH:mm. A string shorter than 16 characters
			// throws.
			holder.transTime.setText(item.addTime.replace("T", " ").substring(5, 16));
		}else{
			holder.payType.setText(item.getTypeLabel());
			String sign = "";
			// The mapping differs here: 4 and 8 get a minus, while 2, 64 and 128 get a plus. Types
			// 8 and 128 therefore carry opposite signs in the two modes.
			if(item.transactionType == 4 || item.transactionType == 8){
				sign = "- ￥";
				holder.amount.setTextColor(res.getColor(R.color.orderstatusColor_oriange));
			} else if(item.transactionType == 2 || item.transactionType == 64
					|| item.transactionType == 128){
				sign = "＋￥";
				holder.amount.setTextColor(res.getColor(R.color.defaultGreen));
			}
			holder.amount.setText(sign + CommonUtils.formatMoney(item.money));
			String prefix = "";
			String orderNum = item.orderNum;
			if(item.transactionType == 2){
				prefix = "CZ";
				orderNum = prefix + orderNum.substring(5, orderNum.length());
			} else if(item.transactionType == 128){
				prefix = "SM";
				orderNum = prefix + orderNum.substring(5, orderNum.length());
			} else {
				prefix = "NO";
				orderNum = prefix + orderNum;
			}
			holder.tranId.setText("流水号：" + orderNum);
			holder.payMethod.setText("类	型：" + item.getPayCardName());
			holder.transTime.setText(item.addTime.replace("T", " ").substring(5, 16));
		}
		return convertView;
	} 
	
}
