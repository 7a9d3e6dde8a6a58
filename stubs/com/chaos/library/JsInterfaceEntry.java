// Stand-in for the JS bridge's interface entry (com.chaos.library, not served by any registry): the
// name the page calls and the plugin class behind it.
package com.chaos.library;

public class JsInterfaceEntry {
    public final String name;
    public final String className;

    public JsInterfaceEntry(String name, String className) {
        this.name = name;
        this.className = className;
    }
}
