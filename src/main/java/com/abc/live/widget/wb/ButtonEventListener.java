/*
 * Callbacks for a popup button click and for a toggle view's collapse, expand and own click.
 */
package com.abc.live.widget.wb;

public interface ButtonEventListener {
    void onButtonClicked(ButtonData buttonData, int position);
    void onCollapse(TogglePopView toggleView);

    void onExpand(TogglePopView toggleView);

    void onParentClicked(TogglePopView toggleView);
}
