// Stand-in for om-recorder (omrecorder, not served): recorders by file format.
package omrecorder;

import java.io.File;

public class OmRecorder {
    public static Recorder wav(PullTransport transport, File file) {
        return new Recorder(transport, file);
    }
}
