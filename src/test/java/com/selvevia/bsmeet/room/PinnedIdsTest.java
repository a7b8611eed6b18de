/*
 * Checks that every int field in the nested classes of each listed R class, except styleable,
 * names a resource whose type and entry name, as the app's Resources report them, match the nested
 * class and the field. It reflects over each class, reads each field's value as an id, looks that
 * id up, and fails with the field's full path as the message. A final count is compared to a fixed
 * total, so adding or dropping a field fails the test even when every id resolves.
 */
package com.selvevia.bsmeet.room;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The committed R classes hard-code ids; res/values/public.xml pins them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinnedIdsTest {
    private static final String[] COMMITTED = {
            "com.calsazo.livemeeting.sdk.R", "com.norletia.common.api.R", "com.norletia.im.core.R",
            "com.norletia.interactive.live.R", "com.norletia.livemeeting.imwblib.R",
            "com.norletia.livemeeting.sdk.R", "com.norletia.open.api.R"};

    @Test
    public void eachCommittedIdResolvesToItsTypeAndName() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (String r : COMMITTED) {
            for (Class<?> type : Class.forName(r).getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue; // attribute indexes and arrays of the attr ids checked below
                }
                for (Field field : type.getDeclaredFields()) {
                    // getInt(null) reads the static value; a field that is not static, or not an
                    // int, would throw here instead of being skipped.
                    int id = field.getInt(null);
                    String where = r + "." + type.getSimpleName() + "." + field.getName();
                    assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
                    assertEquals(where, field.getName(), res.getResourceEntryName(id));
                    checked++;
                }
            }
        }
        // The total counts every id checked across all seven classes, so it must change whenever
        // one of them gains or loses a field.
        assertEquals(96, checked);
    }
}
