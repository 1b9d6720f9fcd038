/*
 * Checks once, in onCreate, whether the package com.melberia.smarthome is installed, and stores
 * the answer in smartHomeInstalled. That answer picks the button and tip texts, and goSmartHome
 * launches the package's LoginActivity only when it is true.
 */
package com.melberia.vcaidan.ui.friend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melberia.utils.LoadingNavHelper;
import com.melberia.vcaidan.R;

public class FriendSmartHomeActivity extends Activity
{
	private boolean smartHomeInstalled = false;
	private Button goButton;
	private Context context;
	private TextView tipView;
	private boolean isSmartHomeInstalled()
	{
		PackageManager pm = context.getPackageManager();
		try
		{
			// Any exception from the lookup, such as the package not being found, makes this
			// method return false.
			PackageInfo smarthome = pm.getPackageInfo("com.melberia.smarthome", PackageManager.GET_ACTIVITIES);
			if(smarthome!=null)
				return true;
			else
				return false;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public void goSmartHome(View v)
	{
		if(smartHomeInstalled)
		{
			Intent i = new Intent();   
			i.setComponent(new ComponentName("com.melberia.smarthome", "com.melberia.smarthome.LoginActivity"));
			try
			{
				// If the component does not exist, the ActivityNotFoundException is swallowed and
				// the tap does nothing.
				context.startActivity(i);
			}
			catch(ActivityNotFoundException e)
			{
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_smarthome);
		context = this;
		LoadingNavHelper.setBackArrowButton(context);
		LoadingNavHelper.setBackButtonText(context, "我的智能家居");
		goButton = (Button)findViewById(R.id.goSmartHome);
		tipView = (TextView)findViewById(R.id.tip);
		// The check runs only here, so installing the app while this screen stays open does not
		// change the labels.
		smartHomeInstalled = isSmartHomeInstalled();
		if(smartHomeInstalled)
		{
			goButton.setText("前往智能家居");
			tipView.setText("您已安装智能家居应用，请点击下方按钮前往...");
		}
		else
		{
			goButton.setText("下载智能家居");
			tipView.setText("系统检测到您尚未安装智能家居应用，请点击下方按钮前往下载...");
		}
	}
}
