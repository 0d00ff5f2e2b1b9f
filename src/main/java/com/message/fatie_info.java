package com.message;

// The 贴吧 notification's screen (com.w.MessageService): the post the alert names.
public class fatie_info extends com.w.fatie_info {
}
