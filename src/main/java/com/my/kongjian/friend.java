/*
 * Declares class friend, which has no fields or methods.
 */
package com.my.kongjian;

public class friend {
}
