package com.message;

// The gift notification's screen (com.my.kongjian.MessageService): the logged-in user's gifts.
public class liwu_main extends com.my.kongjian.liwu_main {
}
