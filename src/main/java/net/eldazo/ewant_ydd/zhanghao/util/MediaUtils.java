/*
 * Plays one audio source through a single MediaPlayer held in a field. The first play call creates
 * and starts it, later calls pause or resume it, and closePlay releases it so the next call starts
 * over. Both methods are synchronized on the instance.
 */
package net.eldazo.ewant_ydd.zhanghao.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 音频播放.
 */
public class MediaUtils {

    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completeListener;
    private MediaPlayer.OnErrorListener errorListener;

    /**
     * Takes effect only for a player created after this call; an existing player keeps the
     * listener it was given.
     */
    public void setPlayCompleteListener(MediaPlayer.OnCompletionListener listener) {
        this.completeListener = listener;
    }

    public void setPlayErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 第一次调用准备并播放, 之后暂停或继续.
     */
    public synchronized void playOrPauseByUrl(String url) {
        // Once a player exists the url argument is ignored, and the call only toggles pause and
        // play.
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            return;
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(completeListener);
        player.setOnErrorListener(errorListener);
        try {
            player.setDataSource(url);
            // prepare blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps a reference for the error report, since closePlay releases the player and
            // nulls the field.
            final MediaPlayer mp = player;
            closePlay();
            if (errorListener != null) {
                // The error is reported on the main thread with MEDIA_ERROR_UNKNOWN and extra 0.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                });
            }
        }
    }

    public synchronized void closePlay() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states; it is caught so release
                // still runs.
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
    }
}
