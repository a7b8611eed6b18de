// Stand-in for om-recorder (omrecorder, not served): records the source in real time into a WAV file.
package omrecorder;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class Recorder {
    private final PullTransport transport;
    private final File file;
    private volatile boolean running;
    private Thread thread;
    private volatile IOException failure;

    Recorder(PullTransport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    public void startRecording() {
        running = true;
        thread = new Thread(this::record, "omrecorder");
        thread.start();
    }

    public void stopRecording() throws IOException {
        running = false;
        try {
            if (thread != null) thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure != null) throw failure;
        writeHeader();
    }

    /** 每 20ms 取一块写入文件, 按实际时间走 */
    private void record() {
        PullableSource source = transport.source();
        AudioRecordConfig c = source.config();
        byte[] buffer = new byte[c.frequency() / 50 * c.channels() * c.bitsPerSample() / 8];
        Handler main = new Handler(Looper.getMainLooper());
        long next = System.nanoTime();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[44]);
            while (running) {
                source.pull(buffer);
                out.write(buffer);
                final AudioChunk chunk = new AudioChunk(buffer.clone(), c.bitsPerSample());
                if (transport.listener() != null) main.post(() -> transport.listener().onAudioChunkPulled(chunk));
                // This stub sleeps to keep one 20 ms chunk per 20 ms of wall time, because its
                // file-or-silence source returns at once rather than blocking the way a microphone
                // read does.
                next += 20_000_000L;
                long wait = (next - System.nanoTime()) / 1_000_000L;
                if (wait > 0) Thread.sleep(wait);
            }
        } catch (IOException e) {
            failure = e;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            source.close();
        }
    }

    private void writeHeader() throws IOException {
        AudioRecordConfig c = transport.source().config();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            int data = (int) f.length() - 44;
            int blockAlign = c.channels() * c.bitsPerSample() / 8;
            f.seek(0);
            f.writeBytes("RIFF");
            f.writeInt(Integer.reverseBytes(36 + data));
            f.writeBytes("WAVEfmt ");
            f.writeInt(Integer.reverseBytes(16));
            f.writeShort(Short.reverseBytes((short) 1));
            f.writeShort(Short.reverseBytes((short) c.channels()));
            f.writeInt(Integer.reverseBytes(c.frequency()));
            f.writeInt(Integer.reverseBytes(c.frequency() * blockAlign));
            f.writeShort(Short.reverseBytes((short) blockAlign));
            f.writeShort(Short.reverseBytes((short) c.bitsPerSample()));
            f.writeBytes("data");
            f.writeInt(Integer.reverseBytes(data));
        }
    }
}
