/*
 * Base handler whose getName gives an empty string in place of null.
 */
package renmera;

public abstract class NamedItem implements ModuleHandler {
    private String name;

    @Override
    public String getName() {
        return name != null ? name : "";
    }
}
