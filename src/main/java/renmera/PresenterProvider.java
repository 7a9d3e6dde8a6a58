/*
 * Lets an object hand out its BaseImageFilter through getPresenter.
 */
package renmera;

public interface PresenterProvider {
    BaseImageFilter getPresenter();
}
