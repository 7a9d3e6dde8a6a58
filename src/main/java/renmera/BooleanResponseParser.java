/*
 * Maps an HTTP response to a Boolean parse result that is true only when the status code is
 * exactly 200, so 201 or 204 give false.
 */
package renmera;

import android.util.Log;

import java.io.IOException;

import okhttp3.Response;

import org.zeus.ParseResult;
import org.zeus.ZeusParser;

public class BooleanResponseParser extends ZeusParser<Boolean> {

    public BooleanResponseParser() {
    }

    @Override
    public ParseResult<Boolean> parser(Response response) {
        boolean isOk = response.code() == 200;
        try {
            // Reads and discards the body; an IOException is only logged and leaves the
            // status-based result unchanged.
            response.body().string();
        } catch (IOException e) {
            Log.e("sam.SimplifyParser", "parser: ", e);
        }
        return new ParseResult<>(Boolean.valueOf(isOk));
    }
}
