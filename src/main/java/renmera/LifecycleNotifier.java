/*
 * Broadcasts Activity lifecycle changes through java.util.Observable. Callers report a resume or
 * destroy by Activity name. Each report marks the subject changed and delivers a LifecycleEvent
 * carrying that name and state to every registered observer, synchronously on the calling thread.
 */
package renmera;

import java.util.Observable;

/**
 * Activity生命周期通知者
 */
public class LifecycleNotifier extends Observable {

    private volatile static LifecycleNotifier instance;

    private LifecycleNotifier() {
    }

    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static LifecycleNotifier getInstance() {
        if (instance == null) {
            synchronized (LifecycleNotifier.class) {
                if (instance == null) {
                    instance = new LifecycleNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * 通知Activity已onResume
     * @param activityName
     */
    public void notifyResume(String activityName){
        // setChanged must come first, because notifyObservers does nothing unless the subject is
        // marked changed, and it clears the mark afterwards.
        setChanged();
        this.notifyObservers(new LifecycleEvent(activityName,LifecycleState.RESUME));
    }

    /**
     * 通知Activity已onDestroy
     * @param activityName
     */
    public void notifyDestroy(String activityName){
        setChanged();
        this.notifyObservers(new LifecycleEvent(activityName,LifecycleState.DESTROY));
    }

    /**
     * Activity生命周期状态
     */
    public enum LifecycleState{
        RESUME,
        DESTROY
    }

    /**
     * Activity生命周期事件
     */
    public static class LifecycleEvent{
        /**
         * Activity名
         */
        private final String tag;
        /**
         * 当前Activity生命周期
         */
        private final LifecycleState state;
        /**
         * Both fields are final, so an event cannot change after it is sent.
         */
        public LifecycleEvent(String tag,LifecycleState state){
            this.tag = tag;
            this.state = state;
        }
        public String getTag() {
            return tag;
        }
        public LifecycleState getState() {
            return state;
        }
    }

}
