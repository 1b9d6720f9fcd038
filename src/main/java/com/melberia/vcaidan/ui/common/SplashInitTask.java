/*
 * Startup work for the splash screen. It writes a read marker to an internal file and makes sure
 * the cache directory exists with a .nomedia file. It then loads the user booking settings,
 * creating and storing defaults when none exist. The loaded or new settings are kept in
 * AppUtil.cachedSetting for other code to read.
 */
package com.melberia.vcaidan.ui.common;

import android.content.Context;

import java.io.File;

import com.melberia.dao.UserSettingDao;
import com.melberia.model.BookingStatus;
import com.melberia.utils.AppUtil;
import com.melberia.utils.CommonUtils;
import com.melberia.utils.FileUtils;

final class SplashInitTask implements Runnable {

    SplashInitTask(Splash paramSplash) {
        splash = paramSplash;
    }

    final Splash splash;

    @Override
    public final void run() {
        FileUtils.writeInternalFile(splash.context, "read", "1");

        /*
         * create default cache directory if it doesnot exist.
		 */
        File localDirectory = new File(CommonUtils.CACHE_DIR);
        if (!localDirectory.exists()) {
            localDirectory.mkdirs();
        }

        // create a "nomedia" file under this directory so that Gallery
		// application is aware of it.
        File nomediaFile = new File(CommonUtils.CACHE_DIR + ".nomedia");
        if (!nomediaFile.exists()) {
            Context context = splash.context;
            FileUtils.writeFile(nomediaFile, "");
        }

        BookingStatus bookingStatus = UserSettingDao.getUserSetting(splash.context);

        // A null result means no stored settings. Defaults are inserted and the default settings
        // initialized, so later runs read the stored row instead of creating it again.
        if (bookingStatus == null) {
            // 初始化默认设置
            bookingStatus = new BookingStatus();
            bookingStatus.count = 2000;
            bookingStatus.limit = 440100;
            bookingStatus.enabled = true;
            bookingStatus.checked = true;
            bookingStatus.level = -1;

            UserSettingDao.insertUserSetting(splash.context, bookingStatus);

            CommonUtils.initDefaultSettings(splash.context);
        }

        // Assigned on both paths, so the cached setting is non-null once run completes.
        AppUtil.cachedSetting = bookingStatus;
    }
}
