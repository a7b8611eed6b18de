/*
 * Marker view type for group screens that adds nothing to IBaseUIView.
 */
package com.abc.agency.baseui.presenter;

public interface IGroupView extends IBaseUIView {

}
