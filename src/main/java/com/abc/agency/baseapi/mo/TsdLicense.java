/*
 * Picks the license bytes for the running app variant: the student document when the app instance
 * reports a student build, otherwise the teacher one.
 */
package com.abc.agency.baseapi.mo;

import com.abc.agency.baseapi.BaseApiApp;

import java.nio.charset.StandardCharsets;

public class TsdLicense {

    // License documents for the teacher and student app variants
    private static final byte[] TEACHER_TSD_LICENSE = "TEACHER_TSD_LICENSE_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    private static final byte[] STUDENT_TSD_LICENSE = "STUDENT_TSD_LICENSE_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns the shared static array itself, not a copy.
     */
    public static byte[] getLicense() {
        if (BaseApiApp.getInstance().isStudent())
            return STUDENT_TSD_LICENSE;
        return TEACHER_TSD_LICENSE;
    }
}
