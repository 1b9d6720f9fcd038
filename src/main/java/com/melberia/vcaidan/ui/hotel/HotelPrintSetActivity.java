/*
 * Loading starts in onCreate with a SelectHotelPriterInfo request; onResult fills the address
 * field and radio buttons from the answer and stores it in AppUtil.cachedConfig and PrinterDao.
 * onClick checks the typed address, reads the radios and posts UpdateHotelPriterInfo; on success
 * onResult saves the new settings locally, sets RESULT_OK and finishes. autoCheck opens a scan
 * dialog and starts four PrinterScanTask objects. addFoundIp collects addresses into
 * foundPrinterIps, and showScanResult lists them or offers a retry. onStop cancels pending queue
 * requests.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.exts.Location;
import com.melberia.dao.PrinterDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.model.ApiResponse;
import com.melberia.model.PrinterConfig;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.NetworkUtils;
import com.melberia.utils.PrinterScanTask;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Edits the hotel printer's address, paper width and joint mode. The settings are loaded from the
 * server on open and kept in AppUtil.cachedConfig and PrinterDao after each successful request.
 */
public class HotelPrintSetActivity extends Activity implements View.OnClickListener, ResultCallback {
    EditText ipAddressEdit;
    /**
     * Empty until loaded or typed; onClick always overwrites it with the trimmed field text.
     */
    private String ipAddress = "";
    /**
     * 1 stands for 58 mm paper and 2 for 80 mm, as onClick sets and onResult reads them.
     */
    private int paperWidth;
    RadioButton print58mmRadio;
    RadioButton print80mmRadio;
    private RadioButton oneJointRadio;
    private RadioButton twoJointRadio;
    private RadioButton threeJointRadio;
    private Button saveButton;
    private Context context;
    private com.android.volley.RequestQueue requestQueue;
    private ServiceRequester networkTask;
    private ImageView progressImage;
    public boolean scanning = false;
    private TextView percentageText;
    /**
     * Created by autoCheck; addFoundIp and showScanResult need it to be non-null, so they only
     * work after a scan has started.
     */
    List foundPrinterIps = null;
    Dialog scanDialog;
    /**
     * 1 to 3 follows the one, two and three joint radios; stored in PrinterConfig.orderNum.
     */
    private int jointMode;
    private ProgressBar scanProgressBar;
    private ListView ipListView;

    public final void addFoundIp(String str) {
        // Null or empty results are dropped, so only real addresses reach the list.
        if (!CommonUtils.isEmpty(str)) {
            this.foundPrinterIps.add(str);
        }
    }

    public void autoCheck(View view) {
        // Only network type 1 starts a scan; any other type gets the connect-to-Wi-Fi toast.
        if (1 == NetworkUtils.getNetworkType(this.context)) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.single_btn_dialog, null);
            this.scanProgressBar = (ProgressBar) inflate.findViewById(R.id.update_progress);
            // The progress bar uses a 0 to 10000 scale shared by the scan tasks it is handed to.
            this.scanProgressBar.setMax(10000);
            this.ipListView = (ListView) inflate.findViewById(R.id.list_IP);
            this.foundPrinterIps = new ArrayList();
            HotelPrintSetKeyListener keyListener = new HotelPrintSetKeyListener(this);
            this.scanDialog = new Dialog(this.context, R.style.MyDialog);
            this.scanDialog.setCanceledOnTouchOutside(false);
            this.scanDialog.show();
            this.scanDialog.setContentView(inflate);
            this.scanDialog.setOnKeyListener(keyListener);
            ((TextView) inflate.findViewById(R.id.hotel_dialog_title)).setText("正在扫描局域网，请等待2-3分钟！");
            ((Button) inflate.findViewById(R.id.dialog_cancel)).setText("取消");
            this.percentageText = (TextView) inflate.findViewById(R.id.Percentage);
            ((Button) inflate.findViewById(R.id.dialog_cancel)).setOnClickListener(new HotelPrintSetDismissClickListener(this));
            // Scans the local subnet in four ranges of 63 hosts each.
            for (int i = 0; i < 4; i++) {
                // Pass i covers hosts i*63+1 to (i+1)*63, i.e. 1–63, 64–126, 127–189 and 190–252;
                // the last setup argument is the pass number 1 to 4.
                int i2 = (i * 63) + 1;
                int i3 = (i + 1) * 63;
                String localIp = CommonUtils.getLocalIpAddress(this.context);
                // localIp is the same on every pass, so either all four tasks start or none do. A
                // null prefix, or "0.0.0." (no Wi-Fi address yet), stops before any task starts.
                if (localIp == null || localIp.startsWith("0.")) {
                    this.scanDialog.dismiss();
                    DialogHelper.showToast(this.context, "请连接wifi网络再试！");
                    return;
                }
                PrinterScanTask printerScanTask = new PrinterScanTask(this);
                printerScanTask.setup(this.percentageText, this.scanProgressBar, localIp, i2, i3, i + 1);
                printerScanTask.execute(new String[0]);
            }
            return;
        }
        DialogHelper.showToast(this.context, "请连接wifi网络再试！");
    }

    /**
     * With addresses found, the progress views are swapped for a clickable list; with none, the
     * dialog closes and a confirm dialog offers a rescan through HotelPrintSetAutoCheckCallback.
     */
    public final void showScanResult() {
        if (this.foundPrinterIps.size() != 0) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < this.foundPrinterIps.size(); i++) {
                // Each address goes in a map under "Text", the key SimpleAdapter binds to
                // R.id.time_people.
                HashMap hashMap = new HashMap();
                hashMap.put("Text", (String) this.foundPrinterIps.get(i));
                arrayList.add(hashMap);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, arrayList, R.layout.list_item_select_time_people, new String[]{"Text"}, new int[]{R.id.time_people});
            this.ipListView.setVisibility(View.VISIBLE);
            this.scanProgressBar.setVisibility(View.GONE);
            this.percentageText.setVisibility(View.GONE);
            this.ipListView.setAdapter(simpleAdapter);
            this.ipListView.setOnItemClickListener(new HotelPrintSetItemClickListener(this));
            return;
        }
        this.scanDialog.dismiss();
        com.melberia.utils.ActionDialog.showConfirm(this.context, "温馨提示", "局域网中没有搜到打印机！请确认打印机已连上或者重新扫描...", "重试", new HotelPrintSetAutoCheckCallback(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hotel_printset);
        this.context = this;
        CommonUtils.initialize(this);
        AppUtil.getCachedConfig(this.context);
        // The shared Volley queue comes from the application object; onStop cancels its requests
        // tagged with this activity.
        this.requestQueue = ((Location) getApplication()).getQueue();
        this.progressImage = (ImageView) findViewById(R.id.CusImaProgressBar);
        com.melberia.utils.LoadingNavHelper.setBackArrowButton(this.context);
        com.melberia.utils.LoadingNavHelper.setBackButtonText(this.context, "打印机设置");
        this.ipAddressEdit = (EditText) findViewById(R.id.txt_IpAddress);
        this.oneJointRadio = (RadioButton) findViewById(R.id.radioBtn_oneJoint);
        this.twoJointRadio = (RadioButton) findViewById(R.id.radioBtn_twoJoint);
        this.threeJointRadio = (RadioButton) findViewById(R.id.radioBtn_threeJoint);
        this.print58mmRadio = (RadioButton) findViewById(R.id.radioBtn_Print58mm);
        this.print80mmRadio = (RadioButton) findViewById(R.id.radioBtn_Print80mm);
        this.saveButton = (Button) findViewById(R.id.btn_savePrinterSettingt);
        this.saveButton.setOnClickListener(this);
        // Without a cached user no load is made and the fields keep their layout defaults.
        if (AppUtil.cachedUser2 != null) {
            this.networkTask = new ServiceRequester(this.context, this.requestQueue, this, null);
            this.networkTask.setLoadingOptions("请稍后...", this.progressImage, false);
            this.networkTask.postJsonRequest("SelectHotelPriterInfo", RequestBuilder.buildHotelTokenOnlyRequest(AppUtil.cachedUser2.token));
        }
    }

    @Override
    public void onClick(View view) {
        this.ipAddress = this.ipAddressEdit.getText().toString().trim();
        if (!CommonUtils.isEmpty(this.ipAddress) && !Pattern.compile("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$").matcher(this.ipAddress).matches()) {
            this.ipAddressEdit.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.input_shake));
            this.ipAddressEdit.requestFocus();
            DialogHelper.showToast(this.context, "打印机地址不正确！");
            return;
        }
        // Anything but 58 mm, including no choice, gives 2.
        this.paperWidth = this.print58mmRadio.isChecked() ? 1 : 2;
        // If no joint radio is checked, jointMode keeps its loaded value or 0.
        if (this.oneJointRadio.isChecked()) {
            this.jointMode = 1;
        } else if (this.twoJointRadio.isChecked()) {
            this.jointMode = 2;
        } else if (this.threeJointRadio.isChecked()) {
            this.jointMode = 3;
        }
        if (AppUtil.cachedUser2 == null) {
            return;
        }
        this.networkTask = new ServiceRequester(this.context, this.requestQueue, this, null);
        this.networkTask.setLoadingOptions("请稍后...", this.progressImage, false);
        JSONObject request = RequestBuilder.buildPrinterRequest(AppUtil.cachedUser2.token, this.ipAddress, this.paperWidth, this.jointMode);
        this.networkTask.postJsonRequest("UpdateHotelPriterInfo", request);
    }

    @Override
    public final void onResult(String str, ApiResponse apiResponse) {
        // Results are told apart by the request name passed back from ServiceRequester.
        if ("SelectHotelPriterInfo".equals(str)) {
            if (apiResponse.success && !CommonUtils.isEmpty(apiResponse.hint)) {
                PrinterConfig fromJson = PrinterConfig.fromJson(apiResponse.hint);
                AppUtil.cachedConfig = fromJson;
                // Inserts when no local printer row exists, otherwise updates it, so later reads
                // find one config.
                if (PrinterDao.countPrinters(this.context).intValue() == 0) {
                    PrinterDao.insertPrinter(this.context, fromJson);
                } else {
                    PrinterDao.updatePrinter(this.context, fromJson);
                }
                this.ipAddress = AppUtil.cachedConfig.address;
                this.paperWidth = AppUtil.cachedConfig.paperType;
                // The joint count comes from the server's orderNum field.
                this.jointMode = AppUtil.cachedConfig.orderNum;
                if (!CommonUtils.isEmpty(this.ipAddress)) {
                    this.ipAddressEdit.setText(this.ipAddress);
                }
                // A value of 0, or any value other than 1 and 2, leaves the paper radios
                // unchanged.
                if (this.paperWidth != 0) {
                    if (this.paperWidth == 1) {
                        this.print58mmRadio.setChecked(true);
                    } else if (this.paperWidth == 2) {
                        this.print80mmRadio.setChecked(true);
                    }
                }
                if (this.jointMode != 0) {
                    if (this.jointMode == 1) {
                        this.oneJointRadio.setChecked(true);
                        return;
                    } else if (this.jointMode == 2) {
                        this.twoJointRadio.setChecked(true);
                        return;
                    } else {
                        if (this.jointMode == 3) {
                            this.threeJointRadio.setChecked(true);
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            return;
        }
        // A failed update leaves the screen open and shows nothing here.
        if ("UpdateHotelPriterInfo".equals(str) && apiResponse.success) {
            PrinterConfig printerConfig = new PrinterConfig();
            printerConfig.address = this.ipAddress;
            printerConfig.paperType = this.paperWidth;
            printerConfig.orderNum = this.jointMode;
            AppUtil.cachedConfig = printerConfig;
            // Inserted when no local row exists yet (a first setup), as for the server's answer above.
            if (PrinterDao.countPrinters(this.context).intValue() == 0) {
                PrinterDao.insertPrinter(this.context, printerConfig);
            } else {
                PrinterDao.updatePrinter(this.context, printerConfig);
            }
            DialogHelper.showToast(this.context, "设置成功！");
            // RESULT_OK lets the calling activity react in its onActivityResult.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Cancelling before super.onStop drops pending callbacks that would touch this closing
        // screen.
        this.requestQueue.cancelAll(this);
        super.onStop();
    }
}
