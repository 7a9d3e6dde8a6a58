/*
 * Full-screen ad listener; all callbacks are inherited, with onAdDismissed redeclared unchanged.
 */
package renmera;

public interface FullScreenAdListener extends AdInteractionListener {

    @Override
    void onAdDismissed();
}
