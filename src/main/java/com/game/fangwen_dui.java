package com.game;

/** The members of a team (extra idx): fangwen under its caller's name, a team's idx naming its members as a call's does. */
public class fangwen_dui extends fangwen {
}
