/*
 * One decoded GIF frame: its bitmap, its delay (a zero delay becomes 100), and a link to the next
 * frame.
 */
package com.ixtemex.lawyer.gallery.gif;

import android.graphics.Bitmap;

/**
 * 帧链表结点
 */
public class GifFrame {
	// 当前帧的Bitmap
	public Bitmap image;
	// 延迟时间
	public int delay;
	// 下一帧
	public GifFrame nextFrame = null;


	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
		if (delay == 0) {
			delay = 100;
		}
	}
}
