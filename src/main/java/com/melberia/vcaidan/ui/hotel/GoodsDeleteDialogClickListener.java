/*
 * Builds and shows the delete confirmation from dialog_enter_or_cancel. The dialog is stored in
 * the activity's dialog field, so the confirm and cancel listeners can reach it through this
 * listener and dismiss it.
 */
package com.melberia.vcaidan.ui.hotel;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.vcaidan.R;

// Android OS -> OnClick()
final class GoodsDeleteDialogClickListener implements View.OnClickListener {
    final HotelEditGoodsDetailActivity activity;

    GoodsDeleteDialogClickListener(HotelEditGoodsDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View view) {
        // 显示删除确认对话框
        View dialogLayout = activity.inflater.inflate(R.layout.dialog_enter_or_cancel, null);
        // Each click creates a new Dialog and overwrites the field; a touch outside it also
        // cancels it.
        activity.dialog = new Dialog(activity.context, R.style.MyDialog);
        activity.dialog.setCanceledOnTouchOutside(true);
        activity.dialog.setContentView(dialogLayout);
        activity.dialog.show();
        TextView dialogTitleText = (TextView) dialogLayout.findViewById(R.id.dialog_title);
        Button enterButton = (Button) dialogLayout.findViewById(R.id.dialog_enter);
        Button cancelButton = (Button) dialogLayout.findViewById(R.id.dialog_cancel);
        dialogTitleText.setText("确定要删除该菜品吗？");
        // The buttons get their listeners after show(); both listeners receive this instance to
        // reach the activity.
        enterButton.setOnClickListener(new GoodsDeleteConfirmListener(this));
        cancelButton.setOnClickListener(new GoodsDeleteCancelListener(this));
    }
}
