/*
 * Subclasses android.graphics.Path without adding anything, so it behaves exactly like Path under
 * its own type.
 */
package com.norletia.livemeeting.sdk.wbrecord.viewutil;

import android.graphics.Path;

public class ZenSketchPath extends Path {
}
