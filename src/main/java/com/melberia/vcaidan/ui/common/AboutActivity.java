/*
 * Runs the About screen: it shows the installed version and handles button clicks for checking
 * updates, opening the store or website, showing the bundled licence text and sharing the app. The
 * update check posts a "GetLastVersion" request whose result goes to UpdateCheckCallback.
 * downloadUpdate then starts a single ApkUpdater from the stored aboutInfo. onCreate must run
 * first, since every handler uses the context field it sets.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.dao.RequestBuilder;
import com.melberia.model.AppVersion;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.FileUtils;
import com.melberia.utils.HttpPostTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

import java.io.IOException;
import java.io.InputStream;

public class AboutActivity extends Activity {

    AppVersion aboutInfo = null;
    ApkUpdater updateChecker;
    private TextView versionText;
    Context context;
    Dialog updateDialog;
    Dialog licenseDialog;

    // Starts the update download with the stored version info, only once.
    void downloadUpdate() {
        // The global downloading flag is raised on every call, even when an updater already
        // exists; aboutInfo must be non-null here because its url and verName are read.
        AppUtil.updateDownloading = true;
        if (updateChecker == null) {
            updateChecker = new ApkUpdater(aboutInfo.url, aboutInfo.verName);
            updateChecker.start(context);
        }
    }

    /**
     * Sends the device-type request to "GetLastVersion" and hands the answer to
     * UpdateCheckCallback with this activity.
     */
    public void CheckappUpdate(View obj) {
        new HttpPostTask(context, null, new UpdateCheckCallback(this)).
                start("GetLastVersion", RequestBuilder.buildDeviceTypeRequest());
    }

    /**
     * Tries the store link for this package first; any failure to start it falls back to the web
     * page, and if that fails too only a toast is shown.
     */
    public void appClick(View obj) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "market://details?id=" + getPackageName();
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent browIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://menuapp.example/App"));
                startActivity(browIntent);
            } catch (Exception e2) {
                DialogHelper.showToast(context, "很抱歉！请先安装浏览器应用。");
            }
        }
    }

    public void licClick(View obj) {
        InputStream is = null;
        try {
            // A fast repeated click is ignored, so at most one licence dialog opens per burst of
            // taps.
            if (!CommonUtils.isFastClick()) {
                is = this.getAssets().open("lic.txt");
                String lic = FileUtils.readStream(is);
                View view = LayoutInflater.from(this.context)
                        .inflate(R.layout.dialog_about_vcaidan, null);
                Button enterButton = (Button) view.findViewById(R.id.btn_enter);
                TextView licText = (TextView) view.findViewById(R.id.txtcontent);
                licText.setText(lic);
                enterButton.setOnClickListener(new AboutDismissListener2(this));
                // A new dialog replaces licenseDialog on every accepted click; it can be closed by
                // the enter button or a touch outside.
                licenseDialog = new Dialog(this.context, R.style.MyDialog);
                licenseDialog.setCanceledOnTouchOutside(true);
                licenseDialog.setContentView(view);
                licenseDialog.show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in every case, including when reading or inflating fails, and a
            // close failure is only printed.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Opens the fixed web page; without any app to handle it, the user sees a toast instead of a
     * crash.
     */
    public void linkClick(View view) {
        String url = "http://www.menusite.example/MicroMenu";
        Intent browIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(browIntent);
        } catch (Exception e2) {
            DialogHelper.showToast(context, "很抱歉！请先安装浏览器应用。");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // context must be set before the navigation helper calls below, which take it as their
        // argument.
        context = this;
        LoadingNavHelper.setBackArrowButton(context);
        LoadingNavHelper.setBackButtonAction(context, "关于微菜单",
                new AboutFinishClickListener(this));
        versionText = (TextView) findViewById(R.id.item_version);
        String verName = AppUtil.getAppVersionName(context);
        // The label shows the version name with a leading "v", e.g. "v2.1".
        versionText.setText("v" + verName);
    }

    public void shareClick(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "我正在使用微菜单应用，用它来叫外卖及酒店预订方便又快捷，一键下载地址 http://menuapp.example/App");
        // The chooser uses the activity title as its heading, and the text carries the download
        // link.
        startActivity(Intent.createChooser(shareIntent, this.getTitle()));
    }

}
