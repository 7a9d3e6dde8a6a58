/*
 * How a route was launched; TaskStrategy sends the ordinal, and StartupMessageHandler reports only
 * GENERATE.
 */
package renmera;

public enum LaunchType {

    CUSTOM,

    GENERATE, ;

}
