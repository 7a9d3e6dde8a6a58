/*
 * Common entry point; implementations pass networkType on as the index checked against rule
 * network lists.
 */
package renmera;

import android.os.Handler;

import com.fennomex.camera.lite.notification.NewPhotoConfig;

/**
 * 通过泛型来定义不同处理器返回结果的类型
 */
public interface NewPhotoProcessor<T> {

    T createResult(Handler handler, NewPhotoConfig config, int networkType);
}
