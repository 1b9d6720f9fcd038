/*
 * Handles a tap on the area list of FriendHomeHotelActivity. It records the chosen area and moves
 * the area highlight. It then fills the sub-area (distance) list from one of three sources: the
 * fixed distance choices, children already held on the area's DictNode, or a QueryAreaSorts
 * request whose reply goes to the activity, which is passed as the requester's callback. All state
 * lives in activity fields shared with the other hotel listeners.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.DictNode;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import org.json.JSONObject;

final class HotelAreaClickListener implements AdapterView.OnItemClickListener {
	final FriendHomeHotelActivity activity;

	private HotelAreaClickListener(FriendHomeHotelActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is never read; this constructor only makes the private one reachable from
	 * the package.
	 */
	HotelAreaClickListener(FriendHomeHotelActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onItemClick(AdapterView arg0, final View arg1, int arg2,
			long arg3) {
		activity.selectedAreaIndex = arg2;
		activity.areaSort = (DictNode) activity.areaAdapter.items.get(activity.selectedAreaIndex);
		arg1.findViewById(R.id.item_Bar);
		// offset holds the previously highlighted area row, so the highlight update runs only when
		// the row changes; the distance list below is still refilled on every tap.
		if (activity.offset != activity.selectedAreaIndex) {
			activity.offset = activity.selectedAreaIndex;
			activity.areaAdapter.selectedPosition = activity.offset;
			activity.areaListView.setSelection(activity.offset);
			activity.areaAdapter.notifyDataSetChanged();
			// lastAreaRow holds the area row of the last chosen sub-area. Returning to that area
			// re-highlights its remembered row (lastSubAreaRow); any other area shows no selection.
			if (activity.lastAreaRow != activity.offset) {
				activity.distanceAdapter.selectedPosition = -1;
			} else {
				activity.distanceAdapter.selectedPosition = activity.lastSubAreaRow;
				activity.distanceListView.setSelection(activity.lastSubAreaRow);
				activity.distanceListView.setAdapter(activity.distanceAdapter);
			}
		}

		// Row 0 and the area named 市区 get the fixed list from buildDistanceList instead of
		// sub-areas.
		if (activity.selectedAreaIndex == 0 || activity.areaSort.value.equals("市区")) {
			// position == 0 || equals "市区"(不要子区域)
			activity.distanceAdapter.items = FriendHomeHotelActivity.buildDistanceList();
			activity.distanceAdapter.notifyDataSetChanged();
			activity.areaSort = (DictNode) activity.areaAdapter.items.get(activity.selectedAreaIndex);

		} else {
			// position != 0 (要子区域)
			if (((DictNode) activity.areaAdapter.items.get(activity.selectedAreaIndex)).children == null
					|| ((DictNode) activity.areaAdapter.items.get(activity.selectedAreaIndex)).children
							.size() == 0) {
				// 向服务器取子区域
				activity.requester = new ServiceRequester(activity.context, activity.requestQueue,
						activity, null);
				// The request carries the city and the tapped area's code; the reply arrives later
				// through the activity, so the distance list is not updated in this branch.
				JSONObject p = RequestBuilder.buildTokenMobileRequest(activity.cityId,
						String.valueOf(activity.areaSort.code));
				activity.requester.postJsonRequest("QueryAreaSorts", p);
			} else {
				// 使用缓存
				activity.distanceAdapter.items = ((DictNode) activity.areaAdapter.items
						.get(activity.selectedAreaIndex)).children;
				// A non-empty children list is reused as is, so no request is sent for that area.
				activity.distanceAdapter.notifyDataSetChanged();
			}
		}
	}

}
