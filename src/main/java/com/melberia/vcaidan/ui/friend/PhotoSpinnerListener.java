package com.melberia.vcaidan.ui.friend;

import android.view.View;
import android.widget.AdapterView;

/**
 * OnItemSelectedListener used when the user selects a Spinner object.
 *
 */
final class PhotoSpinnerListener 
 implements AdapterView.OnItemSelectedListener {
	/**
	 * Spinner positions index the activity adapter's imageIds directly, so the spinner items
	 * must match that array one-to-one. onNothingSelected keeps the current image.
	 */
	final FriendMyPhotoActivity activity;

	PhotoSpinnerListener(FriendMyPhotoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Callback that's invoked when the user selects an item in a Spinner object.
	 *
	 * @param parent a reference to the parent adapter
	 * @param view a reference to the View in the Spinner
	 * @param position the position of the selected item
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Sets currentIndex to the position of the selected position
		// in the Spinner.
		activity.currentIndex = position;
		// Sets ImageSwitcher to the selected item
		
		activity.imageSwitcher.setImageResource(activity.adapter.imageIds[activity.currentIndex]);
	}

	/**
	 * Invoked when the selection disappears from the Spinner.
	 *
	 * @param parent the AdapterView that is now empty.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
}
