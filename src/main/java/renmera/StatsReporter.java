/*
 * Sends one statistics event: action, channel, position id and prefix.
 */
package renmera;

public interface StatsReporter {

     void report(String act, String channel, String posId, String prefix);

}
