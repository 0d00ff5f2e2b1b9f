package com.ixnero;

import android.media.MediaPlayer;
import android.os.Bundle;

/** 伴奏模式: plays the accompaniment "music" while the song is recorded as ixnero_q records it. */
public class ixnero_spk extends ixnero_q {
	private MediaPlayer mediaPlayer = new MediaPlayer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mediaPlayer.setDataSource(getIntent().getExtras().getString("music"));
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
}
