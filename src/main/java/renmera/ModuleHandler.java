package renmera;

/**
 * Something registered under a name; the name is how a caller finds it again.
 */
public interface ModuleHandler {
    String getName();
}
