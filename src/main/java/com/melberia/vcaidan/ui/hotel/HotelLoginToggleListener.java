/*
 * Switches the login screen between two layouts on each click, using tagImage's visibility as the
 * only mode flag. When tagImage is GONE, the phone field and first password field are shown and
 * the phone text is cleared. Otherwise the saved user's face, name and mobile are shown and the
 * second password field is used. That branch reads savedUser, so savedUser must be set before the
 * user can tap.
 */
package com.melberia.vcaidan.ui.hotel;

import android.view.View;

import com.melberia.utils.ImageLoadTask;

final class HotelLoginToggleListener implements View.OnClickListener {
    final HotelLoginActivity loginActivity;

    HotelLoginToggleListener(HotelLoginActivity activity) {
        loginActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (loginActivity.tagImage.getVisibility() == View.GONE) {
            loginActivity.tagImage.setVisibility(View.VISIBLE);
            loginActivity.phoneInput.setVisibility(View.VISIBLE);
            loginActivity.faceImage.setVisibility(View.GONE);
            loginActivity.nameText.setVisibility(View.GONE);
            loginActivity.passwordInput.setVisibility(View.VISIBLE);
            loginActivity.password2Input.setVisibility(View.GONE);
            loginActivity.phoneInput.setText("");
        } else {
            loginActivity.tagImage.setVisibility(View.GONE);
            loginActivity.phoneInput.setVisibility(View.GONE);
            loginActivity.faceImage.setVisibility(View.VISIBLE);
            loginActivity.nameText.setVisibility(View.VISIBLE);
            loginActivity.passwordInput.setVisibility(View.GONE);
            loginActivity.password2Input.setVisibility(View.VISIBLE);
            // The face is requested from savedUser.face with the arguments "150" and 0. The name
            // and phone fields are filled from the same saved record.
            new ImageLoadTask().loadByType(loginActivity.context, loginActivity.faceImage,
                    loginActivity.savedUser.face, "150", 0);
            loginActivity.nameText.setText(loginActivity.savedUser.itemName);
            loginActivity.phoneInput.setText(loginActivity.savedUser.mobile);
        }
    }
}
