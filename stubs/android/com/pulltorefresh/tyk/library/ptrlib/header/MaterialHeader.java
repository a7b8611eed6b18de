// Stand-in for the pull-to-refresh library com.pulltorefresh.tyk (not served): its material header, here ultra-ptr's.
package com.pulltorefresh.tyk.library.ptrlib.header;

import android.content.Context;

public class MaterialHeader extends in.srain.cube.views.ptr.header.MaterialHeader {
    public MaterialHeader(Context context) {
        super(context);
    }
}
