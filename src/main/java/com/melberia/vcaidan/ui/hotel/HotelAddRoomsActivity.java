/*
 * Manages a shop's room types and rooms in an expandable list, plus a separate list of reservation
 * rooms. onCreate fetches the types. A group click opens one type and fetches its rooms, and a
 * child or list click opens the detail editor with a request code. onActivityResult changes the
 * adapters' lists in place from the returned extras. For the non-reservation cases it then sorts
 * the groups and rebuilds typeNameList and typeList, which go to the editor on the next child
 * click. The selection indices are set before an editor is launched and read back when its result
 * arrives.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melberia.adapter.RoomExpandAdapter;
import com.melberia.adapter.RoomsDetailAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.RoomItem;
import com.melberia.model.RoomType;
import com.melberia.model.RoomTypeGroup;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HotelAddRoomsActivity
  extends Activity
  implements AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener
{
  /**
   * Receiver for the "MSG_didChangeRoomsThumb" broadcast; created and registered in onCreate,
   * unregistered in onDestroy when non-null.
   */
  public BroadcastReceiver MSG_ChangeRoomsThumb;
  View clickedView;
  Context context;
  /**
   * Position of the last clicked child within the current group, or -1 for none; the add-room and
   * edit-room results remove and reinsert at this index.
   */
  public int currentChildItem;
  RoomItem currentRoomsModel;
  public int currentGroupItem;
  public int currentGroupItemLong;
  public int currentPreItem;
  RoomType currentRoomsType;
  ExpandableListView expandableList;
  /**
   * onGroupClick skips loadRooms when the group's type name occurs anywhere in this text.
   */
  StringBuffer expandedTypeNames;
  boolean isPreRoom;
  boolean isPreRoomTypesLoading;
  /**
   * While true, each opening of the reservation list sends a new query; disablePreRoomTypesQuery
   * clears it.
   */
  boolean canQueryPreRoomTypes;
  /**
   * typeList and typeNameList mirror the groups' room types in group order and are sent to the
   * room editor as extras.
   */
  List typeList;
  RoomType preRoomType;
  RoomsDetailAdapter preRoomAdapter;
  RoomExpandAdapter roomsTypeAdapter;
  ArrayList typeNameList;
  private ListView preListView;
  /**
   * Request codes route each editor's result in onActivityResult: 2xx for types, 3xx for rooms,
   * 4xx for reservation rooms.
   */
  private final int REQUEST_CODE_ADD_TYPE = 200;
  private final int REQUEST_CODE_ADD_ROOM = 300;
  private final int REQUEST_CODE_EDIT_TYPE = 201;
  private final int REQUEST_CODE_EDIT_ROOM = 301;
  private final int REQUEST_CODE_EDIT_PRE_ROOM = 400;
  private final int REQUEST_CODE_ADD_PRE_ROOM = 401;
  /**
   * Group index saved by editType so the edit-type result replaces or removes that same group; -1
   * until a type is edited.
   */
  private int editGroupItem = -1;

  /**
   * All selection indices start at -1, meaning nothing selected, and both type models start as
   * empty objects rather than null.
   */
  public HotelAddRoomsActivity() {
    this.currentRoomsType = new RoomType();
    this.typeList = new ArrayList();
    this.typeNameList = new ArrayList();
    this.currentGroupItem = -1;
    this.currentGroupItemLong = -1;
    this.currentChildItem = -1;
    this.currentPreItem = -1;
    this.isPreRoomTypesLoading = false;
    this.canQueryPreRoomTypes = true;
    this.preRoomType = new RoomType();

    this.expandedTypeNames = new StringBuffer();
  }

  /**
   * Queries the rooms of one type: -2 selects the reservation type and any other value the current
   * type. The same value goes to the callback, so it can tell where the result belongs. For
   * example, loadRooms(3) after a click on group 3 queries currentRoomsType, which onGroupClick
   * has just set to that group.
   */
  final void loadRooms(int paramInt) {
    ProgressBar localProgressBar = (ProgressBar)findViewById(R.id.progressBar);
    HttpPostTask localHttpPostTask = new HttpPostTask(this.context, localProgressBar, new HotelAddRoomsCategoryCallback(this, paramInt));

    RoomType localRoomType = new RoomType();
    if (paramInt == -2) {
    	localRoomType = this.preRoomType;
    }
    else {
    	localRoomType = this.currentRoomsType;
    }
    localHttpPostTask.start("QueryRooms", RequestBuilder.buildRoomTypeQueryRequest(AppUtil.cachedUser2.token, AppUtil.cachedShop.id, localRoomType.id));
  }

  /**
   * Placeholder child used as the add entry at the end of a group; onChildClick recognises it by
   * itemNum "new" and opens the editor in add mode instead of edit mode.
   */
  static RoomItem newRoomModel()
  {
    RoomItem localRoomItem = new RoomItem();
    localRoomItem.itemNum = "new";
    localRoomItem.weight = 0;
    return localRoomItem;
  }

  // Creates the reservation room type on the server
  static void publishPreRoomsType(HotelAddRoomsActivity activity)
  {
    new HttpPostTask(activity.context, null, new RoomInfoCallback(activity)).start("PublishRoomsType", RequestBuilder.buildRoomTypeSaveRequest(AppUtil.cachedUser2.token, 0, "预定", true, 0));
  }

  /**
   * Passes 0, which loadRooms treats as the current type, so currentRoomsType must already be set.
   */
  static void loadDefaultRooms(HotelAddRoomsActivity activity)
  {
    activity.loadRooms(0);
  }

  /**
   * After this, clickPre shows the reservation list without querying it again.
   */
  static void disablePreRoomTypesQuery(HotelAddRoomsActivity activity)
  {
    activity.canQueryPreRoomTypes = false;
  }

  /**
   * Does nothing unless preRoomType is marked as the reservation type; otherwise opens the editor
   * in add mode 0 with isPreRoom set, and the result lands in the 401 case.
   */
  public void clickNewPre(View paramView)
  {
    if (this.preRoomType.isPreRoomType) {
      this.isPreRoom = true;
      Intent localIntent = new Intent(this.context, HotelEditRoomsDetailActivity.class);
      localIntent.putExtra("mode", 0);
      localIntent.putExtra("isPreRoom", this.isPreRoom);
      localIntent.putExtra("RoomsTypeModel", this.preRoomType);
      startActivityForResult(localIntent, REQUEST_CODE_ADD_PRE_ROOM);
    }
  }

  public void clickPre(View paramView)
  {
	  
    // 0 is View.VISIBLE, so a shown list is closed: list, divider and add row are hidden and the
    // arrow reset.
    if (this.preListView.getVisibility() == 0) {
      this.preListView.setVisibility(View.GONE);
      findViewById(R.id.preLine).setVisibility(View.GONE);
      ((ImageView)findViewById(R.id.pre_arrow)).setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_more));
      ((LinearLayout)findViewById(R.id.add_new_pre_item)).setVisibility(View.GONE);
    }

    else {
      // The list is shown at once; the query result arrives later through RoomListCallback.
      if (this.canQueryPreRoomTypes) {
        HttpPostTask localHttpPostTask = new HttpPostTask(this.context, null, new RoomListCallback(this));

        RoomType localRoomType = new RoomType();
        localHttpPostTask.start("QueryRoomsForPreRoomType", RequestBuilder.buildPreRoomTypeRequest(AppUtil.cachedUser2.token, AppUtil.cachedShop.id));
      }

      this.preListView.setVisibility(View.VISIBLE);
      findViewById(R.id.preLine).setVisibility(View.VISIBLE);
      ((ImageView)findViewById(R.id.pre_arrow)).setImageDrawable(this.context.getResources().getDrawable(R.drawable.icon_down));
      ((LinearLayout)findViewById(R.id.add_new_pre_item)).setVisibility(View.VISIBLE);
    }
  }
  /**
   * Shops bound to the external menu account (icaidanAccount above 0) get a notice instead of the
   * add-type editor.
   */
  public void clickScan(View paramView) {
    if ((AppUtil.cachedShop != null) && (AppUtil.cachedShop.icaidanAccount > 0))
      ActionDialog.showConfirm(this.context, "温馨提示", "您绑定了爱菜单，请在爱菜单中添加台房", null);
    else
      startActivityForResult(new Intent(this.context, HotelEditRoomsTypeActivity.class), REQUEST_CODE_ADD_TYPE);
  }

  public void editType(View paramView)
  {
    // The group position comes from the view's tag under R.id.groupPosition, so the adapter must
    // set that tag on the edit control.
    int i = ((Integer)paramView.getTag(R.id.groupPosition)).intValue();
    this.editGroupItem = i;
    this.currentRoomsType = ((RoomType)this.roomsTypeAdapter.getGroup(i));
    if (this.currentRoomsType != null) {
      Intent localIntent = new Intent(this.context, HotelEditRoomsTypeActivity.class);
      localIntent.putExtra("mode", 1);
      localIntent.putExtra("RoomsTypeModel", this.currentRoomsType);
      startActivityForResult(localIntent, REQUEST_CODE_EDIT_TYPE);
    }
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Any result other than RESULT_OK, including a cancel, leaves lists and selection untouched.
    if (paramInt2 != RESULT_OK)
      return;
    Object localObject1;
    Object localObject2;
    switch (paramInt1) {
    case REQUEST_CODE_ADD_TYPE:
      localObject1 = (RoomType)paramIntent.getSerializableExtra("RoomsTypeModel");
      if (localObject1 != null)
      {
        // A new type becomes a group whose only child is the add placeholder, so rooms can be
        // added to it at once.
        localObject2 = new RoomTypeGroup();
        ((RoomTypeGroup)localObject2).roomType = ((RoomType)localObject1);
        this.roomsTypeAdapter.groups.add(localObject2);

        ArrayList localArrayList = new ArrayList();
        localArrayList.add(newRoomModel());
        ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.roomsTypeAdapter.groups.size() - 1)).children = localArrayList;
        DialogHelper.showToast(this.context, "添加台房分类成功！");
      }
      else
      {
        return;
      }
      break;
    case REQUEST_CODE_EDIT_TYPE:
      localObject1 = (RoomType)paramIntent.getSerializableExtra("RoomsTypeModel");
      if (localObject1 == null)
      {
        // A null type back from the edit screen means the type was deleted. The group that was
        // edited is removed only while that index is still in range.
        if ((this.editGroupItem >= 0) && (this.editGroupItem < this.roomsTypeAdapter.groups.size())) {
          this.roomsTypeAdapter.groups.remove(this.editGroupItem);
        }
        this.currentGroupItem = -1;
        for (int index = 0; index < this.expandableList.getCount(); index++) {
          this.expandableList.collapseGroup(index);
        }
        DialogHelper.showToast(this.context, "删除分类成功！");
      } else {
        ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.editGroupItem)).roomType = ((RoomType)localObject1);
        this.currentRoomsType = ((RoomType)localObject1);
        DialogHelper.showToast(this.context, "修改分类成功！");
      }
      break;
    case REQUEST_CODE_ADD_ROOM:
      localObject1 = (RoomItem)paramIntent.getSerializableExtra("RoomsModel");
      String tempStr = paramIntent.getStringExtra("type");
      if (localObject1 != null)
      {
        // Only the first group whose type name matches the returned "type" (ignoring case) is
        // considered, and its children change only when it is the current group.
        for (int index = 0; index < this.roomsTypeAdapter.groups.size(); index++) {
          if (((RoomTypeGroup)this.roomsTypeAdapter.groups.get(index)).roomType.name.equalsIgnoreCase(tempStr)) {
            if (this.currentGroupItem == index)
            {
              if (((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children == null) {
                ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children = new ArrayList();
              }
              // The clicked placeholder is removed, the room appended and a fresh placeholder
              // added, so the add entry stays last. Example: children [A, new] with
              // currentChildItem 1 become [A, R, new].
              if ((this.currentChildItem >= 0) && (this.currentChildItem < ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children.size())) {
                ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children.remove(this.currentChildItem);
              }
              ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children.add(localObject1);
              ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children.add(newRoomModel());
            }
            break;
          }
            
        }

        // This toast is shown even when no group's children were changed.
        DialogHelper.showToast(this.context, "添加台房成功！");
      }
      else
      {
        return;
      }localObject1 = null;

      break;
    case REQUEST_CODE_EDIT_ROOM:
      localObject1 = (RoomItem)paramIntent.getSerializableExtra("RoomsModel");

      // The old entry is removed first on both the delete and the edit path; the bounds check
      // skips an index that no longer fits the list.
      if ((this.currentGroupItem >= 0) && (this.currentGroupItem < this.roomsTypeAdapter.groups.size()) && (this.currentChildItem >= 0) && (this.currentChildItem < ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children.size()))
      {
        ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children.remove(this.currentChildItem);
      }

      if (localObject1 == null)
      {
        this.currentChildItem = -1;
        DialogHelper.showToast(this.context, "删除台房成功！");
        localObject1 = null;
      }
      else
      {
        // The edited room goes back at its old index only when its type still names the current
        // group. If it names another group, it is not re-added to either list.
        tempStr = paramIntent.getStringExtra("type");
        for (int index = 0; index < this.roomsTypeAdapter.groups.size(); index++) {
          if (((RoomTypeGroup)this.roomsTypeAdapter.groups.get(index)).roomType.name.equalsIgnoreCase(tempStr)) {
            if (this.currentGroupItem == index)
            {
              ((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).children.add(this.currentChildItem, localObject1);
              this.currentRoomsModel = ((RoomItem)localObject1);
            }
            break;
          }
            
        }
        DialogHelper.showToast(this.context, "修改台房成功！");
        localObject1 = null;
      }

      break;
    case REQUEST_CODE_EDIT_PRE_ROOM:
      localObject1 = (RoomItem)paramIntent.getSerializableExtra("RoomsModel");

      // Reservation rooms live in preRoomAdapter.listItem, not in the type groups. Cases 400 and 401
      // return before the group sort and rebuild below.
      if ((this.currentPreItem >= 0) && (this.currentPreItem < this.preRoomAdapter.listItem.size())) {
        this.preRoomAdapter.listItem.remove(this.currentPreItem);
      }

      if (localObject1 == null)
      {
        this.currentPreItem = -1;
        DialogHelper.showToast(this.context, "删除台房成功！");
      } else {
        // Reinserting at the same index keeps the reservation list in its old order.
        this.preRoomAdapter.listItem.add(this.currentPreItem, localObject1);
        DialogHelper.showToast(this.context, "修改台房成功！");
      } this.preRoomAdapter.notifyDataSetChanged();
      return;
    case REQUEST_CODE_ADD_PRE_ROOM:
      localObject1 = (RoomItem)paramIntent.getSerializableExtra("RoomsModel");
      if (localObject1 != null)
      {
        this.preRoomAdapter.listItem.add(localObject1);
        this.preRoomAdapter.notifyDataSetChanged();
        DialogHelper.showToast(this.context, "添加台房成功！");
      }
      return;
    default:
      localObject1 = null;
    }

    // Order comes from RoomTypeGroup's own comparison; both type lists are rebuilt after it so
    // their order matches the groups.
    Collections.sort(this.roomsTypeAdapter.groups);
    this.typeNameList.clear();
    this.typeList.clear();
    Iterator iterator = this.roomsTypeAdapter.groups.iterator();
    while (iterator.hasNext()) {
      localObject2 = (RoomTypeGroup)iterator.next();
      this.typeNameList.add(((RoomTypeGroup)localObject2).roomType.name);
      this.typeList.add(((RoomTypeGroup)localObject2).roomType);
    }

    this.roomsTypeAdapter.notifyDataSetChanged();

    // Only type changes need the group re-selected, because sorting can move the affected group to
    // a new index.
    if ((paramInt1 != REQUEST_CODE_ADD_TYPE) && (paramInt1 != REQUEST_CODE_EDIT_TYPE)) return;  // 如果是添加分类/修改分类/删除分类

    // The group whose type equals the returned one becomes current and is expanded; every other
    // group is collapsed. Example: a new type sorted into position 2 sets currentGroupItem to 2.
    // After a delete, the compared value is null.
    for (paramInt2 = 0; paramInt2 < this.roomsTypeAdapter.groups.size(); paramInt2++) {
      if (((RoomTypeGroup)this.roomsTypeAdapter.groups.get(paramInt2)).roomType.equals(localObject1))
      {
        this.currentGroupItem = paramInt2;
        this.expandableList.expandGroup(paramInt2);
      } else {
        this.expandableList.collapseGroup(paramInt2);
      }
    }
  }

  /**
   * Returns true when the child is null, and false once a notice or an editor has been started.
   */
  public boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2, long paramLong)
  {
    boolean bool = true;
    RoomTypeGroup localRoomTypeGroup = (RoomTypeGroup)this.roomsTypeAdapter.groups.get(paramInt1);
    RoomType localRoomType = localRoomTypeGroup.roomType;
    RoomItem localRoomItem = (RoomItem)localRoomTypeGroup.children.get(paramInt2);
    if (localRoomItem == null) { return bool; }
    this.currentChildItem = paramInt2;
    this.currentRoomsModel = localRoomItem;
    this.clickedView = paramView;
    this.isPreRoom = false;
    // When the shop is bound to the external menu system, adding a room is refused with a notice. Editing an
    // existing room stays allowed.
    if ((localRoomItem.itemNum.equalsIgnoreCase("new"))) {
    	if ((AppUtil.cachedShop != null) && (AppUtil.cachedShop.icaidanAccount > 0)){
    		ActionDialog.showConfirm(this.context, "温馨提示", "您绑定了爱菜单，请在爱菜单中添加台房", null);
    	}
    	else{
    		Intent localIntent2 = new Intent(this.context, HotelEditRoomsDetailActivity.class);
    		localIntent2.putExtra("mode", 0);
    		localIntent2.putStringArrayListExtra("typeNameList", this.typeNameList);
    		localIntent2.putExtra("typeList", (Serializable)this.typeList);
    		localIntent2.putExtra("RoomsTypeModel", localRoomType);
    		startActivityForResult(localIntent2, REQUEST_CODE_ADD_ROOM);
    	}
    }
    else {
      Intent localIntent1 = new Intent(this.context, HotelEditRoomsDetailActivity.class);
      localIntent1.putExtra("mode", 1);
      localIntent1.putStringArrayListExtra("typeNameList", this.typeNameList);
      localIntent1.putExtra("typeList", (Serializable)this.typeList);
      localIntent1.putExtra("RoomsModel", localRoomItem);
      localIntent1.putExtra("RoomsTypeModel", localRoomType);
      startActivityForResult(localIntent1, REQUEST_CODE_EDIT_ROOM);
    }
    bool = false;
    return bool;
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_hotel_addgoods);

    ((LinearLayout)findViewById(R.id.preTitleWarp)).setVisibility(View.VISIBLE);

    this.context = this;
    // Loads the cached order, which the type query below reads through AppUtil.cachedShop.shopId.
    AppUtil.getCachedSetting(this.context);
    AppUtil.getCachedShop(this.context);

    LoadingNavHelper.setBackArrowButton(this.context);
    LoadingNavHelper.setBackButtonText(this.context, "台房管理");
    this.preListView = ((ListView)findViewById(R.id.listViewPre));
    this.preRoomAdapter = new RoomsDetailAdapter(this.context);
    this.preListView.setAdapter(this.preRoomAdapter);
    this.preListView.setOnItemClickListener(this);
    this.preListView.setLongClickable(false);
    // The group and child listeners are both this activity, so expansion and editing are handled
    // in onGroupClick and onChildClick.
    this.expandableList = ((ExpandableListView)findViewById(R.id.el_list));
    this.roomsTypeAdapter = new RoomExpandAdapter(this.context);
    this.expandableList.setAdapter(this.roomsTypeAdapter);

    this.expandableList.setOnGroupClickListener(this);
    this.expandableList.setOnChildClickListener(this);

    this.expandableList.setLongClickable(false);
    // Needs AppUtil.cachedUser2 and cachedShop to be non-null at this point; the type list arrives
    // later through HotelAddRoomsCallback.
    new HttpPostTask(this, null, new HotelAddRoomsCallback(this)).start("QueryRoomsType", RequestBuilder.buildHotelIdRequest(AppUtil.cachedUser2.token, AppUtil.cachedShop.id));

    // Thumbnail-change broadcasts are delivered to HotelAddRoomsPictureReceiver for as long as the
    // activity lives.
    this.MSG_ChangeRoomsThumb = new HotelAddRoomsPictureReceiver(this);
    CommonUtils.registerReceiver(this.context, this.MSG_ChangeRoomsThumb, "MSG_didChangeRoomsThumb");
  }

  public void onDestroy()
  {
    super.onDestroy();
    if (this.MSG_ChangeRoomsThumb != null) {
      unregisterReceiver(this.MSG_ChangeRoomsThumb);
    }
  }

  /**
   * Always returns true, so the list's own expand/collapse is suppressed and this method decides
   * which groups open.
   */
  public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong)
  {
    boolean bool = true;

    this.currentRoomsType = ((RoomType)this.roomsTypeAdapter.getGroup(paramInt));
    if (this.currentRoomsType == null) return bool;

    // A group that is neither current nor expanded is opened after all others are collapsed; any
    // other click closes it and clears the selection. Example: with group 1 open, clicking group 3
    // collapses 1, expands 3, sets currentGroupItem to 3, and loads its rooms unless its name is
    // recorded.
    if ((this.currentGroupItem != paramInt) && (!this.expandableList.isGroupExpanded(paramInt)))
    {
      for (int index = 0; index < this.expandableList.getCount(); index++) {
        this.expandableList.collapseGroup(index);
      }

      this.expandableList.expandGroup(paramInt);
      this.expandableList.setSelectedGroup(paramInt);

      this.currentGroupItem = paramInt;

      if (!this.expandedTypeNames.toString().contains(((RoomTypeGroup)this.roomsTypeAdapter.groups.get(this.currentGroupItem)).roomType.name)) {
        loadRooms(paramInt);
      }
      return bool;
    }

    this.currentGroupItem = -1;
    this.expandableList.collapseGroup(paramInt);

    return bool;
  }
  public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
    // The item comes from preRoomAdapter.listItem, so the list position must index that list
    // directly.
    RoomItem localRoomItem = (RoomItem)this.preRoomAdapter.listItem.get(paramInt);
    // A null entry is ignored, leaving the selection and isPreRoom unchanged.
    if (localRoomItem == null) return;

    this.currentPreItem = paramInt;
    this.clickedView = paramView;
    this.currentRoomsModel = localRoomItem;
    this.isPreRoom = true;

    // Opens edit mode 1 with the reservation type and the room; the 400 result reuses
    // currentPreItem to put the room back in place.
    Intent localIntent = new Intent(this.context, HotelEditRoomsDetailActivity.class);
    localIntent.putExtra("mode", 1);
    localIntent.putExtra("RoomsTypeModel", this.preRoomType);
    localIntent.putExtra("RoomsModel", localRoomItem);
    localIntent.putExtra("isPreRoom", this.isPreRoom);
    startActivityForResult(localIntent, REQUEST_CODE_EDIT_PRE_ROOM);
  }
}
