package com.ixnero;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Toast;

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
			Toast.makeText(this, "伴奏无法播放", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
}
