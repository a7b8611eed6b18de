// Stand-in for om-recorder (omrecorder, not served): the microphone. There is none here: it gives silence,
// or the samples of a file a test hands in (PullableSource.Default.input, a WAV or raw PCM in the same format).
package omrecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public interface PullableSource {
    AudioRecordConfig config();

    /** 填满 buffer; 返回读到的字节数 */
    int pull(byte[] buffer) throws IOException;

    void close();

    class Default implements PullableSource {
        /** 测试用: 当作麦克风输入的文件 */
        public static File input;
        private final AudioRecordConfig config;
        private InputStream in;

        public Default(AudioRecordConfig config) {
            this.config = config;
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public int pull(byte[] buffer) throws IOException {
            if (in == null && input != null) {
                in = new FileInputStream(input);
                if (input.getName().endsWith(".wav")) in.skip(44);
            }
            int n = in == null ? 0 : Math.max(in.read(buffer), 0);
            Arrays.fill(buffer, n, buffer.length, config.bitsPerSample() == 8 ? (byte) 0x80 : 0);
            return buffer.length;
        }

        @Override
        public void close() {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            in = null;
        }
    }
}
