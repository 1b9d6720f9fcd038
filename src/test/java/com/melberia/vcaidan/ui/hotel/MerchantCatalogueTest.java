/*
 * Builds a merchant's menu and rooms through the catalogue screens and checks what the server's
 * Store holds afterwards. Each test registers a merchant, often seeds categories, goods or rooms
 * by direct calls, and opens a list activity. It then builds the editor from the intent the list
 * started for result, saves there, and passes the editor's result back with receiveResult so the
 * list updates. await covers replies that land after a click returns. The static helpers type into
 * fields, tap rows and texts, clear the screens' double-tap guard by reflection, and search a view
 * tree by class or by text.
 */
package com.melberia.vcaidan.ui.hotel;

import static com.melberia.vcaidan.SignedInCustomer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.CategoryGroup;
import com.melberia.model.GoodsItem;
import com.melberia.model.RoomItem;
import com.melberia.model.RoomTypeGroup;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.vcaidan.R;
import com.melberia.vcaidan.ServerStandIn;
import com.melberia.vcaidan.SignedInCustomer;
import com.melberia.vcaidan.SignedInMerchant;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import standin.server.Store;

/** The merchant's menu (categories, goods with pictures) and rooms, built through the screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantCatalogueTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private Store store;

    @Rule
    public final ServerStandIn standIn = new ServerStandIn();

    @Before
    public void merchant() throws Exception {
        // Kept as a field so tests can check saved categories, goods and rooms directly.
        store = StandInServer.store();
        SignedInMerchant.register(ctx, "13800000001", false);
    }

    @Test
    public void goodsListShowsCategoriesWithTheirGoodsPageByPage() throws Exception {
        // The category's weekday mask is 127, all seven bits set. The mask test below shows that
        // bit 0 is Monday and bit 6 is Sunday.
        int type = new JSONObject(call("PublishGoodsTypeForWeekSP1",
                RequestBuilder.buildGoodTypeSaveRequest(token(), 0, "热菜", 1, 127, 0)).hint).getInt("ID");
        // 21 goods are published, but the list holds 22 entries: the adapter appends a trailing
        // row named new, which is the row that adds a good.
        for (int i = 1; i <= 21; i++)
            call("PublishGoods", RequestBuilder.buildGoodsSaveRequest(token(), 0, type, "菜" + i, "份", 10 + i, 10 + i,
                    "", false, false, "", -1, 0, ""));
        HotelAddGoodsActivity list = Robolectric.buildActivity(HotelAddGoodsActivity.class).setup().get();
        await(() -> list.adapter.groups.size() == 1 && goods(list, 0) != null && goods(list, 0).size() == 22);
        assertEquals("热菜", ((CategoryGroup) list.adapter.groups.get(0)).category.name);
        assertEquals("new", ((GoodsItem) goods(list, 0).get(21)).itemName);
        // The single category is shown expanded.
        assertTrue(list.goodsList.isGroupExpanded(0));

        // A shop bound to the external menu system adds neither categories nor goods here.
        AppUtil.cachedShop.icaidanAccount = 1;
        // With icaidanAccount set, the add button shows a dialog instead of starting the editor,
        // and tapping the new row starts nothing.
        list.findViewById(R.id.btnRight).performClick();
        assertTrue(dialogText().contains("您绑定了爱菜单，请在爱菜单中添加菜品"));
        clickChild(list.goodsList, 0, 21);
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void categoryIsAddedWithItsWeekdaysOpenedThenDeleted() throws Exception {
        HotelAddGoodsActivity list = Robolectric.buildActivity(HotelAddGoodsActivity.class).setup().get();
        // An empty shop shows the no-goods image once loading ends, which marks the list as ready.
        await(() -> list.findViewById(R.id.img_nogoods).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.btnRight).performClick();
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // Adding a category uses request code 200; changing one, further down, uses 201.
        assertEquals(200, add.requestCode);
        // The editor is built from the exact intent the list started, so it receives the same
        // extras.
        HotelEditGoodsTypeActivity edit = Robolectric.buildActivity(HotelEditGoodsTypeActivity.class, add.intent).setup().get();
        type(edit, R.id.editText_Name, "凉菜");
        type(edit, R.id.editText_SortNum, "2");
        ((CheckBox) edit.findViewById(R.id.Saturday)).setChecked(false);
        ((CheckBox) edit.findViewById(R.id.Sunday)).setChecked(false);
        edit.findViewById(R.id.switchBtn).performClick();
        click(edit, "保存");
        await(edit::isFinishing);
        // Hands the editor's result back to the list under the original request.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        JSONObject saved = store.goodsTypes.values().iterator().next();
        // Unticking Saturday and Sunday leaves bits 0 to 4 set: 1+2+4+8+16 = 31.
        assertEquals(31, saved.getInt("ShowWeek"));
        // Tapping switchBtn earlier is what stores Sundry as 1.
        assertEquals(1, saved.getInt("Sundry"));
        assertEquals("凉菜", ((CategoryGroup) list.adapter.groups.get(0)).category.name);
        // The new category stands open; its header folds and unfolds it.
        View header = list.adapter.getGroupView(0, true, null, list.goodsList);
        list.goodsList.performItemClick(header, 0, 0);
        assertFalse(list.goodsList.isGroupExpanded(0));
        list.goodsList.performItemClick(header, 0, 0);
        assertTrue(list.goodsList.isGroupExpanded(0));

        // The header's edit icon opens the editor in change mode under request 201, with the saved
        // weekdays ticked.
        list.adapter.getGroupView(0, true, null, list.goodsList).findViewById(R.id.type_edit).performClick();
        IntentForResult change = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(201, change.requestCode);
        HotelEditGoodsTypeActivity delete = Robolectric.buildActivity(HotelEditGoodsTypeActivity.class, change.intent).setup().get();
        assertFalse(((CheckBox) delete.findViewById(R.id.Sunday)).isChecked());
        // Deleting asks for confirmation in the editor's dialog. Once the result is handed back,
        // both the store and the list are empty.
        delete.findViewById(R.id.btnRight).performClick();
        delete.dialog.findViewById(R.id.dialog_enter).performClick();
        await(delete::isFinishing);
        shadowOf(list).receiveResult(change.intent, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
        assertTrue(store.goodsTypes.isEmpty());
        assertEquals(0, list.adapter.groups.size());
        assertEquals("删除分类成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsWithPictureAndSpecialPriceAreSavedSeenByCustomersAndDeleted() throws Exception {
        call("PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(token(), 0, "热菜", 1, 127, 0));
        HotelAddGoodsActivity list = Robolectric.buildActivity(HotelAddGoodsActivity.class).setup().get();
        await(() -> goods(list, 0) != null && goods(list, 0).size() == 1);
        // With one empty category, its only child is the new row at index 0. Tapping it opens the
        // goods editor under request 300.
        clickChild(list.goodsList, 0, 0);
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(300, add.requestCode);
        HotelEditGoodsDetailActivity edit = Robolectric.buildActivity(HotelEditGoodsDetailActivity.class, add.intent).setup().get();
        pickPicture(edit, edit.findViewById(R.id.hotel_goodspic));
        type(edit, R.id.hotel_goodsname, "红烧肉");
        type(edit, R.id.hotel_oldprice, "38");
        // Switching on promotion makes the special price count. The store keeps 30 as VipPrice
        // beside the 38 price.
        edit.findViewById(R.id.hotel_isPromotion).performClick();
        type(edit, R.id.hotel_newprice, "30");
        edit.findViewById(R.id.hotel_isEnable).performClick();
        click(edit, "保存");
        await(edit::isFinishing);
        JSONObject saved = store.goods.values().iterator().next();
        assertEquals("30", saved.getString("VipPrice"));
        assertTrue(saved.getBoolean("IsPromotion"));
        // The picked picture is uploaded, and the stored path starts with /HotelImage/.
        assertTrue(saved.getString("Pictures").startsWith("/HotelImage/"));
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("红烧肉", ((GoodsItem) goods(list, 0).get(0)).itemName);

        // A separate customer queries the shop's goods to confirm that the saved name and picture
        // path are what customers see.
        String customer = SignedInCustomer.signUp(ctx, "13900000001").token;
        GoodsItem seen = (GoodsItem) GoodsItem.listFromJson(call("QueryGoodsSP1",
                RequestBuilder.buildHotelGoodsTypeRequest(customer, AppUtil.cachedShop.id, 0, 0)).hint).get(0);
        assertEquals("红烧肉", seen.itemName);
        assertEquals(saved.getString("Pictures"), seen.pictures);

        // The saved good now sits at index 0 and opens for change. Deleting it empties the store
        // and leaves the list with its new row only.
        clickChild(list.goodsList, 0, 0);
        IntentForResult change = shadowOf(list).getNextStartedActivityForResult();
        HotelEditGoodsDetailActivity delete = Robolectric.buildActivity(HotelEditGoodsDetailActivity.class, change.intent).setup().get();
        delete.findViewById(R.id.btnRight).performClick();
        delete.dialog.findViewById(R.id.dialog_enter).performClick();
        await(delete::isFinishing);
        shadowOf(list).receiveResult(change.intent, Activity.RESULT_OK, shadowOf(delete).getResultIntent());
        assertTrue(store.goods.isEmpty());
        assertEquals(1, goods(list, 0).size());
    }

    @Test
    public void theCategoryAGoodIsAddedToStaysOpen() throws Exception {
        // Two categories are seeded with sort numbers 1 and 2. Only the first shows its goods at
        // first; the second loads after its header is clicked.
        call("PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(token(), 0, "热菜", 1, 127, 0));
        call("PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(token(), 0, "凉菜", 2, 127, 0));
        HotelAddGoodsActivity list = Robolectric.buildActivity(HotelAddGoodsActivity.class).setup().get();
        await(() -> goods(list, 0) != null && goods(list, 0).size() == 1);
        // The second category is opened and a good added to it.
        int second = list.goodsList.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        list.goodsList.performItemClick(list.adapter.getGroupView(1, false, null, list.goodsList), second, 0);
        await(() -> goods(list, 1) != null && goods(list, 1).size() == 1);
        clickChild(list.goodsList, 1, 0);
        IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        HotelEditGoodsDetailActivity edit = Robolectric.buildActivity(HotelEditGoodsDetailActivity.class, add.intent).setup().get();
        type(edit, R.id.hotel_goodsname, "拍黄瓜");
        type(edit, R.id.hotel_oldprice, "12");
        click(edit, "保存");
        await(edit::isFinishing);
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("拍黄瓜", ((GoodsItem) goods(list, 1).get(0)).itemName);
        // After saving into the second category, that group stays open and the first stays closed.
        assertTrue(list.goodsList.isGroupExpanded(1));
        assertFalse(list.goodsList.isGroupExpanded(0));
    }

    @Test
    public void roomsShowTypesWithTheirRoomsAndTheReservationPool() throws Exception {
        HotelAddRoomsActivity first = Robolectric.buildActivity(HotelAddRoomsActivity.class).setup().get();
        // A shop without room types gets the reservation type "预定" made for it.
        await(() -> first.preRoomType.isPreRoomType);
        // The reservation type's id is used below to place room P1 in it, apart from the hall
        // type.
        int pre = first.preRoomType.id;
        int hall = new JSONObject(call("PublishRoomsType", RequestBuilder.buildRoomTypeSaveRequest(token(), 0, "大厅", false, 1)).hint).getInt("ID");
        call("PublishRooms", RequestBuilder.buildRoomsRequest(token(), 0, hall, "A1", 0, "靠窗", 0));
        call("PublishRooms", RequestBuilder.buildRoomsRequest(token(), 0, pre, "P1", 0, "", 0));

        // A fresh screen shows only the hall as a group. The reservation type's rooms load into
        // preRoomAdapter after its label is tapped.
        HotelAddRoomsActivity rooms = Robolectric.buildActivity(HotelAddRoomsActivity.class).setup().get();
        await(() -> rooms.roomsTypeAdapter.groups.size() == 1 && children(rooms, 0) != null);
        assertEquals("大厅", ((RoomTypeGroup) rooms.roomsTypeAdapter.groups.get(0)).roomType.name);
        assertEquals("A1", ((RoomItem) children(rooms, 0).get(0)).itemNum);
        // The trailing new row follows the real rooms here too.
        assertEquals("new", ((RoomItem) children(rooms, 0).get(1)).itemNum);
        ((View) find(rooms.getWindow().getDecorView(), "预定").getParent()).performClick();
        await(() -> rooms.preRoomAdapter.listItem.size() == 1);
        assertEquals("P1", ((RoomItem) rooms.preRoomAdapter.listItem.get(0)).itemNum);

        // A shop bound to the external menu system is refused room types as well.
        AppUtil.cachedShop.icaidanAccount = 1;
        click(rooms, "添加台房分类");
        assertTrue(dialogText().contains("您绑定了爱菜单，请在爱菜单中添加台房"));
    }

    @Test
    public void categorySavedWithoutNetworkSaysSoAndStaysOpen() throws Exception {
        HotelAddGoodsActivity list = Robolectric.buildActivity(HotelAddGoodsActivity.class).setup().get();
        list.findViewById(R.id.btnRight).performClick();
        HotelEditGoodsTypeActivity edit = Robolectric.buildActivity(HotelEditGoodsTypeActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        type(edit, R.id.editText_Name, "凉菜");
        // Both wifi and mobile are marked disconnected, so the save is stopped with the no-network
        // toast and the editor stays open.
        for (int kind : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(kind,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, kind, 0, true, NetworkInfo.State.DISCONNECTED));
        click(edit, "保存");
        assertEquals("目前尚未联网~ 请检查网络设置。", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void roomMovedToAnotherTypeIsKeptWhileItsNameIsMissing() throws Exception {
        int hall = new JSONObject(call("PublishRoomsType", RequestBuilder.buildRoomTypeSaveRequest(token(), 0, "大厅", false, 2)).hint).getInt("ID");
        int booth = new JSONObject(call("PublishRoomsType", RequestBuilder.buildRoomTypeSaveRequest(token(), 0, "包间", false, 1)).hint).getInt("ID");
        // Two room types exist, and room A1 starts in the hall type.
        call("PublishRooms", RequestBuilder.buildRoomsRequest(token(), 0, hall, "A1", 0, "", 0));
        HotelAddRoomsActivity rooms = Robolectric.buildActivity(HotelAddRoomsActivity.class).setup().get();
        await(() -> children(rooms, 0) != null);
        clickChild(rooms.expandableList, 0, 0);
        HotelEditRoomsDetailActivity edit = Robolectric.buildActivity(HotelEditRoomsDetailActivity.class,
                shadowOf(rooms).getNextStartedActivityForResult().intent).setup().get();
        // The room is moved to the booth type through the sort button's text, and its name is
        // cleared.
        edit.sortButton.setText("包间");
        type(edit, R.id.hotel_roomsname, "");
        edit.findViewById(R.id.hotel_saverooms).performClick();
        // The empty name is refused with a toast. The half-second sleep allows time for a request
        // to reach the store before checking that the room is still in hall.
        assertEquals("请输入台房名称！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(hall, store.rooms.values().iterator().next().getInt("RoomsTypeID"));

        // With the name restored, the save goes through, and the single stored room now points to
        // the booth type.
        type(edit, R.id.hotel_roomsname, "A1");
        edit.findViewById(R.id.hotel_saverooms).performClick();
        await(edit::isFinishing);
        await(() -> store.rooms.size() == 1 && store.rooms.values().iterator().next().optInt("RoomsTypeID") == booth);
    }

    @Test
    public void roomTypeAndRoomAreAddedAndTheRoomGetsACroppedCameraPicture() throws Exception {
        // External storage is mounted with space registered, so the camera file can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        HotelAddRoomsActivity rooms = Robolectric.buildActivity(HotelAddRoomsActivity.class).setup().get();
        await(() -> rooms.preRoomType.isPreRoomType);
        // Once the reservation type exists, the add-type text starts the room type editor.
        click(rooms, "添加台房分类");
        IntentForResult addType = shadowOf(rooms).getNextStartedActivityForResult();
        HotelEditRoomsTypeActivity typeEdit = Robolectric.buildActivity(HotelEditRoomsTypeActivity.class, addType.intent).setup().get();
        type(typeEdit, R.id.edit_Room_Name, "包间");
        click(typeEdit, "保存");
        await(typeEdit::isFinishing);
        shadowOf(rooms).receiveResult(addType.intent, Activity.RESULT_OK, shadowOf(typeEdit).getResultIntent());
        assertEquals("包间", ((RoomTypeGroup) rooms.roomsTypeAdapter.groups.get(0)).roomType.name);

        // The new type's only child is the new row, which opens the room editor under request 300.
        // A saved room later opens under 301.
        clickChild(rooms.expandableList, 0, 0);
        IntentForResult addRoom = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(300, addRoom.requestCode);
        HotelEditRoomsDetailActivity roomEdit = Robolectric.buildActivity(HotelEditRoomsDetailActivity.class, addRoom.intent).setup().get();
        type(roomEdit, R.id.hotel_roomsname, "包间1");
        roomEdit.findViewById(R.id.hotel_saverooms).performClick();
        await(roomEdit::isFinishing);
        shadowOf(rooms).receiveResult(addRoom.intent, Activity.RESULT_OK, shadowOf(roomEdit).getResultIntent());
        JSONObject room = store.rooms.values().iterator().next();
        assertEquals("包间1", room.getString("ItemNum"));
        assertEquals("包间1", ((RoomItem) children(rooms, 0).get(0)).itemNum);

        clickChild(rooms.expandableList, 0, 0);
        IntentForResult change = shadowOf(rooms).getNextStartedActivityForResult();
        assertEquals(301, change.requestCode);
        HotelEditRoomsDetailActivity picture = Robolectric.buildActivity(HotelEditRoomsDetailActivity.class, change.intent).setup().get();
        picture.findViewById(R.id.hotel_roomspic).performClick();
        // The picture dialog's second item starts a gallery pick under request 101. The first item
        // starts the camera, with EXTRA_OUTPUT naming the file to write.
        picture.loadingDialog.findViewById(R.id.dialog_item2).performClick();
        IntentForResult gallery = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(101, gallery.requestCode);
        picture.findViewById(R.id.hotel_roomspic).performClick();
        picture.loadingDialog.findViewById(R.id.dialog_item1).performClick();
        IntentForResult camera = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A JPEG is written where the camera would put it, then RESULT_OK is returned. The screen
        // follows this with a crop intent, and returning from the crop leads to the upload.
        writePicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(picture).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        IntentForResult crop = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(picture).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Polls the record read earlier until its Pictures field is filled.
        await(() -> !room.optString("Pictures").isEmpty());
        assertEquals("图片上传成功！", ShadowToast.getTextOfLatestToast());

        // Deleting after confirmation removes the room from the store.
        picture.findViewById(R.id.btnRight).performClick();
        picture.loadingDialog.findViewById(R.id.dialog_enter).performClick();
        await(picture::isFinishing);
        assertTrue(store.rooms.isEmpty());
    }

    @Test
    public void weekdayMaskShowsTheStoredDaysAndIsRebuiltOnEverySave() throws Exception {
        // Mask 65 is 1 + 64, bits 0 and 6, which the editor shows as Monday and Sunday ticked.
        String saved = call("PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(token(), 0, "早茶", 1, 65, 0)).hint;
        // The intent is built by hand in mode 1, with the category parsed from the reply.
        Intent intent = new Intent(ctx, HotelEditGoodsTypeActivity.class).putExtra("mode", 1)
                .putExtra("GoodsTypeModel", com.melberia.model.Category2.fromJson(saved));
        HotelEditGoodsTypeActivity edit = Robolectric.buildActivity(HotelEditGoodsTypeActivity.class, intent).setup().get();
        List<Integer> checked = new ArrayList<>();
        int[] days = {R.id.Monday, R.id.Tuesday, R.id.Wednesday, R.id.Thursday, R.id.Friday, R.id.Saturday, R.id.Sunday};
        for (int i = 0; i < 7; i++)
            if (((CheckBox) edit.findViewById(days[i])).isChecked()) checked.add(i);
        assertEquals(List.of(0, 6), checked);
        // The category goes away behind the screen, so every save fails and the screen stays.
        call("RemoveGoodsType", RequestBuilder.buildIdOnlyRequest(token(), new JSONObject(saved).getInt("ID")));
        // The first save fails with the server's refusal toast.
        click(edit, "保存");
        await(() -> "记录不存在或不属于本店".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) edit.findViewById(R.id.Monday)).setChecked(false);
        // The toast is reset so the await below sees the second save's toast, not the first.
        ShadowToast.reset();
        click(edit, "保存");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Unticking Monday gives 65 - 1 = 64. weekMask being 64 shows it is recomputed from the
        // boxes on this save rather than kept from the stored value.
        assertEquals(64, edit.weekMask);
    }

    @Test
    public void specialPriceAboveThePriceOrNotANumberIsRefused() throws Exception {
        String saved = call("PublishGoodsTypeForWeekSP1", RequestBuilder.buildGoodTypeSaveRequest(token(), 0, "热菜", 1, 127, 0)).hint;
        com.melberia.model.Category2 category = com.melberia.model.Category2.fromJson(saved);
        // The editor is opened directly in mode 0, with the category and one-entry type and name
        // lists.
        Intent intent = new Intent(ctx, HotelEditGoodsDetailActivity.class).putExtra("mode", 0).putExtra("GoodsTypeModel", category)
                .putExtra("typeList", new ArrayList<>(List.of(category))).putStringArrayListExtra("typeNameList", new ArrayList<>(List.of("热菜")));
        HotelEditGoodsDetailActivity edit = Robolectric.buildActivity(HotelEditGoodsDetailActivity.class, intent).setup().get();
        type(edit, R.id.hotel_goodsname, "鱼");
        type(edit, R.id.hotel_oldprice, "20");
        edit.findViewById(R.id.hotel_isPromotion).performClick();
        type(edit, R.id.hotel_newprice, "25");
        click(edit, "保存");
        // A special price of 25, above the price of 20, is refused and the special price field is
        // cleared.
        assertEquals("特价不能大于原价哦！", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) edit.findViewById(R.id.hotel_newprice)).getText().toString());
        type(edit, R.id.hotel_newprice, ".");
        click(edit, "保存");
        // A lone dot is refused with the same toast as a missing special price, and nothing
        // reaches the store.
        assertEquals("请输入特价！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(store.goods.isEmpty());
    }

    // ---- helpers ----

    private String token() {
        // Every direct request through call uses this merchant token, except the customer's goods
        // query.
        return AppUtil.cachedUser2.token;
    }

    private com.melberia.model.ApiResponse call(String method, JSONObject body) {
        // Delegates to the shared helper with the application context. The reply's hint holds the
        // JSON the tests parse.
        return SignedInCustomer.call(ctx, method, body);
    }

    private static List goods(HotelAddGoodsActivity list, int group) {
        // Returns null until the group has loaded, so await conditions check for null before
        // reading the size.
        return list.adapter.groups.size() <= group ? null : ((CategoryGroup) list.adapter.groups.get(group)).goodsList;
    }

    private static List children(HotelAddRoomsActivity rooms, int group) {
        // Same pattern as goods, for room type groups and their rooms.
        return rooms.roomsTypeAdapter.groups.size() <= group ? null : ((RoomTypeGroup) rooms.roomsTypeAdapter.groups.get(group)).children;
    }

    /** Picks a picture as the picture chooser hands it back (request 112, imgPath). */
    static void pickPicture(Activity screen, View picture) throws Exception {
        // Cleared first because the previous tap may still fall inside the guard interval.
        unguard();
        picture.performClick();
        // The dialog's gallery entry starts the chooser under request 112, and its result carries
        // the file path under imgPath.
        click(ShadowDialog.getLatestDialog(), "从相册选择");
        IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(112, chooser.requestCode);
        // A real JPEG is written to external storage so the screen has a file to read and upload.
        File file = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        writePicture(file);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("imgPath", file.getPath()));
    }

    static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 80 by 60 bitmap, compressed as JPEG at quality 90, serves as the picture.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps a goods / room row as the list shows it (the adapters keep one view per row). */
    static void clickChild(ExpandableListView list, int group, int child) {
        // The flat position counts the expanded rows above. For example, with group 0 open over
        // two children, child 0 of group 1 sits at position 4 (header 0, children 1 and 2, header
        // 3).
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    /** Clicks the view showing text, past the double-tap guard. */
    static void click(Object screen, String text) throws Exception {
        unguard();
        // Accepts an Activity or a Dialog; anything else fails the Dialog cast.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : ((Dialog) screen).getWindow().getDecorView();
        find(root, text).performClick();
        // Idling the main looper runs work the click posted before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lets the next tap through the screens' double-tap guard (CommonUtils.isFastClick, 500 ms). */
    static void unguard() throws Exception {
        // Sets the static lastClickTime to 0, so the next click counts as far enough from the last
        // one.
        Field guard = CommonUtils.class.getDeclaredField("lastClickTime");
        guard.setAccessible(true);
        guard.set(null, 0L);
    }

    static View find(View view, Class<?> type) {
        // Searches depth-first, root included, and returns the first view of the type, or null.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    static View find(View view, String text) {
        // Matches only visible TextViews with exactly this text, so a hidden view with the same
        // text is passed over. Buttons are TextViews and match too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.getVisibility() == View.VISIBLE)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static String dialogText() {
        StringBuilder all = new StringBuilder();
        // Gathers the text of every TextView in the latest dialog, joined by newlines, so tests
        // can check it with contains.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // A view is either a TextView or a ViewGroup, never both, so each view either adds its own
        // text or recurses into its children.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
    }
}
