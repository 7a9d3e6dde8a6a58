/*
 * Controllable callback that names an effect and its index and reports selection, data,
 * application, clearing and end; only onEffectStart has a default.
 */
package renmera;

public interface EffectCallback extends Controllable {

    String getEffectName();

    default void onEffectStart(){
    }

    void onEffectEnd();


    int getEffectIndex();

    void onEffectSelected(int index);

    void onEffectData(MaskLayerListener listener);

    void onEffectApplied(ResourceItem item, String name);

    void onEffectCleared();
}
