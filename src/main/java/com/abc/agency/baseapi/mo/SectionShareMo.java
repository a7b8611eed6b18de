/*
 * Pairs a type string with one SectionMo payload. It is not Parcelable.
 */
package com.abc.agency.baseapi.mo;

public class SectionShareMo {
    /**
     * type : sections
     */

    public String type;
    public SectionMo data;
}
