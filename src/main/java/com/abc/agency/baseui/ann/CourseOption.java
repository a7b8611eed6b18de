/*
 * Holds int codes for course history and course search, plus an IntDef annotation that lint uses
 * to restrict marked ints to these two.
 */
package com.abc.agency.baseui.ann;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CourseOption {

    public static final int COURSE_HISTORY = 0;
    public static final int COURSE_SEARCH = 1;

    @IntDef({COURSE_HISTORY, COURSE_SEARCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CourseOptionType {
    }

}
