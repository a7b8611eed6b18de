/*
 * Response wrapper whose data list holds the country entries. The list is null until set.
 */
package com.abc.agency.baseui.mo;

import java.util.List;

public class CountryResp {
    private List<CountryMo> data;

    public void setData(List<CountryMo> data) {
        this.data = data;
    }

    public List<CountryMo> getData() {
        return data;
    }
}
