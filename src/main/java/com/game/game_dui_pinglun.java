package com.game;

/** The comments of a team (extra idx): game_pinglun under its caller's name. */
public class game_dui_pinglun extends game_pinglun {
}
