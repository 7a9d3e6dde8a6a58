/*
 * Binder interface with two calls, registering a service name and fetching the binder for a name,
 * plus the stub and proxy that carry them between processes. asInterface returns a same-process
 * stub directly; otherwise calls go through the proxy, which writes the descriptor and name into a
 * Parcel and transacts. onTransact on the receiving stub checks the descriptor, unpacks the name
 * and calls the implementation. Both sides must use the same descriptor and transaction codes.
 */
package renmera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SvcManager extends IInterface {
    public void registerService(String name) throws RemoteException;

    public IBinder getService(String name) throws RemoteException;

    abstract class SvcManagerStub extends Binder implements SvcManager {
        /**
         * Written as the interface token on every call and checked by enforceInterface, so both
         * processes must use the same string.
         */
        private static final String DESCRIPTOR = "org.homeplanet.coreservice.ISvcManager";

        /**
         * Construct the stub at attach it to the interface.
         */
        public SvcManagerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISvcManager interface, generating a proxy if
         * needed.
         */
        public static SvcManager asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SvcManager))) {
                return ((SvcManager) iin);
            }
            return new SvcManagerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without a token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerService: {
                    // Throws SecurityException when the caller's token differs, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.registerService(_arg0);
                    // writeNoException comes first because the proxy calls readException before
                    // reading any result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getService: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    IBinder _result = this.getService(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class SvcManagerProxy implements SvcManager {
            private IBinder remote;

            SvcManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void registerService(String name) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    // Flag 0 makes this a synchronous call that waits for the reply.
                    remote.transact(TRANSACTION_registerService, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side.
                    _reply.readException();
                } finally {
                    // Recycled in finally, so the pooled Parcels are returned even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final IBinder getService(String name) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                IBinder _result = null;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    remote.transact(TRANSACTION_getService, _data, _reply, 0);
                    _reply.readException();
                    _result = (_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes follow FIRST_CALL_TRANSACTION in declaration order; renumbering breaks callers in
         * other processes that use the old values.
         */
        static final int TRANSACTION_registerService = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
