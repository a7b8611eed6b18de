/*
 * Whiteboard element, created with its id, that holds one image model set after construction and
 * read back.
 */
package com.calsazo.livemeeting.sdk.biz.core;

import com.calsazo.livemeeting.sdk.WBImageModel;

/**
 * 图片对象
 */
public class ABCBitmapTexture extends ABCElement {

	private WBImageModel mImage;

	public ABCBitmapTexture(String id) {
		super(id);
	}

	public void setImage(WBImageModel image) {
		mImage = image;
	}

	public WBImageModel getImage() {
		return mImage;
	}
}
