package renmera;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import sharedpref.binder.BinderParcel;

/**
 * Hands out the process-wide service manager synchronously: call("gs") answers a Bundle holding
 * the manager's binder under "bd" (inside a BinderParcel where Bundle cannot carry a binder).
 * It serves no rows. The app registers it under {@link #getAuthority(Context)}.
 */
public class CoreServiceProvider extends ContentProvider {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".primary";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"gs".equals(method)) {
            return null;
        }
        Context context = getContext();
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        android.os.IBinder binder = ServiceRegistry.getLocalManager(app != null ? app : context).asBinder();
        Bundle result = new Bundle();
        if (BinderServiceFetcher.supportsBundleBinder()) {
            result.putBinder("bd", binder);
        } else {
            result.putParcelable("bd", new BinderParcel(binder));
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
