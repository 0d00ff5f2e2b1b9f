package com.selnerel;

/** One picture of a user's 美图 list: the callers' second name for com.lorribex.img_info. */
public class img_info extends com.lorribex.img_info {
}
