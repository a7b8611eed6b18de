/*
 * Public-field holder for one organization list entry, filled by Gson.
 */
package com.abc.agency.baseapi.mo;

/**
 * 机构列表项。status：0 待同意，9 当前所选机构。
 */
public class AgencyMo {
    public int id;
    public int orgId;
    public int status;
    public String orgLogo;
    public String orgDisplayName;
}
