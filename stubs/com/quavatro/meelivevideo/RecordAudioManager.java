// Stand-in for the live video SDK's RecordAudioManager: there is no microphone here. While a recording runs,
// the spectrum listener hears a (silent) power level every interval ms; when it stops, the recording is
// written at its path as a WAV file of silence as long as the recording ran.
package com.quavatro.meelivevideo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

public class RecordAudioManager {
    public interface SpectrumListenr {
        void AudioPower(int power, long time);
    }

    private static final int RATE = 8000;

    private SpectrumListenr spectrumListener;
    private boolean opened;
    private String recordingPath;
    private long startedAt;
    private Timer meter;

    public void setSpectrumLister(SpectrumListenr listener) {
        spectrumListener = listener;
    }

    public void openAudioRecorder() {
        opened = true;
    }

    public synchronized void startAudioRecorder(String path, int interval) {
        if (!opened) {
            return;
        }
        recordingPath = path;
        startedAt = System.currentTimeMillis();
        meter = new Timer("RecordAudioManager", true);
        meter.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                SpectrumListenr listener = spectrumListener;
                if (listener != null) {
                    listener.AudioPower(0, System.currentTimeMillis() - startedAt);
                }
            }
        }, interval, interval);
    }

    public synchronized void stopAudioRecorder() {
        if (meter != null) {
            meter.cancel();
            meter = null;
        }
        if (recordingPath != null) {
            writeSilence(new File(recordingPath), System.currentTimeMillis() - startedAt);
        }
        recordingPath = null;
    }

    public void closeAudioRecorder() {
        stopAudioRecorder();
        opened = false;
    }

    /** A mono 16-bit PCM WAV file of the given length. */
    private static void writeSilence(File file, long millis) {
        int data = (int) (RATE * millis / 1000) * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        } catch (IOException ignored) {
            file.delete();
        }
    }
}
