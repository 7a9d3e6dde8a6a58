/*
 * Turns a FlatBuffers response body into an integer result: -1 when the response code is nonzero,
 * otherwise 0. Before returning 0 it updates the activation flag in ReferrerManager from the first
 * "auth_flag" item and notifies CloudBridge; CloudTask feeds the result into its success check.
 */
package renmera;

import android.content.Context;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class AuthResponseParser extends ResponseParserBase{

    public static final class ParserMarker {
        private ParserMarker() {
        }
        public ParserMarker(byte b) {
            this();
        }
    }
    public static final ParserMarker marker = new ParserMarker((byte)0);


    public AuthResponseParser(Context context) {
        super(context);
    }

    @Override
    protected final void prepareStream(RequestWriter rw) throws IOException {
        // A null writer fails with a NullPointerException before any flush.
        if(rw == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
        }
        rw.flush();
    }

    @Override
    public final Object parseAuthResponse(ByteBuffer body) {

        ResponseTable oResp = ResponseTable.getRootAsResponse(body);
        oResp.getMessage();
        short ret = oResp.getCode();
        oResp.getTimestamp();

        int itemCount = oResp.getItemCount();

        if (ret != 0)
            return -1;
        // Only the first matching item counts, and any value other than "1", null included, clears
        // the flag; a response without the key leaves the flag unchanged yet still returns 0.
        for (int i = 0; i < itemCount; i++) {
            KeyValuePair item = oResp.getItem(i);
            if (!"auth_flag".equals(item.getKey()))
                continue;
            if ("1".equals(item.getValue())){
                ReferrerManager.setActivationChecked(true);
            }else {
                ReferrerManager.setActivationChecked(false);
            }
            CloudBridge cloudBridge = CloudBridge.INSTANCE;
            CloudBridge.notifyCallbackStatus();
            break;
        }
        return 0;
    }
}
