/*
 * Completion listener for a MediaPlayer on the scan screen that rewinds it to the start when
 * playback ends, so the next start plays from the beginning.
 */
package com.melberia.vcaidan.ui.common;

import android.media.MediaPlayer;

final class RemoveRoomsCallback
  implements android.media.MediaPlayer.OnCompletionListener
{
	final ScanActivity activity;
	
  RemoveRoomsCallback(ScanActivity activity)
  {
    this.activity = activity;
    
  }

  public final void onCompletion(MediaPlayer paramMediaPlayer)
  {
	  paramMediaPlayer.seekTo(0);
  }
}
