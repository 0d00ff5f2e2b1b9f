/*
 * Reuses hotel_list, changing only the shop_type sent and the title shown.
 */
package com.z;

//周边的美食聚餐，同宾馆住宿
public class eat_list extends hotel_list {
	public eat_list() {
		shop_type = "美食";
		name = "美食聚餐";
	}
}
