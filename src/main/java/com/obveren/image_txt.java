/*
 * Sets the parent's servlet to add_photo_class and its return screen to myclass_main_f.
 */
package com.obveren;

//发表一张班级照片：同相册的发表，存进班级风采后回到风采页
public class image_txt extends com.selvomex.image_txt {
	public image_txt() {
		servlet = "add_photo_class";
		back = myclass_main_f.class;
	}
}
