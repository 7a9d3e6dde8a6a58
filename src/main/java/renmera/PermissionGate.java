/*
 * Wraps one PermissionRequester in a lazily created shared instance that requests or checks
 * storage permission. The static instance field starts null. getOrCreateInstance fills it under a
 * lock on the Holder it is called through, while getInstance and setInstance read or replace it
 * directly, so getInstance returns null until one of the other two has run.
 */
package renmera;

import android.app.Activity;
import android.content.Context;

import com.fennomex.camera.lite.permission.PermissionRequester;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionGate {
  private static PermissionGate instance;
  public static final Holder Companion = new Holder(null);
  private PermissionRequester permissionChecker = new PermissionRequester();

  public static final PermissionGate getInstance() {
    return instance;
  }

  public static final void setInstance(PermissionGate gate) {
    instance = gate;
  }

  public final boolean checkPermission(Context activity, String fromSource) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    Intrinsics.checkNotNullParameter(fromSource, "fromSource");
    // The context is cast to Activity, so any other Context throws ClassCastException; the
    // requester's result is returned as it is.
    return this.permissionChecker.requestStorage((Activity)activity, fromSource, false);
  }

  public final boolean isStorageDenied(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    return this.permissionChecker.isStorageDenied(context);
  }

  public static final class Holder {
    public final PermissionGate getInstance() {
      return PermissionGate.getInstance();
    }

    public final PermissionGate getOrCreateInstance() {
      if (this.getInstance() == null) {
        synchronized(this) {
          // Checked again inside the lock so two racing first callers still create only one gate.
          if (PermissionGate.Companion.getInstance() == null) {
            PermissionGate.Companion.setInstance(new PermissionGate());
          }

          Unit unit = Unit.INSTANCE;
        }
      }

      PermissionGate gate = this.getInstance();
      Intrinsics.checkNotNull(gate);
      return gate;
    }

    public final void setInstance(PermissionGate gate) {
      PermissionGate.setInstance(gate);
    }

    private Holder() {
    }

    public Holder(DefaultConstructorMarker marker) {
      this();
    }
  }
}
