/*
 * Runs new-photo processors on one background handler thread, fed by both the public
 * start/stop/cancel calls and the video player's callbacks. The first start stores the application
 * context, creates the thread and the player if needed, and posts a scheduled processor. Its
 * result, if it is a NotifyRuleLoader, becomes config. Later stop, cancel and player-stop messages
 * hand their processor config's rules and the latest playState. Cancel and the player-stop path do
 * nothing until a start message has produced config.
 */
package com.fennomex.camera.lite.notification;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.didiglobal.booster.instrument.ShadowHandlerThread;
import com.didiglobal.booster.instrument.ShadowThread;
import com.belsaren.picku.free.wallpaper.video.VideoPlayer;

import renmera.CommonNewPhotoProcessor;
import renmera.LocalNewPhotoProcessor;
import renmera.MediaNewPhotoProcessor;
import renmera.NewPhotoProcessor;
import renmera.ScheduledNewPhotoProcessor;
import renmera.SdkFacade;

/**
 * 新照片通知管理类
 *
 * 负责管理整个新照片通知流程
 */
public final class NewPhotoNotificationManager extends NotifyScheduler implements Handler.Callback, VideoPlayer.VideoPlayerListener {
    /**
     * Message codes that pick the branch taken in handleMessage; only MSG_START and MSG_RELEASE
     * have their own branches.
     */
    private static final int MSG_START = 1000;
    private static final int MSG_STOP = 1004;
    private static final int MSG_MEDIA = 1005;
    private static final int MSG_CANCEL = 1006;
    private static final int MSG_RELEASE = 1007;

    /**
     * Playback state set by the player callbacks and passed to every processor as its last
     * argument.
     */
    private static final int STATE_RESET = -1;
    private static final int STATE_STARTED = 1;
    private static final int STATE_STOPPED = 2;

    private HandlerThread thread;
    private Handler handler;
    /**
     * Null until MSG_START has been handled, or when the start processor returns something other
     * than a NotifyRuleLoader.
     */
    private NotifyRuleLoader config;


    /**
     * Set only by the first start with a non-null context, and never cleared, so it also acts as
     * the started flag for stop and cancel.
     */
    private Context appContext;
    private int playState = STATE_RESET;
    private VideoPlayer videoPlayer;

    @Override
    public void start(Context context) {
        if (context == null) {
            return;
        }

        // A repeated start is ignored, so only the first context and the first scheduled processor
        // are ever used.
        if (appContext != null) {
            return;
        }

        appContext = !(context instanceof Application) ? context.getApplicationContext() : context;

        // The thread must exist before the message below, because handler is created with the
        // thread.
        startThread();
        startVideoPlayer();

        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_START;
            message.obj = new ScheduledNewPhotoProcessor();
            handler.sendMessage(message);
        }
    }

    private void startThread() {
        if (thread != null) {
            return;
        }

        HandlerThread thread = new ShadowHandlerThread("new_photo_thread", "\u200bcom.xpro.camera.lite.notification.NewPhotoNotificationManagerImpl");
        ShadowThread.setThreadName(thread, "\u200bcom.xpro.camera.lite.notification.NewPhotoNotificationManagerImpl").start();
        // getLooper waits until the started thread has prepared its looper, so the thread must be
        // started on the line before.
        this.handler = new Handler(thread.getLooper(), this);
        this.thread = thread;
    }

    private void startVideoPlayer() {
        if (videoPlayer != null) {
            return;
        }

        // The player gets SdkFacade's context rather than appContext; its callbacks arrive through
        // this object's listener methods.
        VideoPlayer videoPlayer = new VideoPlayer(SdkFacade.getContext());
        videoPlayer.setListener(this);
        videoPlayer.start();
        this.videoPlayer = videoPlayer;
    }

    @Override
    public void stop() {
        if (appContext == null) {
            return;
        }

        // Thread and player are recreated here because release clears them but leaves appContext
        // set.
        startThread();
        startVideoPlayer();

        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_STOP;
            message.obj = new CommonNewPhotoProcessor();
            handler.sendMessage(message);
        }
    }

    @Override
    public void cancel() {
        if (appContext == null) {
            return;
        }

        if (config == null) {
            return;
        }

        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_CANCEL;
            message.obj = new LocalNewPhotoProcessor();
            handler.sendMessage(message);
        }
    }

    /**
     * Drops all queued messages before quitting the thread, so pending processors never run. It
     * does not reset appContext or config, so after release a later start still returns early,
     * while stop rebuilds the thread and player.
     */
    public void release() {
        try {
            if (videoPlayer != null) {
                videoPlayer.release();
            }
        } catch (Exception ignored) {
        }

        videoPlayer = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        handler = null;

        try {
            if (thread != null) {
                thread.quitSafely();
            }
        } catch (Exception ignored) {
        }

        thread = null;
    }

    @Override
    public void onVideoStart() {
        playState = STATE_STARTED;
    }

    @Override
    public void onVideoStop() {
        // playState is updated before the checks, so it changes even when no message is sent.
        playState = STATE_STOPPED;

        if (appContext == null) {
            return;
        }

        if (config == null) {
            return;
        }

        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_MEDIA;
            message.obj = new MediaNewPhotoProcessor();
            handler.sendMessage(message);
        }
    }

    @Override
    public void onVideoIdle() {
        playState = STATE_RESET;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                // 保存处理器返回的通知规则
                if (msg.obj instanceof NewPhotoProcessor) {
                    // The start processor gets no rules yet (null) and runs on the handler thread
                    // with the current playState.
                    Object result = ((NewPhotoProcessor) (msg.obj)).createResult(handler, null, playState);
                    config = result instanceof NotifyRuleLoader ? (NotifyRuleLoader) result : null;
                } else {
                    config = null;
                }
                break;

            case MSG_RELEASE:
                release();
                break;

            default:
                // 其他消息交给对应的处理器执行
                if (msg.obj instanceof NewPhotoProcessor) {
                    NewPhotoProcessor processor = (NewPhotoProcessor) msg.obj;
                    // Results of the other processors are discarded; they receive config's rules,
                    // or null when config is unset.
                    processor.createResult(handler, config != null ? config.getConfig() : null, playState);
                }
                break;
        }

        // Every code, known or not, is reported as handled.
        return true;
    }
}
