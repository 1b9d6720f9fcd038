/*
 * Builds an address by drilling down a region hierarchy one tap at a time. Each tap on the
 * activity's areaList appends the chosen node's value and a space to addrBuffer, stores its code
 * in addrStep and replaces areaList with that code's children from CityCodeDao. When the chosen
 * node has no children, the list is hidden and the built-up text is shown in a disabled editText
 * with addrStep set to 1; otherwise loadAreaList redraws the list.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.dao.CityCodeDao;
import com.melberia.model.DictNode;

import java.util.ArrayList;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final FriendAccountActivity activity;

    AccountItemClickListener(FriendAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current areaList are ignored.
        if(position >= 0 && position < this.activity.areaList.size()) {
            this.activity.addrBuffer.append(((DictNode)this.activity.areaList.get(position)).value);
            this.activity.addrBuffer.append(" ");
            this.activity.addrStep = ((DictNode)this.activity.areaList.get(position)).code;
            // areaList is replaced before the size check, so the check reads the children of the
            // tapped node.
            this.activity.areaList = (ArrayList)CityCodeDao.listChildCities(this.activity.context, this.activity.addrStep);
            // no further sub-areas: show the composed address
            if(this.activity.areaList.size() == 0) {
                this.activity.addrStep = 1;
                this.activity.listView.setVisibility(View.GONE);
                this.activity.editText.setVisibility(View.VISIBLE);
                this.activity.editText.setEnabled(false);
                this.activity.editText.setText(this.activity.addrBuffer.toString());
            } else {
                this.activity.loadAreaList();
            }
        }

    }
}
