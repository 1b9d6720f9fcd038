/*
 * Base activity that gives each subclass a database helper field. The helper is opened in
 * onCreate, then closed and cleared in onDestroy, and recreated in onResume if it is null.
 */
package com.melberia.vcaidan.ui.common;

import android.app.Activity;
import android.os.Bundle;

import com.melberia.database.CaidanOpenHelper;

public class BaseActivity extends Activity {
    protected CaidanOpenHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        dbHelper = new CaidanOpenHelper(getApplicationContext());
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dbHelper != null) {
        	dbHelper.close();
            dbHelper = null;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Recreating here means subclasses can rely on a non-null dbHelper after onResume, even if
        // it was cleared earlier.
        if (dbHelper == null) {
            dbHelper = new CaidanOpenHelper(getApplicationContext());
        }
    }
}
