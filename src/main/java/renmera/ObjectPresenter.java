/*
 * Controllable presenter that gets, sets and clears blend parameters, with an optional show hook.
 */
package renmera;

// 操作回调
public interface ObjectPresenter extends Controllable {

    BlendParams getObject();

    void setObject(BlendParams crop);

    void clear();

    default void onShow() {

    }
}
