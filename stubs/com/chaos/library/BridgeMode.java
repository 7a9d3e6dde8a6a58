// Stand-in for the JS bridge's delivery mode (com.chaos.library, not served by any registry): how
// queued answers and events reach the page.
package com.chaos.library;

import java.util.LinkedList;

public abstract class BridgeMode {
    public abstract void flushCommands(CallContext callContext, LinkedList<JsCommand> commands);

    public abstract void flushEvents(CallContext callContext, LinkedList<JsEvent> jsEvents);
}
