/*
 * Resolves named IBinder services and converts them into interfaces, caching binders by name.
 * getInterface drives getBinder, which either asks registered providers (when useProviders is set)
 * or goes through a remote manager from getManager. getManager prefers a cached manager, then the
 * one delivered by the service connection, and otherwise binds and also queries a content provider
 * synchronously. Shared fields are guarded by lock, and death recipients clear the caches so dead
 * binders are fetched again.
 */
package renmera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import sharedpref.binder.BinderParcel;

public class BinderServiceFetcher {
    /**
     * Name-to-binder cache guarded by lock. Entries are removed by per-binder death recipients and
     * cleared entirely when the manager dies.
     */
    private static final ArrayMap<String, IBinder> binderCache = new ArrayMap<>(4);
    /**
     * Selects provider mode, where binders come from ServiceRegistry providers instead of the
     * remote manager; it is read without the lock on each call.
     */
    public static volatile boolean useProviders = false;

    public static void registerProvider(BinderProvider provider) {
        ServiceRegistry.addProvider(provider);
    }

    /**
     * Asks the manager to register the name, then drops any cached binder for it. Returns true
     * only when that call did not throw; an empty name or null manager returns false without
     * contacting anything.
     */
    private static boolean unregisterService(SvcManager manager, String name) {
        if (TextUtils.isEmpty(name))
            return false;
        if (manager == null)
            return false;
        try {
            manager.registerService(name);
            synchronized (lock) {
                binderCache.remove(name);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static IBinder getBinder(Context context, final String name) {
        IBinder result = null;
        synchronized (lock) {
            result = binderCache.get(name);
        }
        // Refetches on a cache miss or when the cached binder's process is gone.
        if (result == null || !result.isBinderAlive()) {
            if (useProviders) {
                // The provider result is cached even when null, and no death recipient is linked
                // in this mode, so only the isBinderAlive check detects a dead entry.
                result = ServiceRegistry.findBinder(context, name);
                synchronized (lock) {
                    binderCache.put(name, result);
                }
            } else {
                SvcManager manager = getManager(context);
                if (manager == null)
                    return null;
                try {
                    result = manager.getService(name);
                    // A null from getService triggers registration of the name and one more
                    // lookup, letting the manager fill its entry on demand.
                    if (result == null) {
                        if (unregisterService(manager, name)) {
                            result = manager.getService(name);
                        }
                    }
                    if (result != null) {
                        final IBinder binder = result;
                        // Linking happens before caching, so a binder that is already dead throws
                        // here and never enters the cache.
                        result.linkToDeath(new BinderDeathRecipient(name), 0);
                        synchronized (lock) {
                            binderCache.put(name, binder);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public interface BinderProvider {
        public IBinder provide(Context context, final String name);
    }

    public interface BinderConverter {
        public <TS extends IInterface> TS convert(IBinder binder);
    }

    public static <TS extends IInterface> TS getInterface(Context context, String name, BinderConverter converter) {
        // Prefers the application context, because getManager binds a service with whatever
        // context is passed.
        if (context.getApplicationContext() != null)
            context = context.getApplicationContext();
        IBinder result = null;
        // Makes up to three fetches: a second when the first yields null, and another when
        // pingBinder fails on the result.
        result = getBinder(context, name);
        if (result == null) {
            result = getBinder(context, name);
        }
        if (result != null) {
            if (!result.pingBinder()) {
                result = getBinder(context, name); // get again
            }
        }
        if (result != null) {
            if (useProviders) {
                TS stub = null;
                // In provider mode a same-process binder may already implement the interface and
                // is cast directly; otherwise the converter builds the interface.
                if (result instanceof IInterface) {
                    stub = (TS) result;
                }
                if (stub == null) {
                    stub = converter.convert(result);
                }
                return stub;
            } else {
                return converter.convert(result);
            }
        }
        return null;
    }

    /**
     * bindService connects asynchronously, so this call's manager can only come from the cache, an
     * earlier connection, or the content-provider call below.
     */
    private static SvcManager getManager(Context context) {
        SvcManager result = null;
        Intent intent = null;
        synchronized (lock) {
            SvcManager manager = cachedManager;
            if (manager == null) {
                // Falls back to the manager delivered by onServiceConnected and caches it.
                manager = remoteManager;
                cachedManager = manager;
            }
            result = manager;
        }
        if (result == null) {
            boolean shouldBind = false;
            synchronized (lock) {
                // bindPending lets only one caller start a bind. It is reset when bindService
                // throws or when the service disconnects.
                shouldBind = !bindPending;
                if (shouldBind) {
                    bindPending = true;
                }
            }
            if (shouldBind) {
                try {
                    intent = new Intent(context, CoreService.class);
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                    synchronized (lock) {
                        bindPending = false;
                    }
                }
            }
            IBinder binder = null;
            try {
                Uri url = Uri.parse("content://"
                        + CoreServiceProvider.getAuthority(context));
                // Calls method "gs" on the provider at CoreServiceProvider's authority and reads
                // the binder under key "bd". It is read directly where Bundle supports binders,
                // otherwise from a BinderParcel with its class loader set for unparcelling.
                Bundle bb = context.getContentResolver().call(url, "gs", null,
                        null);
                if (bb != null) {
                    if (supportsBundleBinder()) {
                        binder = bb.getBinder("bd");
                    } else {
                        bb.setClassLoader(BinderParcel.class.getClassLoader());
                        binder = ((BinderParcel) bb.getParcelable("bd")).binder;
                    }
                }
            } catch (Exception e) {
            }
            if (binder != null) {
                result = SvcManager.SvcManagerStub.asInterface(binder);
            }
            synchronized (lock) {
                if (result == null) {
                    // If the provider gave nothing, the connection's manager may have arrived
                    // meanwhile.
                    result = remoteManager;
                }
                cachedManager = result;
            }
        }
        if (result != null) {
            try {
                try {
                    // Unlinks first so the shared recipient is not registered twice; the unlink
                    // throws when nothing was linked, and that is ignored.
                    result.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                }
                result.asBinder().linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                // Linking fails on a dead binder, in which case no manager is returned.
                result = null;
            }
        }
        synchronized (lock) {
            if (result == null) {
                cachedManager = null;
            }
            // A death notification arriving after caching clears cachedManager; returning null
            // then avoids handing out a dead manager.
            if (cachedManager == null) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Single monitor for binderCache, bindPending, remoteManager and cachedManager across callers
     * and callbacks.
     */
    private static Object lock = new Object();
    private static boolean bindPending = false;
    static SvcManager remoteManager;
    static SvcManager cachedManager;
    private static ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(ComponentName className,
                                             IBinder service) {
            synchronized (lock) {
                // Keeps bindPending set while connected, so getManager does not bind again.
                bindPending = true;
            }
            if (service != null) {
                SvcManager manager = SvcManager.SvcManagerStub.asInterface(service);
                synchronized (lock) {
                    remoteManager = manager;
                }
            }

        }

        @Override
        public final void onServiceDisconnected(ComponentName arg0) {
            synchronized (lock) {
                // Clearing both lets the next getManager call bind anew.
                remoteManager = null;
                bindPending = false;
            }
        }
    };
    private static IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public final void binderDied() {
            // Manager death drops every cached binder, since in manager mode they were obtained
            // through it.
            synchronized (lock) {
                cachedManager = null;
                binderCache.clear();
            }
        }

    };

    // Whether a binder can be put into a Bundle directly.
    static boolean supportsBundleBinder() {
        // Probes with a throwaway Bundle. Where putBinder is missing, the call throws
        // NoSuchMethodError, which the Throwable catch turns into false.
        try {
            new Bundle().putBinder("", null);
            return true;
        } catch (Throwable t) {
            // ignore
        }
        return false;
    }

    static final class BinderDeathRecipient implements IBinder.DeathRecipient {

        private String key = null;

        public BinderDeathRecipient(String key) {
            this.key = key;
        }

        @Override
        public final void binderDied() {
            synchronized (lock) {
                // Removes only this binder's name, leaving other cached services intact.
                binderCache.remove(key);
            }
        }

    }

}
