/*
 * Shared integer constants: two creation-type codes and a paging batch size.
 */
package com.abc.agency.baseapi;

public class AppConstants {


    public static final int CREATE_WEIKE = 0;
    public static final int CREATE_LIVE = 1;

    public static final int LOAD_MORE_DATA_SIZE = 10;

}
