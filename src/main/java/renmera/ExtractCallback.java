package renmera;

import com.hzy.lib7z.IExtractCallback;

/**
 * Receives extraction results; both success and error bodies do nothing.
 */
public final class ExtractCallback implements IExtractCallback {
  ExtractCallback() {
  }

  @Override
  public void onError(int errorCode, String message) {
    Intrinsics.d(message, "message");
  }

  @Override
  public void onSucceed() {
  }
}
