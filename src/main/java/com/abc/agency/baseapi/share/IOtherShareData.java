/*
 * Contract for shareable content: a link, a title, a Context-based description, an image, MiniData
 * and a getIsShareWeiXinMini flag.
 */
package com.abc.agency.baseapi.share;

import android.content.Context;

public interface IOtherShareData {

  String getShareUrl();

  String getShareTitle();

  String getShareDescription(Context context);

  String getImageUrl();

  MiniData getMiniData();

  boolean getIsShareWeiXinMini();
}
