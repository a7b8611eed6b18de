/*
 * Callback contract for the three outcomes of a voice recording: started, finished or cancelled.
 */
package com.norletia.imkit.record;

import java.io.File;

public interface ABCRecordVoiceListener {

    void onStartRecord();

    /**
     * Receives the recorded file together with its duration; the unit of duration is set by
     * whoever calls this.
     */
    void onFinishRecord(File voiceFile, int duration);

    void onCancelRecord();
}
