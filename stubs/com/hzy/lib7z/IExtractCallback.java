// Stand-in for the 7z library's callback (com.hzy.lib7z, not served by Maven Central).
package com.hzy.lib7z;

public interface IExtractCallback {
    void onSucceed();

    void onError(int errorCode, String message);
}
