// Stand-in for com.uraroji.garage.android.mp3recvoice.RecMicToMp3 (microphone-to-MP3 recorder with
// a native LAME encoder, not available here). It records silence: while recording, a background
// thread appends silent MP3 frames (MPEG-2.5 Layer III, 8 kHz mono, 8 kbit/s, 72 ms each; the app
// asks for 8000 Hz) so the file grows with the elapsed time, and the level stays 0. When it stops,
// the handle's end() is called with the file.
package com.uraroji.garage.android.mp3recvoice;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecMicToMp3 {

    public interface RecordHandle {
        void end(File mp3File, String strMsg);
    }

    private static final int FRAME_MILLIS = 72;
    private static final byte[] SILENT_FRAME = new byte[72];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xE3;
        SILENT_FRAME[2] = (byte) 0x18;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private final File file;
    private RecordHandle handle;
    private volatile boolean recording;
    private Thread thread;
    private OutputStream out;
    private long startTime;
    private long framesWritten;

    /**
     * sampleRate is ignored: the frames are always 8 kHz, where the library records at the rate it
     * is given.
     */
    public RecMicToMp3(String filePath, int sampleRate) {
        this.file = new File(filePath);
    }

    public void setHandle(RecordHandle handle) {
        this.handle = handle;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Level of the last recorded block: silence. */
    public int getVolumeLevel() {
        return 0;
    }

    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        startTime = SystemClock.uptimeMillis();
        framesWritten = 0;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    out = new FileOutputStream(file);
                    while (recording) {
                        writeFrames();
                        try {
                            Thread.sleep(FRAME_MILLIS);
                        } catch (InterruptedException e) {
                            // stop() wakes the thread up.
                        }
                    }
                    writeFrames();
                    out.close();
                } catch (IOException e) {
                    message = e.getMessage();
                }
                recording = false;
                if (handle != null) {
                    handle.end(file, message);
                }
            }
        });
        thread.start();
    }

    /** Ends the recording; the file is complete when this returns. */
    public void stop() {
        if (!recording || thread == null) {
            return;
        }
        recording = false;
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void writeFrames() throws IOException {
        long frames = (SystemClock.uptimeMillis() - startTime) / FRAME_MILLIS + 1;
        while (framesWritten < frames) {
            out.write(SILENT_FRAME);
            framesWritten++;
        }
    }
}
