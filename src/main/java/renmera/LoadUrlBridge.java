/*
 * Bridge mode that turns queued commands or events into one script string and runs it by loading a
 * javascript: URL through the engine on the activity's UI thread.
 */
package renmera;

import com.chaos.engine.js.JsEngine;
import com.chaos.library.BridgeMode;
import com.chaos.library.CallContext;
import com.chaos.library.JsCommand;
import com.chaos.library.JsEvent;

import java.util.LinkedList;

/**
 * Sends queued JavaScript to the engine by loading a <code>javascript:</code> URL on the UI thread.
 */
public class LoadUrlBridge extends BridgeMode {
    private final String modeName = "LoadUrlBridgeMode";
    @Override
    public void flushCommands(CallContext callContext, final LinkedList<JsCommand> commands) {
        // The script is built on the calling thread; only the loadUrl call is posted, so the
        // runnable captures a finished string.
        final String script = buildCommandScript(commands);
        final JsEngine engine = (JsEngine) callContext.getEngine();
        engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.loadUrl("javascript:"+script);
            }
        });
    }
    @Override
    public void flushEvents(CallContext callContext, final LinkedList<JsEvent> jsEvents) {
        final JsEngine engine = (JsEngine) callContext.getEngine();
        final String script = buildHandlerScript(jsEvents);
        engine.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                engine.loadUrl("javascript:"+script);
            }
        });
    }
    private String buildHandlerScript(LinkedList<JsEvent> handlers) {
        // Locking on the bridge makes the two builders run one at a time per instance.
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            for (JsEvent handler : handlers) {
                // Each snippet is wrapped on its own, so two commands give
                // try{A}catch(e){}try{B}catch(e){} and an error in A still lets B run.
                sb.append("try{");
                handler.appendScript(sb);
                sb.append("}catch(e){}");
            }
            return sb.toString();
        }
    }
    private String buildCommandScript(LinkedList<JsCommand> commands) {
        synchronized (this) {
            StringBuilder sb = new StringBuilder();
            for (JsCommand command : commands) {
                sb.append("try{");
                command.appendScript(sb);
                sb.append("}catch(e){}");
            }
            return sb.toString();
        }
    }
}
