package com.message;

public class que_pinglun extends com.evtaria.que_pinglun {}
