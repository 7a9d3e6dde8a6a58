/*
 * Declares two boolean queries, readiness and enablement, that an implementing callback answers.
 */
package renmera;

public interface Callback2 {
   boolean isReady();

   boolean isEnabled();
}
