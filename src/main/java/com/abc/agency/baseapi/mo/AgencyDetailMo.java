/*
 * Gson-filled holder of one organization's display details; public fields only, no logic.
 */
package com.abc.agency.baseapi.mo;

/**
 * 机构详情。status 为 0 时未生效。
 */
public class AgencyDetailMo {
    public int status;
    public String orgDisplayName;
    public String orgLogo;
    public String orgAddress;
    public String orgEmail;
    public String orgMobile;
    public String orgWebsit;
}
