/*
 * Blank-string test for IM text.
 */
package com.norletia.im.util;

public class ABCTextUtils {

    /**
     * null、空串或只有空白都算空
     */
    public static boolean ckIsEmpty(String s) {
        // trim strips every char up to U+0020, so control characters also count as blank.
        return s == null || s.trim().length() == 0;
    }
}
