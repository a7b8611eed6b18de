/*
 * Wraps a list of ConversionSettingMo entries in data, and extends no base class.
 */
package com.abc.agency.baseapi.resp.im;

import com.abc.agency.baseapi.mo.im.ConversionSettingMo;

import java.util.List;

public class ConversionSettingListResp {

    public List<ConversionSettingMo> data;
}
