/*
 * Base class with a one-way released flag and empty reset, pause and resume hooks that subclasses
 * may override.
 */
package renmera;

public abstract class LifecycleBase {
    protected boolean released;

    public void markReleased() {
        this.released = true;
    }
    public boolean isReleased()
    {
        return this.released;
    }

    /**
     * 仅重置参数数据，不释放视图和资源
     */
    public void reset() {
        // 默认实现为空，实际控件按需重写
    }

    public void onPause() {

    }

    public void onResume() {

    }
}
