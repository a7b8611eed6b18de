package com.abc.agency.baseapi.mo;

/**
 * tab	String	当前所在的tab
 * content	String	内容
 */
public class CourseShareSelectModuleMo {
    /**
     * Name of the tab currently shown.
     */
    public String tab;
    public String content;
}
