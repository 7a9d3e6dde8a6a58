// Stand-in for the HTTP request layer's parse result (org.zeus, not served by any registry).
package org.zeus;

/** What a ZeusParser made of a response: the data and an error code (0 for success). */
public class ParseResult<T> {
    public T data;
    public int errorCode;

    public ParseResult(T data) {
        this.data = data;
    }

    public ParseResult(int errorCode, T data) {
        this.errorCode = errorCode;
        this.data = data;
    }
}
