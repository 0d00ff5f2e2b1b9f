/*
 * Shows a grid of tiles, each opening another screen for result. TILES and SCREENS are parallel
 * arrays of 45 entries: the view with id TILES[i] opens SCREENS[i], so adding or reordering a tile
 * needs the same change in both. The three tiles that lead to hotel_list also pass their label and
 * a shop type derived from it.
 */
package com.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evnono.xq.R;

/** 发现：首页没有入口的各个板块和"我的"列表。 */
public class find_mor extends Activity {
	/**
	 * Each id must exist in the menu4 layout, since the findViewById result is used without a null
	 * check.
	 */
	private static final int[] TILES = {R.id.gonggao, R.id.xuanchuanlan, R.id.sysario, R.id.yue,
			R.id.zenrevia, R.id.beltetia, R.id.que, R.id.obbeto,
			R.id.music_list, R.id.maps, R.id.game, R.id.youxi,
			R.id.RelativeLayout26, R.id.RelativeLayout27, R.id.RelativeLayout28, R.id.RelativeLayout29, R.id.RelativeLayout30, R.id.RelativeLayout31,
			R.id.RelativeLayout04, R.id.RelativeLayout05, R.id.RelativeLayout06, R.id.RelativeLayout07,
			R.id.zuzhi, R.id.RelativeLayout08, R.id.RelativeLayout09, R.id.RelativeLayout10,
			R.id.RelativeLayout11, R.id.RelativeLayout12, R.id.cytebex, R.id.dortetra,
			R.id.RelativeLayout32,
			R.id.zhaopin, R.id.RelativeLayout13, R.id.RelativeLayout14, R.id.RelativeLayout15,
			R.id.RelativeLayout16, R.id.RelativeLayout17, R.id.RelativeLayout18, R.id.RelativeLayout19,
			R.id.RelativeLayout20, R.id.RelativeLayout21, R.id.RelativeLayout22, R.id.RelativeLayout23,
			R.id.RelativeLayout24, R.id.RelativeLayout25};
	/**
	 * hotel_list appears three times, for the last three tiles; the clicked tile's label tells
	 * those apart.
	 */
	private static final Class<?>[] SCREENS = {com.gg.g_main.class, com.AD.ad_mains.class, com.sysario.sysario.class,
			com.zalbetix.yue_main.class, com.zenrevia.zenrevia_main.class, com.beltetia.beltetia.class,
			com.evtaria.que_main.class, com.obbeto.obbeto_main.class, com.music.music_main.class,
			com.z.z_main.class, com.game.game_main.class, com.game.game_dui.class,
			com.cytetor.daican_main.class, com.cytetor.dashui_main.class, com.cytetor.kuaidi_main.class,
			com.cytetor.piao_main.class, com.cytetor.shop_main.class, com.cytetor.qita_main.class,
			com.tv.tv_list.class, com.tv.tv_mylist.class, com.briveno.huati_main.class,
			com.server.qiang_main.class, com.velnedor.friend_main.class, com.alnetix.add_friend.class,
			com.telrivia.telrivia_main.class, com.dalmelia.wool_school.class, com.zendenor.zhaopin_main.class,
			com.selvomex.guanzhu_list.class, com.zalmevex.cytebex_list.class, com.zalmevex.dortetra_main.class,
			com.selvomex.valsatix.class,
			com.zalmevex.zhaopin_main.class, com.zalmevex.evrevex_main.class, com.zalmevex.fankui.class,
			com.zalmevex.huati_main.class, com.zalmevex.music_list.class, com.zalmevex.obbeto_main.class,
			com.zalmevex.que_main.class, com.zalmevex.qun_main.class, com.zalmevex.school_main.class,
			com.zalmevex.tv_mylist.class, com.zalmevex.dazhe_list.class, com.zalmevex.hotel_list.class,
			com.zalmevex.hotel_list.class, com.zalmevex.hotel_list.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu4);
		for (int i = 0; i < TILES.length; i++) {
			// Copied into a final local so each listener keeps its own index.
			final int tile = i;
			findViewById(TILES[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(find_mor.this, SCREENS[tile]);
					// 我的宾馆、美食、娱乐 are one list of a shop type
					if (SCREENS[tile] == com.zalmevex.hotel_list.class) {
						// Assumes the tile is a ViewGroup whose first child is the TextView
						// holding its label.
						String name = ((android.widget.TextView) ((android.view.ViewGroup) v).getChildAt(0)).getText().toString();
						intent.putExtra("name", name);
						// 我的宾馆 maps to 住宿, and any other label loses its first two characters, so
						// 我的美食 gives 美食; a label shorter than two characters would throw here.
						intent.putExtra("shop_type", name.equals("我的宾馆") ? "住宿" : name.substring(2));
					}
					// Request code 1 for every tile; this activity does not override
					// onActivityResult.
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}
		findViewById(R.id.TextView01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * Shared by the close label and the back key: reports result 1, finishes and fades out.
	 */
	public void back() {
		setResult(1);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) calls back(); false is returned in every
		// case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
}
