// Stand-in for om-recorder (omrecorder, not served): the recording format.
package omrecorder;

import android.media.AudioFormat;

public interface AudioRecordConfig {
    int channels();

    int bitsPerSample();

    int frequency();

    class Default implements AudioRecordConfig {
        private final int encoding, channelMask, frequency;

        /**
         * This stub drops the audioSource argument, which om-recorder keeps and hands to
         * AudioRecord to open the microphone.
         */
        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.encoding = audioEncoding;
            this.channelMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int channels() {
            return channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }

        @Override
        public int bitsPerSample() {
            return encoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        }

        @Override
        public int frequency() {
            return frequency;
        }
    }
}
