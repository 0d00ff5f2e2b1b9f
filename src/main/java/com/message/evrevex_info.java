package com.message;

// The 糗事趣事 notification's screen (com.evrevex.MessageService): the post the alert names.
public class evrevex_info extends com.evrevex.evrevex_info {
}
