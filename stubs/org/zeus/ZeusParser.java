// Stand-in for the HTTP request layer's response parser (org.zeus, not served by any registry).
package org.zeus;

import java.io.IOException;

import okhttp3.Response;

/** Turns an OkHttp response into a ParseResult; RequestExecutor hands every response here. */
public abstract class ZeusParser<T> {
    public abstract ParseResult<T> parser(Response response) throws IOException;
}
