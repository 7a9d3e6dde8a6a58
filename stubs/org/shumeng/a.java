// Stand-in for the device-check SDK's result callback (org.shumeng.a, not served by any registry;
// the app implements it by this short name).
package org.shumeng;

public interface a {
    void handler(String result);
}
