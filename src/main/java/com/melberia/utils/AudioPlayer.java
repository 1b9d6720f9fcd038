/*
 * Plays audio from a URI or file through one MediaPlayer, with an optional SeekBar for playback
 * and buffering progress and an optional proximity-sensor switch between earpiece and speaker.
 * Setup starts a Timer that runs ProgressTimerTask every 200 ms; the task posts an empty message
 * to handler, and ProgressCallback then moves the SeekBar. Each instance keeps the position tag
 * read from its SeekBar at construction and touches the bar only while the bar's tag still matches
 * it. In sensor mode the proximity listener is registered on play or prepare and removed on pause,
 * completion or release, which also restore normal mode with the speakerphone on.
 */
package com.melberia.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;

import com.melberia.vcaidan.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public final class AudioPlayer implements SensorEventListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public final int STATE_IDLE = 0;
	public final int STATE_PLAYING = 1;
	public final int STATE_PAUSED = 2;
	public final int STATE_STOPPED = 3;

	/** 播放器当前状态 */
	public int state = STATE_IDLE;
	public MediaPlayer player;
	public SeekBar seekBar;

	/**
	 * Last value ProgressCallback wrote to the SeekBar, so ticks that land on the same value skip
	 * setProgress.
	 */
	int lastProgress = 0;

	public AudioPlayer(Context context) {

		// Plain mode: no SeekBar, no completion listener and no proximity sensor.
		init(context, null, false, null);
	}

	public AudioPlayer(Context context, SeekBar seekBar, PlaybackListener listener) {

		// Progress mode: the SeekBar's position tag is captured, the proximity sensor is used, and
		// the listener hears about completion.
		init(context, seekBar, true, listener);
	}

	public AudioManager audioManager;

	private SensorManager sensorManager;

	private Timer timer;
	private boolean useSensor = false;

	private void init(Context context, SeekBar seekBar, boolean useSensor, PlaybackListener listener) {

		this.seekBar = seekBar;
		this.listener = listener;
		this.useSensor = useSensor;

		if (seekBar != null) {
			// Compared with the bar's current tag before every update; once the bar is retagged
			// with another position, this player stops drawing on it.
			position = readPosition(seekBar);
		}

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// Output starts on the earpiece; the sensor handlers and pause/completion/release switch
		// it later.
		audioManager.setSpeakerphoneOn(false);

		if (this.useSensor) {

			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}

		// Failures here are only logged, so player can stay null; every public play and pause
		// method checks it first.
		try {

			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
		}
		catch (Exception e) {

			Log.e("mediaPlayer", "error", e);
		}

		timer = new Timer();
		// Field initializers run before the constructor body, so progressTask and handler already
		// exist when the first tick fires.
		timer.schedule(progressTask, 0, 200);
	}

	public final void play() {

		if (player != null) {

			if (useSensor) {

				// SENSOR_DELAY_UI is enough for near/far switching.
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI);
			}

			state = STATE_PLAYING;
			player.start();
		}
	}

	public final void playUri(Context context, Uri uri) {

		if (player != null && uri != null) {

			try {

				// reset drops any earlier source so one player can be reused; prepare is
				// synchronous, so start follows directly.
				player.reset();
				player.setDataSource(context, uri);
				player.prepare();
				player.start();
			}
			catch (Exception e) {

				state = STATE_IDLE;
				e.printStackTrace();
			}
		}
	}

	public final void playFile(File file) {

		if (player != null && file.exists()) {

			FileInputStream fis = null;
			try {

				// The player takes the descriptor; the stream is closed after start on success, or
				// in the catch on failure.
				fis = new FileInputStream(file);
				player.reset();
				player.setDataSource(fis.getFD());
				player.prepare();
				player.start();

				fis.close();
			}
			catch (Exception e) {

				state = STATE_IDLE;
				if (fis != null) {
					try {
						fis.close();
					}
					catch (Exception ignored) {
					}
				}
				e.printStackTrace();
			}
		}
	}

	public final void pause() {

		if (player != null) {

			state = STATE_PAUSED;
			player.pause();
			// sensorManager is non-null only in sensor mode; normal mode and speakerphone on undo
			// any earpiece routing.
			if (sensorManager != null) {

				sensorManager.unregisterListener(this);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
			}
		}
	}

	public final void release() {

		state = STATE_STOPPED;

		if (player != null) {

			player.stop();
			player.release();
			player = null;
			// Cancelling the timer and clearing handler makes ProgressTimerTask's null checks stop
			// all further messages.
			timer.cancel();
			timer = null;
			handler = null;
		}
		if (sensorManager != null) {

			sensorManager.unregisterListener(this);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}
	}

	private TimerTask progressTask = new ProgressTimerTask(this);

	Handler handler = new Handler(new ProgressCallback(this));

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {

		if (seekBar != null && readPosition(seekBar) == position) {

			seekBar.setSecondaryProgress(percent);
			// Example: max 100, at 30000 of 120000 ms gives 25; the value is only logged.
			int currentProgress = seekBar.getMax() * player.getCurrentPosition() / player.getDuration();
			Log.d(currentProgress + "% play", percent + "% buffer");
		}
	}

	private PlaybackListener listener = null;

	@Override
	public final void onCompletion(MediaPlayer mp) {

		Log.d("mediaPlayer", "onCompletion");

		state = STATE_IDLE;

		// Fills both progress layers to the end, but only if the bar still shows this position.
		if (seekBar != null && readPosition(seekBar) == position) {

			seekBar.setSecondaryProgress(seekBar.getMax());
			seekBar.setProgress(seekBar.getMax());
		}

		if (sensorManager != null) {

			sensorManager.unregisterListener(this);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}

		if (listener != null) {

			listener.onFinished(seekBar);
		}
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {

		state = STATE_IDLE;
		mp.start();

		state = STATE_PLAYING;

		Log.d("mediaPlayer", "onPrepared");

		if (useSensor) {

			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_UI);
		}
	}

	/** 播放列表位置 */
	public int position = 0;

	/**
	 * Parses the tag stored under R.id.position; a missing tag or non-numeric value falls back to
	 * 0, so an untagged bar matches position 0.
	 */
	static int readPosition(SeekBar seekBar) {

		int position = 0;

		try {

			position = Integer.parseInt(seekBar.getTag(R.id.position).toString());
		}
		catch (Exception e) {
		}

		return position;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {

		if (event.values != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

			Float distance = Float.valueOf(event.values[0]);
			DialogHelper.placeholder();

			// A reading below 1.0 counts as near: in-call mode with the speaker off sends sound to
			// the earpiece; anything else restores loud playback.
			if (event.values[0] < 1.0) {

				// 贴近手机
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
			}
			else {

				// 远离手机
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
			}
		}
	}
}
