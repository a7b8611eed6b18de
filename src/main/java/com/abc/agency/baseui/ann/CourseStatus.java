/*
 * Defines int course-status codes and a source-retained IntDef that lists all six, so lint flags
 * any other int where the annotation is applied.
 */
package com.abc.agency.baseui.ann;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CourseStatus {

    public static final int NOT_BEGIN = 0;
    public static final int ABOUT_START = 2;
    public static final int INTO_CLASSROOM = 3;
    public static final int COMPLETE = 4;
    public static final int BUY = 6;
    public static final int HAS_BUY = 7;

    /**
     * The values 1 and 5 are not listed, so lint flags them.
     */
    @IntDef({NOT_BEGIN, ABOUT_START,INTO_CLASSROOM,COMPLETE,BUY,
            HAS_BUY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CourseStatusType {
    }

}
