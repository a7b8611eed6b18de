// Stand-in for om-recorder (omrecorder, not served): one block of pulled PCM samples.
package omrecorder;

public class AudioChunk {
    private final byte[] bytes;
    private final int bits;

    AudioChunk(byte[] bytes, int bits) {
        this.bytes = bytes;
        this.bits = bits;
    }

    public double maxAmplitude() {
        int max = 0;
        if (bits == 8) {
            for (byte b : bytes) max = Math.max(max, Math.abs((b & 0xff) - 128));
        } else {
            for (int i = 0; i + 1 < bytes.length; i += 2) max = Math.max(max, Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8))));
        }
        return max;
    }
}
