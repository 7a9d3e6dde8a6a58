/*
 * Callback interface that receives a status change, with a flag marking the first notification.
 */
package renmera;

public interface ChangeListener {
    /**
     * 监听器回调
     */
    void onChanged(boolean isFirst);
}
