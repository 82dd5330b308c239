/*
 * Holds a bitmap and an integer channel code for a share request, set and read through plain
 * accessors, with toString joining both on one line.
 */
package com.dorrivan.integrate.bean;

import android.graphics.Bitmap;

public class ShareParams {
	private Bitmap shareBitmap;
	private int shareChannel;
	public Bitmap getShareBitmap() {
		return shareBitmap;
	}
	public int getShareChannel() {
		return shareChannel;
	}
	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}
	public void setShareChannel(int shareChannel) {
		this.shareChannel = shareChannel;
	}
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("shareChannel:"+shareChannel)
				.append(";shareBitmap:"+shareBitmap.toString());
		return buffer.toString();
	}

}
