package com.player;

//我的微拍：player_main打开的"我的视频"即my_player0
public class my_player extends my_player0 {
}
