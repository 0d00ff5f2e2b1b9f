package com.selnerel;

/** A picture's comments: the callers' second name for com.message.pinglun. */
public class pinglun extends com.message.pinglun {
}
