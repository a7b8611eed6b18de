// Stand-in for LoopView (com.weigan:loopview, not served): wheel selection callback.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
