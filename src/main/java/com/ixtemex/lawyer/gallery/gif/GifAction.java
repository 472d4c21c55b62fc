package com.ixtemex.lawyer.gallery.gif;

/**
 * 生成Bitmap后的回调接口
 */
public interface GifAction {
	/**
	 * 完成解码
	 * 
	 * @param parseStatus
	 *            解码是否成功，true成功
	 * @param frameIndex
	 *            解码到的帧序号
	 */
	public void parseOk(boolean parseStatus, int frameIndex);
}
