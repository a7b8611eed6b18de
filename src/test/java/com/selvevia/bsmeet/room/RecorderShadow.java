package com.selvevia.bsmeet.room;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the device's MediaRecorder encoder (none on the host): Robolectric's recorder keeps the state and
 * gives a drawable surface; a clip that is stopped is written to the output file the app set as the device would:
 * a 1 s MP4 (tiny video, silent microphone audio), recorder-clip.mp4. Register with @Config(shadows = RecorderShadow.class).
 */
@Implements(MediaRecorder.class)
public class RecorderShadow extends ShadowMediaRecorder {
    @Override
    @Implementation
    protected void stop() {
        super.stop();
        try (InputStream clip = RecorderShadow.class.getResourceAsStream("/recorder-clip.mp4")) {
            Files.copy(clip, Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
