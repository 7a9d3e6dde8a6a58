/*
 * Keeps the ordered list of binder providers and a lazily created same-process manager that serves
 * binders from them. findBinder asks providers in registration order. LocalSvcManager caches
 * whatever registerService finds, and getService only reads that cache, so a name must be
 * registered before it can be fetched. Death recipients evict binders whose process dies.
 */
package renmera;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;

final class ServiceRegistry {
    private final static List<BinderServiceFetcher.BinderProvider> providers =
            new ArrayList<BinderServiceFetcher.BinderProvider>(6);
    private static LocalSvcManager manager;

    static {
        // Runs once, when the class is first initialised.
        PreferenceUtil.init(null);
    }

    public static LocalSvcManager getLocalManager(Context context) {
        synchronized (LocalSvcManager.class) {
            // The context from the first call is kept; contexts passed later are ignored.
            if (manager == null) {
                manager = new LocalSvcManager(context);
            }
        }
        return manager;
    }

    static void addProvider(BinderServiceFetcher.BinderProvider provider) {
        synchronized (providers) {
            providers.add(provider);
        }
    }

    static IBinder findBinder(Context context, String name) {
        IBinder binder = null;
        synchronized (providers) {
            // The first non-null provider wins. The list lock is held while providers run, so
            // registrations from other threads wait.
            for (BinderServiceFetcher.BinderProvider provider : providers) {
                binder = provider.provide(context, name);
                if (binder != null) {
                    break;
                }
            }
        }
        return binder;
    }

    static class LocalSvcManager extends SvcManager.SvcManagerStub {
        /**
         * Static, so it is shared by every instance; it also serves as the lock for the death
         * recipients.
         */
        private final static ArrayMap<String, IBinder> binderCache = new ArrayMap<String, IBinder>();
        private Context context;

        private LocalSvcManager(Context context) {
            this.context = context;
        }

        @Override
        public final void registerService(String name) throws RemoteException {
            if (TextUtils.isEmpty(name))
                return;
            synchronized (binderCache) {
                IBinder result = findBinder(context, name);
                if (result != null) {
                    try {
                        // A binder that is already dead makes linkToDeath throw, and it is then
                        // not cached.
                        result.linkToDeath(new ServiceDeathRecipient(name), 0);
                        binderCache.put(name, result);
                    } catch (Exception e) {
                    }
                }
            }
        }

        @Override
        public final IBinder getService(String name) throws RemoteException {
            synchronized (binderCache) {
                // Returns null for names never registered or already evicted.
                return binderCache.get(name);
            }
        }

        static final class ServiceDeathRecipient implements IBinder.DeathRecipient {

            private String serviceName = null;

            public ServiceDeathRecipient(String packageName) {
                this.serviceName = packageName;
            }

            @Override
            public final void binderDied() {
                synchronized (binderCache) {
                    binderCache.remove(serviceName);
                }
            }

        }

    }

}
