/*
 * Abstract child provider that gives subclasses a public watermark panel field.
 */
package renmera;

public abstract class BaseEditPresenter implements ChildProvider {
    public WatermarkPanel presenter;
}
