/*
 * Reuses ad_img to add a photo under the mylove_photo kind, keyed by the stored couple key, and
 * reopens the album on leaving.
 */
package com.quavinia;

import android.content.Intent;
import android.os.Bundle;

import com.AD.ad_img;
import com.evnono.xq.R;

//给我们的相册(love_user)加一张照片，同宣传栏配图；返回时回到相册
public class add_photo extends ad_img {
	public add_photo() {
		kind = "mylove_photo";
		layout = R.layout.add_photo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate returns; it is the empty string when no love_user has been
		// stored.
		idx = getSharedPreferences("softinfo", MODE_PRIVATE).getString("love_user", "");
	}

	@Override
	public void finish() {
		// Every finish opens photo_main before closing, so the album is shown again however this
		// screen is left.
		startActivity(new Intent(this, photo_main.class));
		super.finish();
	}
}
