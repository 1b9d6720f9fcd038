/*
 * Collects a merchant's registration details one field at a time through a dialog, checks them,
 * and sends them as one registration request. Tapping a row runs OnItemWarpClick, which builds a
 * new dialog for that row and stores the row id in currentWarpId. The dialog's confirm button then
 * reaches onClick, which uses that id to check the typed or chosen value and copy it into
 * registerInfo and the row's TextView. btn_hotel_register reads and checks every row again before
 * posting through ServiceRequester. The reply comes back to onResult, which stores the new session
 * and shop and shows a success dialog.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.baidu.android.pushservice.PushManager;
import com.baidu.exts.Location;
import com.baidu.exts.LocationModel;
import com.baidu.exts.Utils;
import com.melberia.dao.CityCodeDao;
import com.melberia.dao.HotelDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.dao.UserTokenDao;
import com.melberia.model.ApiResponse;
import com.melberia.model.DictNode;
import com.melberia.model.LoginSession;
import com.melberia.model.Restaurant;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HotelRegisterActivity extends Activity implements View.OnClickListener, ResultCallback {
    /**
     * Gathers the values the request needs. onClick writes a field before checking it, so a
     * rejected entry can stay here; that is why btn_hotel_register reads each visible row again
     * instead of trusting this object.
     */
    private Restaurant registerInfo = new Restaurant();
    private Button submitButton;
    Context context;

    private RequestQueue requestQueue;//volley框架
    private Dialog dialog;
    /**
     * Business type code: 2 for the restaurant option, 8 for the takeaway option, and 0 when
     * neither is chosen. btn_hotel_register also passes it as the request's last argument.
     */
    int businessType;
    private TextView errorView;
    private TextView typeView;//商家类型
    private TextView mobileView;
    private TextView nameView;//商家名称
    private TextView passwordView;
    private TextView telephoneView;
    private TextView businessView;
    private TextView addressView;

    private LayoutInflater inflater;//获取系统服务
    EditText inputEdit;
    ListView listView;
    private String password;
    private int currentWarpId;//当前点的控件ID
    private ServiceRequester loadingTask;//服务请求工具
    private String channelId = "";//用户的channelId

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_register);
        context=this;
        inflater = LayoutInflater.from(context);
        // Uses the request queue held by the application object, so this screen's requests share
        // one queue that onStop cancels by tag.
        requestQueue = ((Location) getApplication()).getQueue();
        LoadingNavHelper.showProgress(context);
        LoadingNavHelper.setBackButtonText(context, "商家注册");
        errorView = (TextView) findViewById(R.id.errorTip);
        typeView = (TextView) findViewById(R.id.register_type);
        mobileView = (TextView) findViewById(R.id.register_mobile);
        passwordView = (TextView) findViewById(R.id.register_password);
        nameView = (TextView) findViewById(R.id.register_name);
        telephoneView = (TextView) findViewById(R.id.register_telephone);
        businessView = (TextView) findViewById(R.id.register_buisness);
        addressView = (TextView) findViewById(R.id.register_address);
    }

    @Override
    protected void onStop() {
        // Cancels every queued request whose tag is this activity. Volley delivers no response for
        // a cancelled request, so onResult does not run after the screen has stopped.
        this.requestQueue.cancelAll(this);
        super.onStop();
    }

    /**
     * Public, returns void and takes one View, the signature a layout's onClick attribute needs.
     * The clicked row's id picks how the dialog is set up, and the same id is kept for onClick to
     * read later.
     */
    public void OnItemWarpClick(View v) {
        int itemId = v.getId();
        this.currentWarpId = itemId;
        itemId = this.currentWarpId;
        // A fresh layout is inflated on every call, so input type, filters, text and visibility
        // set for an earlier row never carry over to the next dialog.
        View textEntryView = inflater.inflate(R.layout.dialog_hotelregister, null);
        TextView dialogTitle = (TextView) textEntryView.findViewById(R.id.hotel_dialog_title);
        this.inputEdit = (EditText) textEntryView.findViewById(R.id.hotel_register_edit);
        listView = (ListView) textEntryView.findViewById(R.id.account_listview);
        RadioGroup radioGroup = (RadioGroup) textEntryView.findViewById(R.id.selector_sex);
        RadioButton radioButton1 = (RadioButton) textEntryView.findViewById(R.id.radio0);
        RadioButton radioButton2 = (RadioButton) textEntryView.findViewById(R.id.radio1);
        radioButton1.setText("饭店");
        radioButton2.setText("外卖");
        radioButton1.setCompoundDrawables(null,null,null,null);
        radioButton2.setCompoundDrawables(null,null,null,null);
        // Shows the current choice in green: code 2 colours the restaurant option and code 8 the
        // takeaway option. With code 0 neither option is coloured.
        if(businessType ==2)
            radioButton1.setTextColor(this.context.getResources().getColor(R.color.defaultGreen));
        else if(businessType ==8)
            radioButton2.setTextColor(this.context.getResources().getColor(R.color.defaultGreen));
        Button yesButton = (Button) textEntryView.findViewById(R.id.hotel_register_enter);
        Button cancleButton = (Button) textEntryView.findViewById(R.id.hotel_register_cancel);
        cancleButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        // The dialog is stored in a field so onClick can dismiss it once a value is accepted or
        // cancelled.
        this.dialog = new Dialog(this.context, R.style.MyDialog);
        this.dialog.setCancelable(true);
        this.dialog.setContentView(textEntryView);
        switch (itemId) {
            case R.id.register_type_warp:
                dialogTitle.setText("请选择类型");
                // The type row takes no typed text, so the edit box is hidden and the radio group
                // is shown. The choice is handled by RegisterRadioListener, not by this class.
                this.isTextInput = false;
                this.inputEdit.setVisibility(View.GONE);
                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.setOnCheckedChangeListener(new RegisterRadioListener(this, radioButton1, radioButton2, textEntryView));
                break;
            case R.id.register_mobile_warp:
                dialogTitle.setText("请输入手机号码");
                this.isTextInput = true;
                this.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                this.inputEdit.setText(mobileView.getText().toString());
                this.inputEdit.setSelection(mobileView.getText().toString().length());//将光标移值文本末尾
                break;
            case R.id.register_password_warp:
                dialogTitle.setText("请输入密码");
                this.isTextInput = true;
                this.inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                // Unlike the other text rows, the password row starts empty and is not filled from
                // passwordView.
                break;
            case R.id.register_name_warp:
                dialogTitle.setText("请输入名称");
                this.isTextInput = true;
                // No input type is set here, so the name box keeps the layout's default. Fifteen
                // characters is the most it accepts.
                this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                inputEdit.setText(nameView.getText().toString());
                inputEdit.setSelection(nameView.getText().toString().length());//将光标移值文本末尾
                break;
            case R.id.register_telephone_warp:
                dialogTitle.setText("请输入电话");
                this.isTextInput = true;
                this.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                inputEdit.setText(telephoneView.getText().toString());
                inputEdit.setSelection(telephoneView.getText().toString().length());//将光标移值文本末尾
                break;
            case R.id.register_buisness_warp:
                dialogTitle.setText("请选择商圈");
                // The back key cannot close this dialog, so it only closes through its buttons. In
                // onClick those either use up or reset selectState and selectedText, so a
                // half-made selection is not left behind.
                this.dialog.setCancelable(false);
                this.isTextInput = false;
                this.inputEdit.setVisibility(View.GONE);
                this.listView.setVisibility(View.VISIBLE);
                showBusinessCircles();
                break;
            case R.id.register_address_warp:
                dialogTitle.setText("请输入地址");
                // The address box accepts at most 30 characters. onClick and btn_hotel_register
                // also require at least 6.
                this.inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                inputEdit.setText(addressView.getText().toString());
                inputEdit.setSelection(addressView.getText().toString().length());//将光标移值文本末尾
                this.isTextInput = true;
                break;
            // An unknown row shows an information title with no confirm button. currentWarpId
            // becomes -1, so no branch in onClick would match it.
            default:
                dialogTitle.setText("更多信息请去:个人中心->我的账号");
                yesButton.setVisibility(View.GONE);
                this.inputEdit.setVisibility(View.GONE);
                this.currentWarpId = -1;
                break;
        }
        this.dialog.show();
        Handler handler = new Handler();
        // Runs RegisterDelayedTask 200 ms after the dialog is shown. The Handler is created on the
        // calling thread, normally the main thread.
        handler.postDelayed(new RegisterDelayedTask(this), 200);
    }

    /**
     * Holds the entries last shown by showBusinessCircles, in the same order as the list rows, so
     * a row position can find its DictNode.
     */
    ArrayList<DictNode> circleList;
    /**
     * Tracks the business-circle selection. onClick accepts a choice only when this is 1, and
     * showBusinessCircles uses it as the parent id when listing entries; this class itself only
     * ever sets it back to 0.
     */
    int selectState=0;
    boolean isTextInput=false;
    /**
     * Space-separated names for the circle selection under way. onClick splits it into province,
     * city and an optional county, then replaces it with an empty buffer.
     */
    StringBuffer selectedText=new StringBuffer();

    /**
     * 展示商圈模块
     */
    final void showBusinessCircles() {
        // Builds one map per child entry with the key "Text". The adapter maps that key to the
        // row's time_people view, so the list shows each DictNode value in the order returned.
        List<Map<String, String>> list = new ArrayList<>();
        // The parent id is selectState, so while it is 0 the list shows the children of entry 0.
        int parentId=selectState;
        this.circleList=(ArrayList)CityCodeDao.listChildCities(context, parentId);
        for (int i = 0; i < circleList.size(); i++) {
            Map<String, String> map = new HashMap<>();
            map.put("Text", ((DictNode) circleList.get(i)).value);
            list.add(map);
        }
        SimpleAdapter listAdapter = new SimpleAdapter(this, list, R.layout.list_item_select_time_people,
                                                      new String[]{"Text"},
                                                      new int[]{R.id.time_people});
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new RegisterItemClickListener(this));
    }

    @Override
    public final void onResult(String serviceName, ApiResponse jsonResponse) {
        // Only replies to the registration request are handled. A reply with success false, or any
        // other service name, changes nothing here.
        if ("HotelRegisterForAPP".equals(serviceName)) {
            if (jsonResponse.success) {
                // Stored hotel and type-1 token records are replaced once both parses succeed, so
                // only the new session is left. If either parse returns null, the stored ones stay
                // and no dialog appears.
                LoginSession loginSession = LoginSession.fromLogin(jsonResponse);
                Restaurant restaurantOrder = Restaurant.parseRestaurant(jsonResponse.hint);
                if (loginSession != null && restaurantOrder != null) {
                    HotelDao.deleteHotel(this.context, 10);
                    UserTokenDao.deleteTokensByType(this.context, 1);
                    // The session's online-payment flag is saved under "OpenOnlinePayment" before
                    // the token is stored.
                    CommonUtils.putInt(this.context, "OpenOnlinePayment", loginSession.openOnlinePayment);
                    UserTokenDao.insertToken(this.context, loginSession);
                    HotelDao.insertHotel(this.context, restaurantOrder);
                    // The new session and shop are also kept in static AppUtil fields, so other
                    // screens can read them without going to the database.
                    AppUtil.cachedUser2 = loginSession;
                    AppUtil.cachedShop = restaurantOrder;
                    AppUtil.setUnreadCount(this.context, 1);
                    // Broadcasts "MSG_didFinishMainActivity" after registration succeeds.
                    CommonUtils.sendBroadcast(this.context, "MSG_didFinishMainActivity");
                    // If the device is not yet bound to the push service, push is started with the
                    // manifest's api_key (or resumed if already connected). Otherwise the client
                    // token is sent to the server with AppUtil.updateClientToken.
                    if (!Utils.hasBind(this.context))
                        if (!PushManager.isConnected(this)) {
                            PushManager.startWork(this, 0, Utils.getMetaValue(this, "api_key"));
                        } else {
                            PushManager.resumeWork(this);
                        }
                    else {
                        AppUtil.updateClientToken(this.context);
                    }
                    // The success dialog's btnSubmit gets RegisterDialogHomeClickListener. Touches
                    // outside the dialog are ignored, so the dialog only closes through that
                    // button.
                    Dialog registerDialog = new RegisterDialog(this, this.context);
                    View registerSuccessButton = registerDialog.findViewById(R.id.btnSubmit);
                    registerSuccessButton.setOnClickListener(new RegisterDialogHomeClickListener(this, registerDialog));
                    registerDialog.setCanceledOnTouchOutside(false);
                    registerDialog.show();
                }
            }
        }
    }

    /**
     * Called from the submit control. It checks the fields in screen order, and the first failure
     * shows its message in errorView and stops without sending anything.
     */
    public void btn_hotel_register(View view) {
        String typeText = this.typeView.getText().toString();
        // Turns the type row's text into a code: "饭店" gives 2, "外卖" gives 8, and any other text,
        // including empty, gives 0, which fails the check below.
        this.businessType = "饭店".equals(typeText) ? 2 : ("外卖".equals(typeText) ? 8 : 0);
        if (this.businessType == 2 || this.businessType == 8) {
            if(this.businessType == 8)
                registerInfo.isTakeaway=true;
            else
                registerInfo.isTakeaway=false;
        }
        else {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请选择商家类型，必须的哦~");
            return;
        }
        this.registerInfo.mobile = this.mobileView.getText().toString();
        if (CommonUtils.isEmpty(this.registerInfo.mobile)) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("为了提高订单的质量及售后服务，该手机号码是必须的哦~");
            return;
        }
        if (!(AppUtil.isMobileNumber(this.registerInfo.mobile))) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("尚未支持手机号码！");
            return;
        }
        this.password = this.passwordView.getText().toString();
        if (CommonUtils.isEmpty(this.password)) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请输入密码~");
            return;
        }
        // Passwords must be 3 to 16 characters long. For example, "ab" (length 2) is rejected and
        // "abc" (length 3) passes.
        if(password.length()<3||password.length()>16) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("密码长度应在3-16位！");
            return;
        }
        this.registerInfo.itemName = this.nameView.getText().toString();
        if (CommonUtils.isEmpty(this.registerInfo.itemName)) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("不想给自己店取个名称码？");
            return;
        }
        if(!AppUtil.isValidName(this.registerInfo.itemName)){
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请输入正确的名称！");
            return;
        }
        this.registerInfo.contactPhone = this.telephoneView.getText().toString();
        if (CommonUtils.isEmpty(this.registerInfo.contactPhone)) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请输入电话号码~");
            return;
        }
        if (!(AppUtil.isTelephoneNumber(this.registerInfo.contactPhone))) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请输入正确的电话！");
            return;
        }
        // Province and city come only from the business-circle branch of onClick, not from a
        // visible text, so a value of 0 means no selection was accepted.
        if (this.registerInfo.province == 0 || this.registerInfo.city == 0) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请选择商圈~");
            return;
        }
        this.registerInfo.addr = this.addressView.getText().toString();
        // An address shorter than 6 characters counts as not detailed enough. For example, "Road
        // 1" (6 characters) passes and "Rd 1" fails.
        if (CommonUtils.isEmpty(this.registerInfo.addr)||this.registerInfo.addr.length()<6) {
            this.errorView.setVisibility(View.VISIBLE);
            this.errorView.setText("请输入详细的地址~");
            return;
        }
        this.errorView.setVisibility(View.GONE);
        int region = this.businessType;
        // This activity is passed as the callback, so the server's reply reaches onResult under
        // the name "HotelRegisterForAPP".
        this.loadingTask = new ServiceRequester(context, requestQueue, this, null);
        ImageView loadingView = (ImageView) findViewById(R.id.CusImaProgressBar);
        this.loadingTask.setLoadingOptions("正在注册，请稍候...", loadingView, false);
        // Coordinates come from the static LocationModel values at submit time, and the client
        // token channel comes from AppUtil.
        JSONObject requestData = RequestBuilder.buildHotelRegisterRequest(this.registerInfo.mobile, this.password, LocationModel.lat, LocationModel.lng, AppUtil.getClientTokenChannel(), this.registerInfo.itemName, registerInfo.isTakeaway, this.registerInfo.contactPhone, this.registerInfo.dishClass, this.registerInfo.province, this.registerInfo.city, this.registerInfo.county, this.registerInfo.areaSortId, this.registerInfo.addr, this.channelId, this.registerInfo.tag, region);
        this.loadingTask.postJsonRequest("HotelRegisterForAPP", requestData);
    }

    @Override
    public void onClick(View view) {
        // Handles the dialog's two buttons, which OnItemWarpClick wired to this listener. Which
        // field is confirmed depends on currentWarpId, not on the button itself.
        int id = view.getId();
        switch (id) {
            case R.id.hotel_register_enter:
                // A failed check shakes the edit box and returns before dismiss, so the dialog
                // stays open for another try.
                Animation shake = AnimationUtils.loadAnimation(context, R.anim.input_shake);
                // For the type row, the code already held in businessType is written back to
                // typeView. With 0, the error shows and the dialog stays open.
                if (this.currentWarpId == R.id.register_type_warp) {
                    if (this.businessType == 2 || this.businessType == 8) {
                        errorView.setVisibility(View.GONE);
                        if(this.businessType == 8)
                            registerInfo.isTakeaway=true;
                        else
                            registerInfo.isTakeaway=false;
                        if (this.businessType == 2)
                            this.typeView.setText("饭店");
                        else if(this.businessType == 8)
                            this.typeView.setText("外卖");
                        else
                            this.typeView.setText("");
                    } else {
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("请选择商家类型，必须的哦~");
                        return;
                    }
                } else if (this.currentWarpId == R.id.register_mobile_warp) {
                    // The value is stored in registerInfo before it is checked, so a rejected
                    // number stays there until the next accepted entry or the final submit reads
                    // the row again.
                    this.registerInfo.mobile = this.inputEdit.getText().toString();
                    if (CommonUtils.isEmpty(this.registerInfo.mobile)) {
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("为了提高订单的质量及售后服务，该手机号码是必须的哦~");
                        inputEdit.startAnimation(shake);
                        return;
                    }else if(!(AppUtil.isMobileNumber(this.registerInfo.mobile))){
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("尚未支持手机号码！");
                        inputEdit.startAnimation(shake);
                        return;
                    }
                    errorView.setVisibility(View.GONE);
                    this.mobileView.setText(this.inputEdit.getText().toString());
                } else if (this.currentWarpId == R.id.register_password_warp) {
                    this.password = this.inputEdit.getText().toString();
                    if (CommonUtils.isEmpty(this.password)) {
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("请输入密码~");
                        inputEdit.startAnimation(shake);
                        return;
                    }
                    if(this.password.length()<3||this.password.length()>16){
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("密码长度应在3-16位！");
                        inputEdit.startAnimation(shake);
                        return;
                    }
                    errorView.setVisibility(View.GONE);
                    this.passwordView.setText(this.inputEdit.getText().toString());
                } else if (this.currentWarpId == R.id.register_name_warp) {
                    this.registerInfo.itemName = this.inputEdit.getText().toString();
                    if (CommonUtils.isEmpty(this.registerInfo.itemName)) {
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("不想给自己店取个名称码？");
                        inputEdit.startAnimation(shake);
                        return;
                    }
                    if(!AppUtil.isValidName(this.registerInfo.itemName)){
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("请输入正确的名称！");
                        inputEdit.startAnimation(shake);
                        return;
                    }
                    // Checking uses the raw text, then ASCII brackets are stored as full-width
                    // ones. For example, "Cafe(East)" becomes "Cafe（East）" in both registerInfo
                    // and nameView.
                    this.registerInfo.itemName = this.inputEdit.getText().toString().replace("(", "（").replace(")", "）");
                    errorView.setVisibility(View.GONE);
                    this.nameView.setText(this.inputEdit.getText().toString().replace("(", "（").replace(")", "）"));
                } else if (this.currentWarpId == R.id.register_telephone_warp) {
                    this.registerInfo.contactPhone = this.inputEdit.getText().toString();
                    if (CommonUtils.isEmpty(this.registerInfo.contactPhone)) {
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("请输入电话号码~");
                        inputEdit.startAnimation(shake);
                        return;
                    }
                    if(!(AppUtil.isTelephoneNumber(this.registerInfo.contactPhone))){
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("请输入正确的电话！");
                        inputEdit.startAnimation(shake);
                        return;
                    }
                    errorView.setVisibility(View.GONE);
                    this.telephoneView.setText(this.inputEdit.getText().toString());
                } else if (this.currentWarpId == R.id.register_buisness_warp) {
                    // Only a finished selection (selectState 1) is accepted. Otherwise the return
                    // leaves the dialog open and the partial state as it is.
                    if (this.selectState == 1) {
                        this.selectState = 0;
                        this.businessView.setText(this.selectedText.toString());
                        // The text is split on spaces. For example, "A B C" sets province from A,
                        // city from B and county from C, while "A B" sets the county to 0. At
                        // least two parts are needed, because citys[1] is always read.
                        String[] citys = this.selectedText.toString().split(" ");
                        // A new empty buffer is created so the next circle dialog starts with no
                        // names.
                        this.selectedText = null;
                        this.selectedText = new StringBuffer();
                        this.registerInfo.province = CityCodeDao.findCityByValue(this.context, citys[0]).code;
                        this.registerInfo.city = CityCodeDao.findCityByValue(this.context, citys[1]).code;
                        if (citys.length > 2) {
                            this.registerInfo.county = CityCodeDao.findCityByValue(this.context, citys[2]).code;
                        } else {
                            this.registerInfo.county = 0;
                        }
                    } else {
                        return;
                    }
                } else if (this.currentWarpId == R.id.register_address_warp) {
                    this.registerInfo.addr = this.inputEdit.getText().toString();
                    if (CommonUtils.isEmpty(this.registerInfo.addr)|| this.registerInfo.addr.length()<6) {
                        this.errorView.setVisibility(View.VISIBLE);
                        this.errorView.setText("请输入详细的地址~");
                        inputEdit.startAnimation(shake);
                        return ;
                    }
                    this.addressView.setText(this.inputEdit.getText().toString());
                }
                // Reached only when the current row's check passed or the row has no check, so a
                // failed entry never closes the dialog.
                this.dialog.dismiss();
                break;

            case R.id.hotel_register_cancel: {
                // Hides the soft keyboard from the edit box before the dialog closes.
                CommonUtils.hideKeyboard(this.context, this.inputEdit);
                // Cancelling drops any unfinished circle selection, so the next circle dialog
                // starts again from parent 0 with an empty name buffer.
                if (this.selectState != 0) {
                    this.selectState = 0;
                    this.selectedText = null;
                    this.selectedText = new StringBuffer();
                }
                this.dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }

}
