/*
 * Reuses hotel_list, changing only the shop_type sent and the title shown.
 */
package com.z;

//周边的休闲娱乐，同宾馆住宿
public class play_list extends hotel_list {
	public play_list() {
		shop_type = "娱乐";
		name = "休闲娱乐";
	}
}
