package com.evnono_main;

/** 放弃发布商品后回到首页，同 menu1。 */
public class menu3 extends menu1 {
}
