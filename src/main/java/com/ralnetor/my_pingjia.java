package com.ralnetor;

//帮助者对发布人进行评价，同bang_pingjia
public class my_pingjia extends bang_pingjia {
}
