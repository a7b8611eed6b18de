/*
 * Holds one replaceable image model, so a page can keep it as an element and later drop the image
 * by setting it to null.
 */
package com.norletia.livemeeting.imwblib.wbui.sketch.viewutil;

import com.norletia.livemeeting.sdk.ABCRecordImageModel;

public class ABCBitmapTexture {
	private ABCRecordImageModel mImage;
	public ABCBitmapTexture(ABCRecordImageModel img)
	{
		mImage = img;
	}
	public void setImage(ABCRecordImageModel img)
	{
		this.mImage = img;
	}
	public ABCRecordImageModel getImage()
	{
		return mImage;
	}
}
