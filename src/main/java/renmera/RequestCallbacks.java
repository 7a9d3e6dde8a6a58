package renmera;

import android.content.Context;

import org.zeus.ParseResult;
import org.zeus.ZeusParser;

import okhttp3.Response;

/**
 * Reads the answer to an analytics upload: any 2xx answer means the server took the upload, so
 * the sections it carried are reset and the result is the HTTP status with error code 0.
 */
public class RequestCallbacks extends ZeusParser<Integer> {
    private final Context context;
    private final SectionGroup sections;

    public RequestCallbacks(Context context, SectionGroup sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public ParseResult<Integer> parser(Response response) {
        int code = response.code();
        if (!response.isSuccessful()) {
            return new ParseResult<>(-5, code);
        }
        if (sections != null) {
            sections.reset();
        }
        return new ParseResult<>(0, code);
    }

    /** The answer of a call that yields one value, or an error code and message. */
    public interface ResultCallback<T> {
        void onResult(T result);

        void onError(int code, String error);
    }
}
