/*
 * Handles the response that carries a restaurant's discount settings and its hot goods for
 * FriendSelectGoodsActivity. The settings element fills discountInfo, the restaurant's online
 * payment flag and the discount banner. The goods element becomes one list shared by hotAdapter
 * and hotData. When no hot goods come back the activity switches to the all-goods tab; otherwise
 * the hot tab is shown again if goods are already selected.
 */
package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.TextView;

import com.melberia.model.ApiResponse;
import com.melberia.model.GoodsItem;
import com.melberia.model.HotelPromotion;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.DialogHelper;
import com.melberia.utils.LoadingDialog;
import com.melberia.utils.RequestListener;
import com.melberia.vcaidan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchResultCallback
    implements RequestListener
{
    final FriendSelectGoodsActivity activity;

    SearchResultCallback(FriendSelectGoodsActivity friendSelectGoodsActivity)
    {
        activity = friendSelectGoodsActivity;
    }

    @Override
    public final void onError(String message)
    {
        DialogHelper.showToast(activity.context, CommonUtils.isEmpty(message) ? "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~" : message);
    }

    @Override
    public final void onFinish()
    {
    }

    @Override
    public final void onStart()
    {
        if (!activity.isFinishing())
        {
            LoadingDialog.show(activity.context, "\u6b63\u5728\u641c\u7d22\u4e2d\uff0c\u8bf7\u7a0d\u540e...", false);
        }
    }

    @Override
    public final void onSuccess(ApiResponse response)
    {
        // A rejected response shows its own message, and a successful one with an empty hint
        // changes nothing.
        if (!response.success)
        {
            response.showMessage(activity.context, 0);
        } else
        if (!CommonUtils.isEmpty(response.hint))
        {
            // Starts empty, so a parse failure or a missing goods element ends in the all-goods
            // tab.
            List goodsList = new ArrayList();
            try
            {
                JSONArray jsonArray = new JSONArray(response.hint);
                // first element: restaurant discount settings, second element: hot goods
                if (jsonArray.length() > 0)
                {
                    // The same element is read twice: once into discountInfo, and once as a raw
                    // JSONObject for OpenOnlinePayment.
                    activity.discountInfo = HotelPromotion.parseDiscount(jsonArray.getString(0));
                    JSONObject jsonObject = null;
                    if (!CommonUtils.isEmpty(jsonArray.getString(0)))
                    {
                        jsonObject = new JSONObject(jsonArray.getString(0));
                    }
                    if (jsonObject != null)
                    {
                        // getInt throws JSONException when OpenOnlinePayment is missing. That
                        // skips the rest of the try block, hot goods included, so the all-goods
                        // tab is shown. activity.hotel must be non-null here.
                        activity.hotel.openOnlinePayment = jsonObject.getInt("OpenOnlinePayment");
                    }
                    // A null discountInfo or an isEnable of 0 leaves the banner untouched. A value
                    // of 1 uses the noon window, 2 the night window, and 3 both windows with the
                    // noon discount price; any other value sets empty text.
                    if (activity.discountInfo != null && activity.discountInfo.isEnable != 0)
                    {
                        String discountText;
                        if (activity.discountInfo.isEnable == 1)
                        {
                            discountText = "\u6bcf\u65e5\u5348\u9910" + activity.discountInfo.noonStartTime + "\u5230" + activity.discountInfo.noonEndTime + "\u4e0b\u5355\uff0c\u6bcf\u5355\u53ef\u4ee5\u4eab\u53d7\u4f18\u60e0" + activity.discountInfo.noonDiscountPrice + "\u5143\uff01";
                        } else
                        if (activity.discountInfo.isEnable == 2)
                        {
                            discountText = "\u6bcf\u65e5\u665a\u9910" + activity.discountInfo.nightStartTime + "\u5230" + activity.discountInfo.nightEndTime + "\u4e0b\u5355\uff0c\u6bcf\u5355\u53ef\u4ee5\u4eab\u53d7\u4f18\u60e0" + activity.discountInfo.nightDiscountPrice + "\u5143\uff01";
                        } else
                        {
                            discountText = "";
                            if (activity.discountInfo.isEnable == 3)
                            {
                                discountText = "\u6bcf\u65e5\u5348\u9910" + activity.discountInfo.noonStartTime + "\u5230" + activity.discountInfo.noonEndTime + "\uff0c\u665a\u9910" + activity.discountInfo.nightStartTime + "\u5230" + activity.discountInfo.nightEndTime + "\u4e0b\u5355\uff0c\u6bcf\u5355\u53ef\u4ee5\u4eab\u53d7\u4f18\u60e0" + activity.discountInfo.noonDiscountPrice + "\u5143\uff01";
                            }
                        }
                        ((TextView)activity.findViewById(R.id.discount)).setText(discountText);
                        ((TextView)activity.findViewById(R.id.discount)).setVisibility(View.VISIBLE);
                        ((TextView)activity.findViewById(R.id.discount)).setSelected(true);
                        String discountAmountText = "\u4f18\u60e0\u91d1\u989d\u662f\uff1a" + activity.discount;
                        DialogHelper.placeholder();
                    }
                }
                // A single-element array carries no hot goods and leaves the list empty.
                if (jsonArray.length() > 1)
                {
                    goodsList = GoodsItem.listFromJson(jsonArray.getString(1));
                }
            }
            catch (JSONException e)
            {
                // The error is only printed; the empty-list check below still decides which tab is
                // shown.
                e.printStackTrace();
            }
            // With no hot goods, showAll is set, the all-goods button click is replayed through
            // the activity's onClick, and the all-goods tab is shown.
            if (goodsList.size() == 0)
            {
                FriendSelectGoodsActivity.setShowAll(activity);
                activity.onClick(activity.findViewById(R.id.btn_allgoods));
                activity.showAllGoodsTab();
                return;
            }
            // The adapter and activity.hotData share one list instance.
            activity.hotAdapter.items = goodsList;
            activity.hotData = goodsList;
            activity.hotAdapter.notifyDataSetChanged();
            // When goods are already selected, markAllTab runs before the hot tab is shown.
            if (activity.selectedGoods != null && activity.selectedGoods.size() > 0)
            {
                FriendSelectGoodsActivity.markAllTab(activity);
                activity.showHotTab();
            }
        }
    }
}
