/*
 * Public-field holder for one buyer; time and price are kept as strings.
 */
package com.abc.agency.baseapi.mo;

/**
 * 钱包明细中的买家。
 */
public class BuyerMo {
    public String nickName;
    public String avatarUrl;
    public String payTime;
    public String price;
}
