/*
 * Stand-in for an outside recording helper that no registry serves: records the microphone as
 * 3GP (AMR narrow band) to <external storage>/<name>.3gp.
 */
package com.jankey.record;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.IOException;

public class AudioRecorder {
	private final String path;
	private MediaRecorder recorder;

	public AudioRecorder(String name) {
		path = Environment.getExternalStorageDirectory() + "/" + name + ".3gp";
	}

	public void start() throws IOException {
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() throws IOException {
		recorder.stop();
		recorder.release();
		recorder = null;
	}
}
