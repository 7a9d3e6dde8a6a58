/*
 * A named, prioritized task whose type decides how TaskStrategy runs it.
 */
package renmera;

public interface StartupTask {

    String getName();

    int getPriority();

    ProcessorType getType();

}
