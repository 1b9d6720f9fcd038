package com.melberia.utils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/** Records a voice message from the microphone into an .amr file under CommonUtils.voiceDir. */
public final class AudioRecorder {
	private final Context context;
	private MediaRecorder recorder;
	private String path;
	private long startTime;

	public AudioRecorder(Context context) {
		this.context = context;
	}

	/** A new file name for the next recording; the folder is made if missing. */
	public String createRecordPath() {
		new File(CommonUtils.voiceDir).mkdirs();
		path = CommonUtils.voiceDir + System.currentTimeMillis() + ".amr";
		return path;
	}

	public void startRecording() throws IOException {
		recorder = new MediaRecorder(context);
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
		startTime = System.currentTimeMillis();
	}

	public void stopRecording() throws IOException {
		if (recorder != null) {
			recorder.stop();
			startTime = 0;
		}
	}

	public boolean isRecording() {
		return startTime != 0;
	}

	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/** The loudest level since the last call (0 while not recording). */
	public double getAmplitude() {
		return recorder == null || startTime == 0 ? 0 : recorder.getMaxAmplitude();
	}

	public double getElapsedSeconds() {
		return startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000.0;
	}
}
