/*
 * Holds a video's title, file path, thumbnail and MIME type; getImageUrl always returns null.
 */
package com.player;

import android.graphics.Bitmap;

public class VideoInfo {

String title;
String filePath;
Bitmap thumbnail;
String mimeType;



public String getImageUrl()
{return null;}


}
