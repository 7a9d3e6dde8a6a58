/*
 * Controllable presenter that reads, applies and resets blend settings and applies filters; the
 * setting-change and done hooks default to no-ops.
 */
package renmera;

public interface SettingsPresenter extends Controllable {
    default void onSettingChanged(String key, BasePanel value) {
    }

    BlendParams getSettings();

    void applySettings(BlendParams settings);

    String getName();

    void applyFilter(ResourceItem filter);

    void reset();


    default void onDone() {

    }
}
