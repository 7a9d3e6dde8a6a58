/*
 * Receives the extractor's result and ignores it: success does nothing, and an error only checks
 * that its message is non-null.
 */
package renmera;

import com.hzy.lib7z.IExtractCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ExtractCallback implements IExtractCallback {
  ExtractCallback() {
  }

  @Override
  public void onError(int errorCode, String message) {
    Intrinsics.checkNotNullParameter(message, "message");
  }

  @Override
  public void onSucceed() {
  }
}
