/*
 * Subclasses pass the wrapped provider to the constructor; attachInfo only records the
 * ProviderInfo, and the first forwarded call attaches the wrapped provider with that info and this
 * provider's context. Every query, getType, insert, bulkInsert, delete, update, file, batch and
 * call method runs ensureInnerAttached, then forwards its arguments unchanged and returns the
 * wrapped provider's result. shutdown reaches the wrapped provider only if it was attached.
 */
package renmera;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * A ContentProvider that forwards every call to a wrapped provider. The wrapped provider is attached lazily, on the
 * first call that reaches it.
 */
public abstract class DelegatingContentProvider extends ContentProvider {
    /**
     * Also serves as the lock for the one-time attach.
     */
    private final ContentProvider innerProvider;
    /**
     * Volatile so the unlocked first check in ensureInnerAttached sees an attach finished on
     * another thread.
     */
    private volatile boolean attached;
    /**
     * Recorded in attachInfo and handed to the wrapped provider on first use; the wrapped provider
     * is attached with whatever value is here at that moment.
     */
    private ProviderInfo providerInfo;

    public DelegatingContentProvider(ContentProvider innerProvider) {
        this.innerProvider = innerProvider;
    }

    @Override
    public boolean onCreate() {
        // Reports success without touching the wrapped provider; its own setup runs when
        // attachInner calls attachInfo on it, since the platform's attachInfo invokes onCreate.
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);

        // Stored after super.attachInfo, so getContext is already available when attachInner later
        // runs.
        providerInfo = info;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Attaching must come before forwarding, because the wrapped provider has no context until
        // attachInfo.
        ensureInnerAttached();
        return innerProvider.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                        CancellationSignal cancellationSignal) {
        ensureInnerAttached();
        return innerProvider.query(uri, projection, selection, selectionArgs, sortOrder,
                cancellationSignal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        ensureInnerAttached();
        return innerProvider.query(uri, projection, queryArgs, cancellationSignal);
    }

    @Override public String getType(Uri uri) {
        ensureInnerAttached();
        return innerProvider.getType(uri);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        ensureInnerAttached();
        return innerProvider.insert(uri, values);
    }

    @Override public int bulkInsert(Uri uri, ContentValues[] values) {
        ensureInnerAttached();
        return innerProvider.bulkInsert(uri, values);
    }

    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        ensureInnerAttached();
        return innerProvider.delete(uri, selection, selectionArgs);
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ensureInnerAttached();
        return innerProvider.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ensureInnerAttached();
        return innerProvider.openFile(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        ensureInnerAttached();
        return innerProvider.openFile(uri, mode, signal);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        ensureInnerAttached();
        return innerProvider.openAssetFile(uri, mode);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        ensureInnerAttached();
        return innerProvider.openAssetFile(uri, mode, signal);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ensureInnerAttached();
        return innerProvider.applyBatch(operations);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ensureInnerAttached();
        return innerProvider.call(method, arg, extras);
    }

    @Override
    public void shutdown() {
        // A provider that was never used was never attached, so there is nothing to shut down.
        if (attached) {
            innerProvider.shutdown();
        }
    }

    /**
     * Attaches the inner provider with the info received by this provider, once, on first use.
     */
    private void ensureInnerAttached() {
        // Double-checked: the outer test avoids locking after the first call, and the inner test
        // stops two threads that both saw false from attaching twice.
        if (!attached) {
            synchronized (innerProvider) {
                if (!attached) {
                    attachInner(providerInfo);

                    // Set only after attachInner returns, so if it throws, the flag stays false
                    // and the next call tries again.
                    attached = true;
                }
            }
        }
    }

    protected final void attachInner(ProviderInfo providerInfo) {
        // Uses this provider's context, so it must run after this provider's own attachInfo.
        innerProvider.attachInfo(getContext(), providerInfo);
    }
}
