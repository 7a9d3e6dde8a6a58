/*
 * Hands a task's input and output file paths, key, options and callback dimensions to the
 * callback's processor, then returns null.
 */
package renmera;

public class MediaTaskHandler extends BaseImageFilter {
    @Override
    public ImageTask adjust(ImageTask task) {
        int width = task.getCallback().getWidth();
        int height = task.getCallback().getHeight();
        task.getCallback().getProcessor().process(task.getCallback().getInputFile().getPath(), task.getCallback().getOutputFile().getPath(), task.getKey(), task.getCallback().getOptions(), height, width);
        return null;
    }
}
