package renmera;

/**
 * An ad load or show failure: the mediation's own code and message, and, when a network reported
 * it, that network's code (prefixed with the network's short tag, e.g. "gm:40001") and message.
 */
public class AdError2 {
    public final String code;
    public final String message;
    public final String thirdCode;
    public final String thirdMessage;

    public AdError2(String code, String message) {
        this(code, message, null, null);
    }

    public AdError2(String code, String message, String thirdCode, String thirdMessage) {
        this.code = code;
        this.message = message;
        this.thirdCode = thirdCode;
        this.thirdMessage = thirdMessage;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError2{code=" + code + ", message=" + message
                + (thirdCode == null ? "" : ", thirdCode=" + thirdCode + ", thirdMessage=" + thirdMessage) + "}";
    }
}
