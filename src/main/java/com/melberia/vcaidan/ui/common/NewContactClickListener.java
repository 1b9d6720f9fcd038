package com.melberia.vcaidan.ui.common;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * The friends tab's "new contact" button: opens the system contact editor. CoreService's contacts
 * observer then matches the new number against registered users.
 */
final class NewContactClickListener implements View.OnClickListener {
    final MainActivity activity;

    NewContactClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
    }
}
