/*
 * Controllable callback for a filter that can be applied, enabled, changed or cleared; stop is
 * redeclared abstract while start and onShow have defaults.
 */
package renmera;

public interface StickerCallback2 extends Controllable {

    boolean isApplied();

    void setEnabled(boolean enabled);


    void onFilterChanged(ResourceItem filter);

    ResourceItem getFilter();

    void onClear();
    @Override
    default void start(){
    }


    default void onShow() {

    }
    @Override
    void stop();

    void onDone();
}
