/*
 * Runs a filter's work as a Callable: call applies the source filter and then returns the result
 * held by its filter parameter, or null when the source or that parameter is null.
 */
package renmera;

import java.util.concurrent.Callable;

public class BitmapLoadCallable implements Callable<LoadTask> {

    BaseImageFilter source;

    public BitmapLoadCallable(BaseImageFilter src) {
        source = src;
    }

    @Override
    public LoadTask call() throws Exception {
        LoadTask loadTask = null;
        if (source != null) {
            source.apply();
            ImageTask task = source.getFilterParam();
            if (task != null) {
                loadTask = task.getResult();
            }
        }
        return loadTask;
    }
}
