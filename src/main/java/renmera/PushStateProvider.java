/*
 * The nested getState() reads the current state from PushLayer's config on every call.
 */
package renmera;

public class PushStateProvider {

    public static int  state ;

    public static class PushStateHolder{
        public static int getState(){
            return PushLayer.getConfig().getState();
        }

    }
}
