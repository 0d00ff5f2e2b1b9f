package com.fm;

/** The episodes of a channel or serial programme (extras idx, types): fm_list under its callers' name. */
public class fm_list_main extends fm_list {
}
