/*
 * Declares class guanzhu, which has no fields or methods.
 */
package com.my.kongjian;

public class guanzhu {

}
