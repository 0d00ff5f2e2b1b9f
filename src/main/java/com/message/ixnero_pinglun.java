package com.message;

// The 我的歌声 notification's screen (com.ixnero.MessageService): the comments on the song.
public class ixnero_pinglun extends com.ixnero.ixnero_pinglun {
}
