package com.selvevia.bsmeet.room;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Shared steps of the recording tests (micro-lectures, the chat's whiteboard): a finger drawing on a board, and what a recorded MP4 holds. */
final class Recording {
    /** one stroke from (x0, y0) to (x1, y1) in the view's own coordinates, as a finger gives it */
    static void stroke(View board, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** a stroke from (40, 40) to (200, 160) that a second finger, put down at (400, 300) and lifted, cuts short */
    static void strokeCutShort(View board) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i <= 8; i++) board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 40 + 20 * i, 40 + 15 * i, 0));
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[0].id = 0;
        p[1].id = 1;
        c[0].x = 200;
        c[0].y = 160;
        c[1].x = 400;
        c[1].y = 300;
        for (int action : new int[]{MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP}) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, action | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, 160, 0));
    }

    /** the tracks of an MP4 file, each as its handler and whole seconds, e.g. "[soun 2, vide 2]" */
    static String tracks(byte[] mp4) throws Exception {
        File f = File.createTempFile("video", ".mp4");
        Files.write(f.toPath(), mp4);
        List<String> out = new ArrayList<>();
        for (Track t : MovieCreator.build(f.getPath()).getTracks()) {
            out.add(t.getHandler() + " " + Math.round((double) t.getDuration() / t.getTrackMetaData().getTimescale()));
        }
        Collections.sort(out);
        return out.toString();
    }
}
