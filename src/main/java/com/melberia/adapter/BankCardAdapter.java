/*
 * Shows bank cards as rows with the card type name and masked account, in one of two modes fixed
 * at construction. With showUnbound set, each row shows an unbind label tagged with its CardInfo
 * and hides the checkbox. Otherwise the checkbox shows and the row is tagged with it, so a click
 * handler can reach it.
 */
package com.melberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melberia.model.CardInfo;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

public final class BankCardAdapter extends BaseAdapter {

	/**
	 * Elements are read as CardInfo in getView, so the list must hold only CardInfo objects.
	 */
	public List items = new ArrayList();
	private Context context;
	private boolean showUnbound = false;
 
	public BankCardAdapter(Context paramContext, boolean showUnbound) {
		this.context = paramContext;
		this.showUnbound = showUnbound;
	}
 
	@Override
	public int getCount() {
		return this.items.size();
	}
 
	@Override
	public Object getItem(int paramInt) {
		return this.items.get(paramInt);
	}
 
	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderWithCheckBox holder;
	     if (convertView == null) {
	       holder = new ViewHolderWithCheckBox(this, (byte) 0);
	       convertView = LayoutInflater.from(context).inflate(R.layout.item_bank, null);
	       holder.titleText = ((TextView)convertView.findViewById(R.id.item_bankName));
	       holder.subtitleText = ((TextView)convertView.findViewById(R.id.item_bankTail));
	       holder.detailText = ((TextView)convertView.findViewById(R.id.unBound));
	       holder.selectBox = ((CheckBox)convertView.findViewById(R.id.Ch_selected));
	       // The holder goes under a keyed tag, which leaves other keys free on the same row, such
	       // as the checkbox tag.
	       convertView.setTag(R.id.tagForHolder, holder);
	     } else {
	       holder = (ViewHolderWithCheckBox)convertView.getTag(R.id.tagForHolder);
	     }
	     CardInfo item = (CardInfo)this.items.get(position);
	     holder.titleText.setText(item.getCardTypeName());
	     holder.subtitleText.setText(item.getMaskedAccount());
	     
	     if (this.showUnbound) {
	        holder.detailText.setVisibility(View.VISIBLE);
	        // Tagging the label with its card lets a handler on the label know which card it
	        // belongs to without looking up a position.
	        holder.detailText.setTag(item);
	        holder.selectBox.setVisibility(View.GONE);
	     }else {
	        holder.detailText.setVisibility(View.GONE);
	        holder.selectBox.setVisibility(View.VISIBLE);
	        convertView.setTag(R.id.tagForCheckBox, holder.selectBox);
	     }
	     return convertView;
	}
}
