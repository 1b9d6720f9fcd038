package com.melberia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AmapMarketListener implements android.view.View.OnClickListener {
    private final Context context;

    AmapMarketListener (Context context)
    {
        this.context = context;
    }

    @Override
    public final void onClick(View v)
    {
        // The shared dialog is closed first. Without a market app, startActivity throws and a
        // toast asks for one.
        DialogHelper.dialog.dismiss();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.autonavi.minimap"));
        try
        {
            context.startActivity(intent);
            return;
        }
        catch (Exception e)
        {
            DialogHelper.showToast(context, "很抱歉！请先安装应用市场。");
        }
    }
}
