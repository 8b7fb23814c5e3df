// Stand-in for the live video SDK's RecordAudioManager: no microphone here; a recording is an empty file at the given path.
package com.quavatro.meelivevideo;

import java.io.File;
import java.io.IOException;

public class RecordAudioManager {
    public interface SpectrumListenr {
        void AudioPower(int power, long time);
    }

    private SpectrumListenr spectrumListener;
    private boolean opened;
    private String recordingPath;

    public void setSpectrumLister(SpectrumListenr listener) {
        spectrumListener = listener;
    }

    public void openAudioRecorder() {
        opened = true;
    }

    public void startAudioRecorder(String path, int interval) {
        if (!opened) {
            return;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
            recordingPath = path;
        } catch (IOException ignored) {
            recordingPath = null;
        }
    }

    public void stopAudioRecorder() {
        recordingPath = null;
    }

    public void closeAudioRecorder() {
        recordingPath = null;
        opened = false;
    }
}
