// Stand-in for the live video SDK's FastVideoEditor (audio timeline editing): keeps the timeline settings; compiling writes the timeline's recording to the video and the audio output, and playback has no audio device here.
package com.quavatro.meelivevideo.meishe;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FastVideoEditor {
    public interface CompileListener {
        void onCompileFailed();

        void onCompileFinished();

        void onCompileProgress(int position);
    }

    public interface PlayBackListener {
        void onPlayBackProcess(long position);

        void onPlayBackFinished();
    }

    private static boolean contextReady;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CompileListener compileListener;
    private PlayBackListener playBackListener;
    private String[] audioPaths = new String[0];
    private String bgmPath;
    private float audioVolume = 1f;
    private float bgVolume = 1f;
    private boolean playing;

    public FastVideoEditor(Activity activity) {
    }

    public static void initContext(Activity activity, Object license) {
        contextReady = true;
    }

    public static void closeContext() {
        contextReady = false;
    }

    public void createAudioTimeline(Object surface, String coverPath, String[] audioPaths) {
        this.audioPaths = audioPaths == null ? new String[0] : audioPaths;
    }

    public void setAudioVolume(float volume) {
        audioVolume = volume;
    }

    public float getBGVolume() {
        return bgVolume;
    }

    public void setBGVolume(float volume) {
        bgVolume = volume;
    }

    public void addBGM(String path, long inPoint) {
        bgmPath = path;
    }

    public void removeBGM() {
        bgmPath = null;
    }

    public void setPlayBackListener(PlayBackListener listener) {
        playBackListener = listener;
    }

    public void playAudio() {
        playAudio(0);
    }

    public void playAudio(long startTime) {
        playing = contextReady && audioPaths.length > 0;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        compileListener = null;
        playBackListener = null;
    }

    public void setCompileProgressListener(CompileListener listener) {
        compileListener = listener;
    }

    public void complieAudioTimeline(final String videoPath, final String audioPath) {
        boolean ok;
        try {
            File recording = new File(audioPaths[0]);
            Files.copy(recording.toPath(), new File(videoPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.copy(recording.toPath(), new File(audioPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            ok = true;
        } catch (IOException | RuntimeException e) {
            ok = false;
        }
        final boolean success = ok;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CompileListener listener = compileListener;
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onCompileProgress(100);
                    listener.onCompileFinished();
                } else {
                    listener.onCompileFailed();
                }
            }
        });
    }
}
