package com.message;

// The 新鲜事儿 notification's screen (com.lorribex.MessageService) for a text post.
public class txt_info extends com.lorribex.txt_info {
}
