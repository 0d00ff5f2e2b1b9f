package com.my.kongjian;

/** A user's space: the callers' second name for my_kongjian_bg. */
public class my_kongjian extends my_kongjian_bg {
}
