package com.player;

import com.AD.ad_img;

//给新发布的微拍idx配一张封面，同宣传栏配图
public class player_img extends ad_img {
	public player_img() {
		kind = "player";
	}
}
