package com.message;

// The 新鲜事儿 notification's screen (com.lorribex.MessageService) for a picture post.
public class img_info extends com.lorribex.img_info {
}
