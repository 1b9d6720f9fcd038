/*
 * Shows one promotional activity taken from the serialized Activity2 extra. With isFromHotel it is
 * a preview whose submit button publishes the activity through HttpRequestTask, using the image
 * URI, token and picture name from the intent. With isComeFromFriend the join button follows a
 * status kept in the local Activities table: 1 or 2 is shown directly, and anything else asks the
 * server with "CheckActivityCode" and writes the answer back. Joining shows a saved code image
 * when one loads; otherwise it requests "CreateActivityCode", saves the returned PNG and records
 * its code and path in that table.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.exts.Location;
import com.melberia.dao.ActivityDao;
import com.melberia.dao.RequestBuilder;
import com.melberia.database.CaidanOpenHelper;
import com.melberia.model.ApiResponse;
import com.melberia.model.Activity2;
import com.melberia.utils.ActionDialog;
import com.melberia.utils.AppUtil;
import com.melberia.utils.BitmapUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.HttpRequestTask;
import com.melberia.utils.ImageLoadTask;
import com.melberia.utils.LoadingNavHelper;
import com.melberia.utils.ResultCallback;
import com.melberia.utils.ServiceRequester;
import com.melberia.utils.ToastHelper;
import com.melberia.vcaidan.R;

import java.io.File;

import org.json.JSONObject;

public class FriendBrowseActDetailActivity extends Activity implements
        ResultCallback {
    Context context;
    private ImageView headImage;
    /**
     * Created in submit for the publish request; it is only used in preview mode.
     */
    private HttpRequestTask submitTask;
    private boolean isFromFriend = false;
    Uri imageUri;
    private String token;
    private String activityPic;
    Activity2 activityModel;
    // 获取电话号码相关变量
    private String mobileText;
    /**
     * Filled by splitting contactPhone when it holds more than one number, and offered to the user
     * in a chooser.
     */
    private String[] phoneNumbers;
    private Uri dialUri;

    private ServiceRequester requestTask; // 服务请求中...
    private com.android.volley.RequestQueue requestQueue;
    private ImageView progressImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitydetail);
        context = this;
        requestQueue = ((Location) getApplication()).getQueue();
        progressImage = (ImageView) findViewById(R.id.CusImaProgressBar);
        // Only preview mode shows the submit button and reads the token, picture and image URI
        // extras.
        Boolean isFromHotel = this.getIntent().getBooleanExtra("isFromHotel",
                false);
        if (isFromHotel) {
            LoadingNavHelper.setBackButtonText(context, "活动预览");
            // 获取上传的图片
            token = getIntent().getStringExtra("Token");
            activityPic = getIntent().getStringExtra("ActvityPic");
            imageUri = this.getIntent().getParcelableExtra("uri");
            findViewById(R.id.submit).setVisibility(View.VISIBLE);
        } else {
            LoadingNavHelper.setBackButtonText(context, "活动详情");
            findViewById(R.id.submit).setVisibility(View.GONE);
        }
        // activityModel must be present, because every view below reads it without a null check.
        activityModel = (Activity2) this.getIntent().getSerializableExtra(
                "HotelActivitiesModel");
        isFromFriend = this.getIntent().getBooleanExtra("isComeFromFriend",
                false);
        // 获取标头静态图片
        headImage = (ImageView) findViewById(R.id.hotel_headImage);
        int a = CommonUtils.getScreenWidth(this);
        double b = a * 0.5;
        // The header height is half the screen width; for example, a 1080 px wide screen gives 540
        // px.
        headImage.getLayoutParams().height = (int) b;
        // imageUri is only set in preview mode, so the detail view always loads
        // activityModel.images.
        if (imageUri != null) {
            headImage.setImageURI(imageUri);
        } else {
            new ImageLoadTask().loadByType(context, headImage,
                    activityModel.images, "", -1);
        }
        ImageView hotelFace = (ImageView) findViewById(R.id.hotelface);
        new ImageLoadTask().loadByType(context, hotelFace, activityModel.face,
                "150", 0);
        TextView hotelName = (TextView) findViewById(R.id.hotel_name);
        hotelName.setText(activityModel.hotelName);
        TextView actTitle = (TextView) findViewById(R.id.actTitle);
        actTitle.setText(CommonUtils.isEmpty(activityModel.title) ? "" :
                activityModel.title);
        TextView actContent = (TextView) findViewById(R.id.actContent);
        actContent.setText(activityModel.content);
        TextView actDate = (TextView) findViewById(R.id.date);
        actDate.setText(CommonUtils.formatDate(activityModel.startTime)
                + " 至 " + CommonUtils.formatDate(activityModel.endTime));
        // When there is no reminder, both the text and its label (ti) are hidden.
        if (CommonUtils.isEmpty(activityModel.reminder)) {
            TextView actTip = (TextView) findViewById(R.id.actTip);
            actTip.setVisibility(View.GONE);
            TextView ti = (TextView) findViewById(R.id.ti);
            ti.setVisibility(View.GONE);
        } else {
            TextView actTip = (TextView) findViewById(R.id.actTip);
            actTip.setText(activityModel.reminder);
        }
        Button contact = (Button) findViewById(R.id.info_mobile);
        contact.setText("电话：" + activityModel.contactPhone);
        Button address = (Button) findViewById(R.id.info_addr);
        address.setText("地址：" + activityModel.address);
        // Join state is only handled in friend mode; in other modes the join button keeps the
        // visibility set by the layout.
        if (isFromFriend) {
            int joinStatus = ActivityDao.getJoinStatus(context,
                    activityModel.id, activityModel.hotelId);
            if (joinStatus == 1) {//已参加
                showJoinedState();
            } else if (joinStatus == 2) {//已过期
                showExpiredState();
            } else {
                // Any status other than 1 or 2, including 0, goes to the server; this needs
                // AppUtil.cachedUser to hold a token.
                requestTask = new ServiceRequester(context, requestQueue, this, null);
                JSONObject postData = RequestBuilder.buildActivityAltRequest(AppUtil.cachedUser.token, activityModel.id);
                requestTask.postJsonRequest("CheckActivityCode", postData);
            }
        }
    }

    private void showJoinedState() {
        Button con = (Button) this.findViewById(R.id.joinPart);
        con.setVisibility(View.VISIBLE);
        // 参加次活动后，不可点击◇
        con.setEnabled(false);
        con.setText("您已参加过此活动");
    }

    /**
     * Only the row matching both the activity id and the hotel id is updated, so the same activity
     * id under another hotel is untouched.
     */
    private void updateJoinStatus(int status) {
        // 0：未参加 1：已参加 2：已过期
        Activity2 model = new Activity2();
        model.sort = status;
        model.id = activityModel.id;
        model.hotelId = activityModel.hotelId;
        Context context_hotellist = context;
        CaidanOpenHelper helper = new CaidanOpenHelper(context_hotellist);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL("update" + " " + "Activities" + " " + "set" + " "
                            + "JoinStatus = ?" + " " + "where" + " " + "ID = ?"
                            + " " + "and" + " " + "HotelID = ?",
                    new String[]{String.valueOf(model.sort),
                            String.valueOf(model.id),
                            String.valueOf(model.hotelId)});
        } catch (SQLException ex) {
            ex.getMessage();
            DialogHelper.placeholder();
            // The return in catch still runs the finally block, so the database is closed on both
            // paths.
            return;
        } finally {
            db.close();
        }
    }

    private void showExpiredState() {
        Button con = (Button) this.findViewById(R.id.joinPart);
        con.setVisibility(View.VISIBLE);
        // 参加次活动后，不可点击◇
        con.setEnabled(false);
        con.setText("活动已过期");
    }

    private void showCodeState() {
        View codeWrap = findViewById(R.id.CodeWarp);
        codeWrap.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the join button's space in the layout while the code panel is shown.
        findViewById(R.id.joinPart).setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_info_ti).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResult(String action, ApiResponse result) {
        if ("CreateActivityCode".equals(action)) {
            // Both success and a non-empty hint are required. The hint holds the Base64 image of
            // the code, and message holds the code text.
            if (result.success && !CommonUtils.isEmpty(result.hint)) {
                showCodeState();
                ImageView imageViewCode = (ImageView) findViewById(R.id.imageViewCode);
                findViewById(R.id.item_progressBar).setVisibility(View.GONE);
                imageViewCode.setImageBitmap(BitmapUtil.decodeBase64(result.hint));
                TextView info = (TextView) findViewById(R.id.info);
                // The code is split 3-3-rest, so "123456789" shows as "123 456 789". message must
                // have at least six characters, or substring throws.
                info.setText("活动码：" +
                        result.message.substring(0, 3) + " " +
                        result.message.substring(3, 6) + " " +
                        result.message.substring(6, result.message.length()));

                // 保存活动二维码图片
                String fileDir = context.getFilesDir().getPath() + "/ActivityPic";
                File dir = new File(fileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The file is named after the code, so the same code overwrites its earlier image.
                String newPic = fileDir + "/" + result.message + ".png";
                // The hint is decoded a second time here to save it.
                BitmapUtil.saveAsPng(BitmapUtil.decodeBase64(result.hint), newPic);
                Activity2 model = new Activity2();
                model.note = result.message;
                model.extra = newPic;
                model.id = activityModel.id;
                model.hotelId = activityModel.hotelId;
                Context context_hotellist = context;
                CaidanOpenHelper helper = new CaidanOpenHelper(context_hotellist);
                SQLiteDatabase db = helper.getWritableDatabase();
                try {
                    // Storing the code and path lets clickInfo show this image later without
                    // another request.
                    db.execSQL("update" + " " + "Activities" + " " + "set" + " " + "ActivityCode = ?, ActivityCodePath = ?" + " " + "where" + " " + "ID = ?" + " " + "and" + " " + "HotelID = ?",
                            new String[]{model.note, model.extra, String.valueOf(model.id), String.valueOf(model.hotelId)});
                } catch (SQLException ex) {
                    ex.getMessage();
                    DialogHelper.placeholder();
                } finally {
                    db.close();
                }
            }
        } else if ("CheckActivityCode".equals(action)) {
            if (result.success) {
                // 1：活动已过期 2：活动您已参与 3：可参与活动
                if (result.code == 1) {
                    ToastHelper.show(context, "此活动已过期！", Toast.LENGTH_SHORT);
                    showExpiredState();
                    updateJoinStatus(2);

                } else if (result.code == 2) {
                    updateJoinStatus(1);
                    showJoinedState();
                } else if (result.code == 3) {
                    Button con = (Button) this.findViewById(R.id.joinPart);
                    con.setVisibility(View.VISIBLE);
                    updateJoinStatus(0);
                }

            }
        }
    }

    /**
     * 跳转到餐馆浏览界面
     */
    public void Click(View v) {
        // Outside friend mode this click does nothing.
        if (isFromFriend) {
            Intent intent = new Intent(context,
                    FriendBrowseHotelViewActivity.class);
            intent.putExtra("hotelID", activityModel.hotelId);
            startActivity(intent);
        }
    }

    public void clickInfo(View view) {
        if (isFromFriend) {
            switch (view.getId()) {
                case R.id.joinPart://参加活动
                    // A non-empty stored path means a code was generated before, so it is reused
                    // before any network request.
                    String path = ActivityDao.getActivityCodePath(context, activityModel.id, activityModel.hotelId);
                    if (!CommonUtils.isEmpty(path)) {
                        String code = ActivityDao.getActivityCode(context, activityModel.id, activityModel.hotelId);
                        //显示代码
                        showCodeState();
                        ImageView imageViewCode = (ImageView) findViewById(R.id.imageViewCode);
                        findViewById(R.id.item_progressBar).setVisibility(View.GONE);
                        // Any exception while loading the bitmap or splitting the code is
                        // swallowed, and control falls through to request a new code.
                        try {
                            imageViewCode.setImageBitmap(BitmapUtil.loadBitmapFromUri(Uri.parse(path)));
                            TextView info = (TextView) findViewById(R.id.info);
                            info.setText("活动码：" +
                                    code.substring(0, 3) + " " +
                                    code.substring(3, 6) + " " +
                                    code.substring(6, code.length()));

                            return;//如果能加载到的话，就只显示，不生成两维码
                        } catch (Exception ex) {
                        }
                    }
                    requestTask = new ServiceRequester(context, requestQueue, this, null);
                    Button con = (Button) this.findViewById(R.id.joinPart);
                    // The join button is passed to the loading options along with the message and
                    // the progress image.
                    requestTask.setLoadingOptions("正在生成活动二维码，请稍后...", progressImage, false, con);
                    JSONObject data = RequestBuilder.buildActivityRequest(AppUtil.cachedUser.token, activityModel.id);
                    requestTask.postJsonRequest("CreateActivityCode", data);
                    break;
                case R.id.info_mobile:
                    if (!CommonUtils.isEmpty(activityModel.contactPhone)) {
                        String text = activityModel.contactPhone;
                        // Full-width commas and spaces become commas. Splitting on ",+" treats
                        // runs of commas as one separator, so "138 139，137" gives three numbers.
                        mobileText = text.replace("，", ",").replace(" ", ",");
                        if (mobileText == null || mobileText.length() == 0) {
                            return;
                        }
                        // 匹配1个或多个电话号码
                        phoneNumbers = mobileText.split(",+");
                        // 判断是否有多个电话，如果有提示用户选择号码
                        if (phoneNumbers.length > 1) {
                            ActionDialog.showItemList(context, "请选择号码拨打", phoneNumbers, new DialPhoneCallback(this));
                        } else {
                            // With a single number, the original contactPhone, not the cleaned
                            // text, goes into the tel: URI. ACTION_DIAL only opens the dialer with
                            // that number.
                            dialUri = Uri.parse("tel:" + activityModel.contactPhone);
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, dialUri);
                            startActivity(callIntent);
                        }
                    }
                    break;
                case R.id.info_addr:
                    // Navigation gets the address text together with the activity's stored
                    // latitude and longitude.
                    DialogHelper.openNavigation(context, activityModel.address, activityModel.lat, activityModel.lng);
                    break;
            }
        }
    }

    public void submit(View view) {
        // 显示加载等待效果
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.item_progress);
        // This progress bar (item_progress) is separate from the code panel's item_progressBar.
        submitTask = new HttpRequestTask(context, progressBar,
                new PublishActivityCallback(this));
        // Disabling the button before executing keeps a second tap from sending another publish
        // request.
        findViewById(R.id.submit).setEnabled(false);
        // type is set to 1 before the model is passed to the task.
        activityModel.type = 1;
        submitTask.execute("HotelReleaseActivities", activityModel, token,
                activityPic);
    }
}
