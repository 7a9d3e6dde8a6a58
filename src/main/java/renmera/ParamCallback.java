/*
 * Controllable callback for parameter changes; start, stop and onReset default to doing nothing.
 */
package renmera;

public interface ParamCallback  extends Controllable {
    void onParamChanged(ResourceItem param);
    @Override
    default void start(){
    }
    @Override
    default void stop() {
    }
    default void onReset(){
    }

}
