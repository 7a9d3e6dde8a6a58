package renmera;

import android.content.Context;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.zeus.ParseResult;

/**
 * Parser of the cloud layer's FlatBuffer answers: collects the body (prepareStream), hands it to
 * parseAuthResponse and answers its Integer result; anything else is a parse error (-3).
 */
public abstract class ResponseParserBase extends ParserSpec<Integer> {

    protected ResponseParserBase(Context context) {
        super(context);
    }

    /** Reads the body into the writer; called before parseAuthResponse. */
    protected abstract void prepareStream(RequestWriter rw) throws IOException;

    /** Makes the result of the answer's bytes. */
    public abstract Object parseAuthResponse(java.nio.ByteBuffer body);

    @Override
    public ParseResult<Integer> parser(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return new ParseResult<>(-3, null);
        }
        RequestWriter rw = new RequestWriter(body.byteStream());
        prepareStream(rw);
        Object result;
        try {
            result = parseAuthResponse(rw.toByteBuffer());
        } catch (RuntimeException e) {
            return new ParseResult<>(-3, null);
        }
        if (result instanceof Integer) {
            return new ParseResult<>((Integer) result);
        }
        return new ParseResult<>(-3, null);
    }
}
