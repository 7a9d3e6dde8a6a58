// Stand-in for the HTTP request layer's synchronous result (org.zeus.k, not served by any registry;
// the app calls it by this short name): a is the error code (0 success), b the HTTP status, c the data.
package org.zeus;

public class k<T> {
    public int a;
    public int b;
    public T c;

    public k(RequestResult<T> result) {
        this.a = result.errorCode;
        this.b = result.httpCode;
        this.c = result.data;
    }
}
