/*
 * A country entry for an index bar list sorted by pinyin, which Android components can pass to one
 * another as a Parcelable. Entries flagged as top skip pinyin conversion and share one localized
 * header string. All other entries fall back to the parent bean's tag, and every entry shows a
 * suspension header. Only the four string fields are parceled, so an unparceled copy always reads
 * as not top.
 */
package com.abc.agency.baseui.mo;

import android.os.Parcel;
import android.os.Parcelable;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.mo.indexBarMo.bean.BaseIndexPinyinBean;
import com.abc.agency.baseui.R;

public class CountryMo extends BaseIndexPinyinBean implements Parcelable {

    public String countryName;
    public String countryPinyin;
    public String countryCode;
    public String phoneCode;

    private boolean isTop;

    /**
     * Returns this so the flag can be chained onto construction, as in new
     * CountryMo().setTop(true).
     */
    public CountryMo setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public String getTarget() {
        // countryName is the text the parent bean indexes on.
        return countryName;
    }

    public boolean isTop() {
        return isTop;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public String getSuspensionTag() {
        if (isTop)
            return BaseApiApp.getAppCtx().getString(R.string.country_title);
        else
            return super.getSuspensionTag();
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor. isTop is not written.
        dest.writeString(this.countryName);
        dest.writeString(this.countryPinyin);
        dest.writeString(this.countryCode);
        dest.writeString(this.phoneCode);
    }

    public CountryMo() {
    }

    protected CountryMo(Parcel in) {
        this.countryName = in.readString();
        this.countryPinyin = in.readString();
        this.countryCode = in.readString();
        this.phoneCode = in.readString();
    }

    public static final Parcelable.Creator<CountryMo> CREATOR = new Parcelable.Creator<CountryMo>() {
        @Override
        public CountryMo createFromParcel(Parcel source) {
            return new CountryMo(source);
        }

        @Override
        public CountryMo[] newArray(int size) {
            return new CountryMo[size];
        }
    };
}
