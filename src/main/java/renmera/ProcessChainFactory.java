/*
 * Chooses an image filter for a task by mapping its callback's type code through CaptureMode. A
 * null task or callback gets the presenter for code 1.
 */
package renmera;

import android.util.Log;

/**
 * 处理链工厂
 * 根据 callback 类型创建处理链
 */
public class ProcessChainFactory {

    private static boolean debugEnabled = false;

    public static BaseImageFilter createProcessChain(ImageTask task) {
        if (task == null || task.getCallback() == null) {
            return CaptureMode.fromCode(1).getPresenter();
        }

        if(debugEnabled) Log.d("CHAIN_DEBUG:", "createProcessChain: " + task.getCallback().getType());

        CaptureMode mode = CaptureMode.fromCode(task.getCallback().getType());
        return mode.getPresenter();
    }
}
