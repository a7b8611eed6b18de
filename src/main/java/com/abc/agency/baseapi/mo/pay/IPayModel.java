/*
 * Describes a payable item as a Parcelable. It gives the ids, type codes, title, description,
 * prices, business parameters and share texts a payment flow reads.
 */
package com.abc.agency.baseapi.mo.pay;

import android.os.Parcelable;

public interface IPayModel extends Parcelable {
    long getPayId();

    int getPayType();

    int getSourceType();

    String getTitle();

    String getDescription();

    double getPrice();

    double getNeedPayPrice();

    String getBizParams();

    String getShareData();

    String getShareHint();
}
