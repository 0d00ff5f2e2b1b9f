package com.player;

//发布后"下次把"回到的我的视频，即my_player0
public class my_player2 extends my_player0 {
}
