/*
 * Lists a shop's goods grouped by category in an ExpandableListView and sends add and edit actions
 * to separate editor activities. onCreate requests the categories, and expanding a group whose
 * goods are not yet marked loaded calls loadGoods for that category. Both replies go to callback
 * classes that get this activity. Group and child clicks start editors with request codes.
 * onActivityResult patches adapter.groups in place, re-sorts them, rebuilds typeList and
 * typeNameList and refreshes the list. currentGroup, currentGroupItem, currentChildItem and
 * editGroupItem carry the selection from a click to the returning result.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.exts.Location;
import com.melberia.adapter.GoodsExpandAdapter;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.Category2;
import com.melberia.model.CategoryGroup;
import com.melberia.model.GoodsItem;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HotelAddGoodsActivity extends Activity implements
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * 菜单列表
     */
    ExpandableListView goodsList;
    /**
     * 上下文对象
     */
    Context context;

    /**
     * 菜单适配器
     */
    GoodsExpandAdapter adapter;
    /**
     * 当前选中的菜品
     */
    private GoodsItem goodsModel;

    private com.android.volley.RequestQueue requestQueue;

    /**
     * 页面等待圆圈
     */
    private ProgressBar progressBar;

    /**
     * 加载对话框，服务请求类
     */
    private ServiceRequester requestHelper;
    /**
     * Request codes for the four editor launches. onActivityResult switches on them, so they must
     * stay distinct constant values usable as case labels.
     */
    private final int addGroupRequestCode = 200;
    private final int addGoodsRequestCode = 300;
    private final int editGroupRequestCode = 201;
    private final int editGoodsRequestCode = 301;
    /**
     * Category of the group last clicked, edited or returned by an editor; loadGoods queries by
     * its id and onChildClick passes it to the goods editor.
     */
    Category2 currentGroup = new Category2();
    /**
     * Categories and their names at matching indices, rebuilt in sorted group order after each
     * handled result and passed to the goods editor.
     */
    List typeList = new ArrayList();
    ArrayList typeNameList = new ArrayList();
    /**
     * Positions of the selected group and child in adapter.groups, with -1 meaning none; an edited
     * goods item is removed from exactly this position when its result returns.
     */
    public int currentGroupItem = -1;
    public int currentChildItem = -1;
    /** Position of the group whose edit screen is open. */
    private int editGroupItem = -1;
    /**
     * Maps a category id to a Boolean. A true entry means that group's goods are already in the
     * adapter, so a group click expands it without calling loadGoods(0); the add-goods result
     * checks only that the key is present.
     */
    HashMap expandedStates = new HashMap();

    /**
     * Replaces requestHelper with a requester whose replies go to HotelAddGoodsPageCallback, shows
     * the loading image and posts a goods query for currentGroup.id at the given page. Callers
     * must set currentGroup first. Because the field is replaced, onGroupClick's cleanup acts on
     * the most recent request.
     */
    final void loadGoods(int pageIndex) {
        requestHelper = new ServiceRequester(context, requestQueue,
                new HotelAddGoodsPageCallback(this), null);
        ImageView loadingImage = (ImageView) findViewById(R.id.CusImaProgressBar);
        requestHelper.setLoadingOptions(null, loadingImage, true);
        JSONObject requestJson = RequestBuilder.buildHotelGoodsTypeRequest(
                AppUtil.cachedUser2.token,
                AppUtil.cachedShop.id, currentGroup.id, pageIndex);
        requestHelper.postJsonRequest("QueryGoodsSP1", requestJson);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hotel_addgoods); // 设置具体布局
        context = this;
        // The cached user and shop are loaded first because the request built below reads their
        // token and id.
        AppUtil.getSecondUser(context);
        AppUtil.getCachedShop(context);
        // The Volley queue comes from the Application object, which must be the Location subclass
        // for this cast to succeed.
        requestQueue = ((Location) getApplication()).getQueue();
        LoadingNavHelper.setBackArrowButton(context);
        LoadingNavHelper.setBackButtonText(context, "菜品管理");
        LoadingNavHelper.setRightImageButton(context,
                R.drawable.hotel_add_newgoods, new HotelAddGoodsClickListener(this));
        adapter = new GoodsExpandAdapter(context);
        requestHelper = new ServiceRequester(context, requestQueue,
                new HotelAddGoodsLoadCallback(this), null);
        JSONObject requestJson = RequestBuilder.buildHotelIdRequest(AppUtil.cachedUser2.token, AppUtil.cachedShop.id);
        requestHelper.postJsonRequest("QueryGoodsTypeSP1", requestJson);
        // 获取界面控件
        this.goodsList = (ExpandableListView) findViewById(R.id.el_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        goodsList.setAdapter(adapter);
        goodsList.setOnGroupClickListener(this);
        goodsList.setOnChildClickListener(this);
        goodsList.setLongClickable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the placeholder child named "new" with sort number 0; onChildClick treats any child
     * with that name, ignoring case, as the add entry rather than a real item.
     */
    static GoodsItem newGoodsModel() {
        GoodsItem goodsItem = new GoodsItem();
        goodsItem.itemName = "new";
        goodsItem.sortNum = 0;
        return goodsItem;
    }

    // 编辑分类
    public void editType(View v) {
        // The clicked edit button carries its group index as an Integer tag; a missing tag fails
        // on unboxing.
        int groupPosition = (Integer) v.getTag(R.id.groupPosition);
        currentGroup = (Category2) adapter.getGroup(groupPosition);
        if (currentGroup != null) {
            // Saved so the result can replace or remove this exact group.
            editGroupItem = groupPosition;
            Intent intent = new Intent(context, HotelEditGoodsTypeActivity.class);
            intent.putExtra("mode", 1);
            intent.putExtra("GoodsTypeModel", currentGroup);
            startActivityForResult(intent, editGroupRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回修改信息
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Either extra may be absent. For the group and goods edit codes, a null value is read
        // below as a deletion.
        Category2 groupModel = (Category2) data
                .getSerializableExtra("GoodsTypeModel");
        if (groupModel != null) {
            currentGroup = groupModel;
        }
        GoodsItem itemModel = (GoodsItem) data.getSerializableExtra("GoodsModel");
        if (itemModel != null) {
            goodsModel = itemModel;
        }
        // Name of the category the returned goods item belongs to, matched case-insensitively
        // against group names to find its target group.
        String typeName = data.getStringExtra("type");

        switch (requestCode) {
            case addGroupRequestCode:
                // The new group gets one placeholder child so the add entry shows when it opens.
                // It is marked in expandedStates so a click expands it without a network load;
                // currentGroup already holds the new category at this point. Without a category it
                // returns before the re-sort.
                if (groupModel != null) {
                    CategoryGroup groupItem = new CategoryGroup();
                    groupItem.category = groupModel;
                    adapter.groups.add(groupItem);
                    List children = new ArrayList();
                    children.add(newGoodsModel());
                    ((CategoryGroup)adapter.groups.get(adapter.groups.size() - 1)).goodsList = children;

                    LinearLayout imgNogoods = (LinearLayout)findViewById(R.id.img_nogoods);
                    imgNogoods.setVisibility(View.GONE);
                    expandedStates.put(currentGroup.id, true);
                    DialogHelper.showToast(context, "添加菜品分类成功！");
                    break;
                } else {
                    return;
                }

            // Uses the first group whose name matches typeName. Moving to another group collapses
            // the old one, then either prepends the item and expands the group if its goods are
            // marked loaded, or fetches page 0. In the current group the item is just prepended.
            // If no name matches, nothing changes but the toast still shows.
            case addGoodsRequestCode:
                if (itemModel != null) {
                    goodsModel = itemModel;
                    for(int i = 0; i < adapter.groups.size(); i++) {
                        if (!((CategoryGroup)adapter.groups.get(i)).category.name.equalsIgnoreCase(typeName)) {
                            continue;
                        }
                        if (currentGroupItem != i) {
                            goodsList.collapseGroup(currentGroupItem);
                            currentGroupItem = i;
                            currentGroup = ((CategoryGroup)adapter.groups.get(i)).category;
                            if (expandedStates.containsKey(currentGroup.id)) {
                                ((CategoryGroup)adapter.groups.get(i)).goodsList
                                  .add(0, itemModel);
                                goodsList.expandGroup(currentGroupItem);
                            } else {
                                loadGoods(0);
                            }
                            // The new item is at index 0 in either branch, so it becomes the
                            // selected child.
                            currentChildItem = 0;
                        } else {
                            ((CategoryGroup)adapter.groups.get(currentGroupItem)).goodsList
                                    .add(0, itemModel);
                            currentChildItem = 0;
                        }
                        break;
                    }
                    DialogHelper.showToast(context,"添加菜品成功！");
                    break;
                } else {
                    return;
                }

            // A null category means the group was deleted. Its expandedStates entry and adapter
            // row are removed, groups are collapsed and the selection cleared, and the empty-state
            // view shows again once no group is left. Otherwise the category at editGroupItem is
            // replaced in place.
            case editGroupRequestCode:
                if (groupModel == null) {
                    expandedStates.remove(Integer.valueOf(currentGroup.id));
                    if (editGroupItem >= 0
                            && editGroupItem < adapter.groups.size()) {
                        adapter.groups.remove(editGroupItem);
                    }
                    for (int i = 0; i < goodsList.getCount(); i++) {
                        goodsList.collapseGroup(i);
                    }
                    currentGroupItem = -1;
                    currentChildItem = -1;

                    // deal with group is 0
                    if (adapter.groups.size() == 0) {
                        LinearLayout imgNogoods = (LinearLayout)findViewById(R.id.img_nogoods);
                        imgNogoods.setVisibility(View.VISIBLE);
                    }
                    DialogHelper.showToast(context,"删除分类成功！");
                } else if (editGroupItem >= 0
                        && editGroupItem < adapter.groups.size()) {
                    ((CategoryGroup) adapter.groups.get(editGroupItem)).category = groupModel;
                    LinearLayout imgNogoods = (LinearLayout) findViewById(R.id.img_nogoods);
                    imgNogoods.setVisibility(View.GONE);
                    currentGroup = groupModel;
                    DialogHelper.showToast(context,"修改分类成功！");
                    break;
                }
                break;

            // The edited item is first removed from its old position, which needs currentGroupItem
            // and currentChildItem still set from onChildClick. A null item stops there as a
            // deletion. Otherwise it is put back like an added item, except within the same group,
            // where it returns to its old index: editing child 3 of group 1 without changing its
            // category removes index 3 and inserts the new version at 3.
            case editGoodsRequestCode:
                ((CategoryGroup) adapter.groups.get(currentGroupItem)).goodsList.remove(currentChildItem);
                if (itemModel == null) {
                    currentChildItem = -1;
                    DialogHelper.showToast(context, "删除菜品成功！");
                    break;
                } else {
                    for (int i = 0; i < adapter.groups.size(); i++) {
                        if (!((CategoryGroup)adapter.groups.get(i)).category.name.equalsIgnoreCase(typeName)) {
                            continue;
                        }
                        if (currentGroupItem != i) {
                            goodsList.collapseGroup(currentGroupItem);
                            currentGroupItem = i;
                            currentGroup = ((CategoryGroup)adapter.groups.get(i)).category;
                            if (expandedStates.containsKey(currentGroup.id)) {
                                ((CategoryGroup)adapter.groups.get(i)).goodsList
                                  .add(0, itemModel);
                                goodsList.expandGroup(currentGroupItem);
                            } else {
                                loadGoods(0);
                            }
                            currentChildItem = 0;
                        } else {
                            ((CategoryGroup)adapter.groups.get(currentGroupItem)).goodsList
                                    .add(currentChildItem, itemModel);
                        }
                        break;
                    }
                    DialogHelper.showToast(context, "修改菜品成功！");
                    break;
                }
        }
        // Groups are sorted by their natural order, so CategoryGroup must be Comparable.
        Collections.sort(adapter.groups);
        // Rebuilt from the sorted groups so the goods editor sees categories in list order, with
        // each name at the same index as its category.
        typeNameList.clear();
        typeList.clear();
        for (CategoryGroup categoryItem : (List<CategoryGroup>) adapter.groups) {
            typeNameList.add(categoryItem.category.name);
            typeList.add(categoryItem.category);
        }
        adapter.notifyDataSetChanged();
        // After a group add or edit, the group whose category equals the returned one is expanded
        // and selected and all others are collapsed; after a deletion groupModel is null, so none
        // matches.
        if (requestCode == addGroupRequestCode || requestCode == editGroupRequestCode) {
            for (int i = 0; i < adapter.groups.size(); i++) {
                if (((CategoryGroup) adapter.groups.get(i)).category.equals(groupModel)) {
                    currentGroupItem = i;
                    currentChildItem = 0;
                    goodsList.expandGroup(i);
                } else {
                    goodsList.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Opens the goods editor for the clicked child; a null child consumes the click and opens
     * nothing.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // 调到编辑菜品信息页面
        goodsModel = (GoodsItem)((CategoryGroup)adapter.groups.get(groupPosition)).goodsList.get(childPosition);
        if (goodsModel == null) {
            return true;
        }
        currentChildItem = childPosition;
        Intent intent = new Intent(context,
                HotelEditGoodsDetailActivity.class);
        // ArrayList is Serializable, so this cast only picks the putExtra overload.
        intent.putExtra("typeList", (Serializable) typeList);
        intent.putStringArrayListExtra("typeNameList", typeNameList);
        intent.putExtra("GoodsTypeModel", currentGroup);
        // The placeholder opens the editor in mode 0 under addGoodsRequestCode. A real item opens
        // it in mode 1 under editGoodsRequestCode, with the item attached.
        if(goodsModel.itemName.equalsIgnoreCase("new")){
            // Adding is blocked when the shop is bound to the external menu system.
            if(AppUtil.cachedShop != null && AppUtil.cachedShop.icaidanAccount > 0){
                // Returning here shows only the notice; while icaidanAccount is positive this path
                // never starts the add screen.
                ActionDialog.showConfirm(context, "温馨提示", "您绑定了爱菜单，请在爱菜单中添加菜品", null);
                return false;
            }
            intent.putExtra("mode", 0);
            startActivityForResult(intent, addGoodsRequestCode);
        }else{
            intent.putExtra("mode", 1);
            intent.putExtra("GoodsModel", goodsModel);
            startActivityForResult(intent, editGoodsRequestCode);
        }
        // Returning false leaves the click to the list's default handling.
        return false;
    }

    @Override
    protected void onStop() {
        // Cancels queued Volley requests whose tag is this activity before the screen stops.
        requestQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupItem, long id) {
        // 取消正在进行的菜品请求并隐藏加载状态
        if (requestHelper != null) {
            // Only the latest requester is cleaned up: requests tagged "QueryGoods" are canceled,
            // and its dialog, trigger view and progress views are reset.
            ServiceRequester helper = requestHelper;
            if (helper.requestQueue != null) {
                helper.requestQueue.cancelAll("QueryGoods");
            }
            if (helper.showDialog) {
                LoadingDialog.dismissDialog();
            }
            if (helper.triggerView != null) {
                helper.triggerView.setEnabled(true);
            }
            if (helper.progressView != null) {
                helper.progressView.setVisibility(View.GONE);
            }
            if (helper.progressImage != null) {
                helper.progressImage.setVisibility(View.GONE);
            }
        }
        // 过滤第二次点击,数据正在请求的状态
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        currentGroup = ((CategoryGroup) adapter.groups.get(groupItem)).category;
        if (currentGroup != null) {
            // Clicking the current group or an already expanded one collapses it and clears the
            // selection.
            if (currentGroupItem == groupItem || goodsList.isGroupExpanded(groupItem)) {
                currentGroupItem = -1;
                currentChildItem = -1;
                goodsList.collapseGroup(groupItem);
            } else {
                // Any other group closes the previous one and becomes current with child 0. For
                // example, with group 2 open, clicking group 5 collapses 2, sets currentGroupItem
                // to 5, and calls loadGoods(0) unless expandedStates holds true for group 5.
                if (currentGroupItem != -1) {
                    goodsList.collapseGroup(currentGroupItem);
                }
                currentGroupItem = groupItem;
                currentChildItem = 0;
                boolean isOpened = false;
                if (expandedStates.containsKey(currentGroup.id)) {
                    isOpened = ((Boolean) expandedStates.get(currentGroup.id)).booleanValue();
                }
                if (isOpened) {
                    goodsList.expandGroup(currentGroupItem);
                } else {
                    // 若是expand，分页，点击时第一次重新請求
                    this.loadGoods(0);
                }
            }
        }
        // Returning true stops ExpandableListView from toggling the group itself, so expanding and
        // collapsing happen only through the calls above.
        return true;
    }
}
