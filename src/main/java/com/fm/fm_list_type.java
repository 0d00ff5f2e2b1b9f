package com.fm;

/** A channel of jokes or ghost stories (extras idx, title, info): fm_list under its caller's name. */
public class fm_list_type extends fm_list {
}
