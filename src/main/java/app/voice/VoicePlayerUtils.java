/*
 * Plays one voice clip at a time, from its cached file when that is ready and otherwise from the
 * URL, and builds a new player whenever the source changes. status is 1001 with no player, 2001
 * after a start and 3001 after a pause. setUrl stops playback and stores the URL, play or
 * startPlayback builds or resumes the player, and stop releases it and resets url and the flags.
 * Player events and errors come back through onPlayerEvent and onPlayerError.
 */
package app.voice;

import app.util.ResourceUtil;
import app.log.Logger;

import com.galleza.shayla.player.AsyncVideoPlayer;
import com.galleza.shayla.util.KotlinExtendKt;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VoicePlayerUtils {

    public interface ErrorListener {
        void onError();
    }

    public interface RepeatListener {
        void onRepeat();
    }

    public VideoEvent.EventListener eventListener;

    /**
     * The previous listener receives event code 18 before it is replaced.
     */
    public void setEventListener(VideoEvent.EventListener listener) {
        if (eventListener != null) {
            //先通知原监听器
            eventListener.onVideoEvent(18);
        }
        eventListener = listener;
    }

    public int status = 1001;
    public final boolean isAsync;

    public String url;

    public VideoPlayer player;

    public ErrorListener errorListener;

    public RepeatListener repeatListener;

    public VoicePlayerUtils(final boolean async) {
        isAsync = async;
    }

    public VoicePlayerUtils() {
        this(false);
    }

    //用于单次重复激励回调
    public boolean pendingToRepeat = true;

    //标记当前是否使用了缓存
    public boolean usingCache = false;

    /**
     * Stops and releases playback before the error listener runs; returning true tells the media
     * player the error was handled.
     */
    private boolean onPlayerError(IMediaPlayer mp, int what, int extra) {
        Logger.d("VoicePlayerUtils:播放遇到问题，停止播放：" + what);
        stop();
        if (errorListener != null) {
            errorListener.onError();
        }
        return true;
    }

    /**
     * While paused, an event only re-applies pause and returns, so the event listener is not told
     * of it.
     */
    private void onPlayerEvent(int code) {
        Logger.d("VoicePlayerUtils:播放状态：" + code);
        if (status == 3001) {
            //若当前状态为pause，再调用一次pause，确保能够暂停
            Logger.d("VoicePlayerUtils:状态已经为pause，确保能够暂停，再调一次");
            pause();
            return;
        }

        // Fires on the first code 16 after each stop, since only stop sets pendingToRepeat back to
        // true.
        if (repeatListener != null && pendingToRepeat && code == 16) {
            //只回调一次，stop后重置
            pendingToRepeat = false;
            repeatListener.onRepeat();
        }

        // setUrl receives the URL before its stop clears the field, and play then builds a player
        // on the cached path; that stop also resets pendingToRepeat.
        if (status == 2001 && code == 16 && canUseCache() && !usingCache) {
            //正在在线播放状态下检测到当前有可使用缓存，重新初始化
            Logger.d("VoicePlayerUtils:正在在线播放状态下检测到当前有可使用缓存，重新初始化");
            setUrl(url);
            play();
        }

        if (status == 2001 && code == 19) {
            stop();
        }

        if (eventListener != null) {
            eventListener.onVideoEvent(code);
        }
    }

    /**
     * True only when CacheManager's trimming pass has finished and the clip's file exists and is
     * non-empty.
     */
    public final boolean canUseCache() {
        return CacheManager.getInstance().isReady() && VoicePreloadUtils.isCached(url);
    }

    public final void createPlayer() {
        Logger.d("VoicePlayerUtils:创建音频播放器, status = " + status + ", player = " + player);
        player = KotlinExtendKt.createVideoPlayer(ResourceUtil.getContext(), isAsync);
        player.ijkMediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayerError(mp, what, extra));
        player.setEventListener(event -> onPlayerEvent(event));
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return player != null && status == 2001;
    }

    public void pause() {
        Logger.d("VoicePlayerUtils:暂停被调用");
        if (player != null) {
            Logger.d("VoicePlayerUtils:mVoicePlayer.pause();+" + url);
            player.pause();
            status = 3001;
        }
    }

    public void play() {
        startPlayback(true);
    }

    /**
     * hasSingleRepeat sets looping, and play passes true; a paused player holding the same source
     * is resumed, and otherwise a new player is built.
     */
    public void startPlayback(boolean hasSingleRepeat) {
        if (status == 2001) {
            Logger.d("VoicePlayerUtils:播放器已经在播放，return");
            return;
        }

        Logger.d("VoicePlayerUtils:当前设置的url=" + url);
        if (status == 3001 && player != null) {
            //播放之前 只是被暂停过而已。
            String currentDataSource = usingCache ? CacheUtils.getVoiceFilePath(url) : url;
            if (url != null && currentDataSource.equals(player.getStreamURL())) {
                //获取播放器的dataSource，如果和目前的url一样，就用现在直接resume
                Logger.d("VoicePlayerUtils:播放器已设置，继续播放");
                player.setLoopPlay(hasSingleRepeat);
                if (player instanceof AsyncVideoPlayer) {
                    ((AsyncVideoPlayer) player).startIjkPlayer();
                } else {
                    IjkMediaPlayer mediaPlayer = player.ijkMediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
            } else {
                //否则先 stop，释放播放器
                Logger.d("VoicePlayerUtils:播放器设置的url与当前设置的url不符，停止播放，释放播放器");
                // stop() clears url, so it is kept and a new player is built for it.
                String newUrl = url;
                stop();
                url = newUrl;
                // stop has set status to 1001, so this call builds a fresh player.
                startPlayback(hasSingleRepeat);
                return;
            }
        } else {
            //不然就 新建一个播放器，传入新的url
            Logger.d("VoicePlayerUtils:创建播放器播放");
            createPlayer();
            player.setLoopPlay(hasSingleRepeat);
            player.setStreamType(VideoPlayer.PlayerStreamType.PLAYER_STREAM_TYPE_VOD);

            // The cache choice is fixed when the player is built and remembered for later resume
            // checks.
            usingCache = canUseCache();
            Logger.d("VoicePlayerUtils:是否使用缓存？" + usingCache);
            String dataSource = usingCache ? VoicePreloadUtils.getVoicePath(url) : url;
            player.setStreamUrl(dataSource, false);
            player.start();
        }
        status = 2001;
    }

    public void release() {
        stop();
        eventListener = null;
        errorListener = null;
        repeatListener = null;
    }

    /**
     * Stops first, which also clears any earlier URL before this one is stored.
     */
    public void setUrl(String url) {
        stop();
        this.url = url;
    }

    /**
     * With no player, nothing changes and url and the flags keep their values.
     */
    public synchronized void stop() {
        Logger.d("VoicePlayerUtils:停止被调用");
        if (player == null) {
            return;
        }

        Logger.d("VoicePlayerUtils:mVoicePlayer.stop();+" + url);
        player.stop();
        player.setEventListener(null);
        player.release();

        player = null;
        status = 1001;

        url = "";
        usingCache = false;
        pendingToRepeat = true;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setRepeatListener(RepeatListener repeatListener) {
        this.repeatListener = repeatListener;
    }

}
