// Stand-in for the startup library's service (org.trade.gemini, not served by any registry): one
// command run with loose arguments; true when it handled them.
package org.trade.gemini.startup.service;

public interface XService {
    boolean exec(Object... args);
}
