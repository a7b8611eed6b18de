/*
 * Pairs a type string with a nested data object holding an id.
 */
package com.abc.agency.baseapi.mo;

public class WeikeShareMo {

    public DataBean data;
    public String type;

    private class DataBean {
        public long id;
    }
}
