// Stand-in for om-recorder (omrecorder, not served): pulls chunks from the source and reports each one.
package omrecorder;

public interface PullTransport {
    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    PullableSource source();

    OnAudioChunkPulledListener listener();

    /**
     * This stub only holds the source and listener; the pulling loop runs in Recorder rather than
     * in the transport as in om-recorder.
     */
    class Default implements PullTransport {
        private final PullableSource source;
        private final OnAudioChunkPulledListener listener;

        public Default(PullableSource source, OnAudioChunkPulledListener listener) {
            this.source = source;
            this.listener = listener;
        }

        @Override
        public PullableSource source() {
            return source;
        }

        @Override
        public OnAudioChunkPulledListener listener() {
            return listener;
        }
    }
}
