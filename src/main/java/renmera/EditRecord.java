/*
 * Serializable holder of a type, a name and an enabled flag, with getters only; nothing here
 * assigns the fields.
 */
package renmera;

import java.io.Serializable;

public class EditRecord implements Serializable {
    private int type;
    private String name;
    private boolean enabled;
    public int getType() {
        return type;
    }
    public String getName() {
        return name;
    }
    public boolean isEnabled() {
        return enabled;
    }
}
