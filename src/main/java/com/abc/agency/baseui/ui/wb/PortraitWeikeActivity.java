/*
 * Portrait variant of WeikeActivity that adds nothing to inherited behaviour.
 */
package com.abc.agency.baseui.ui.wb;

public class PortraitWeikeActivity extends WeikeActivity {}
