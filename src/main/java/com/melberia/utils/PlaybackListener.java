/*
 * Callback AudioPlayer invokes on completion, passing its SeekBar.
 */
package com.melberia.utils;

import android.widget.SeekBar;

/** 播放列表监听器 */
public interface PlaybackListener {

	public void onFinished(SeekBar seekBar);
}
