/*
 * Client side of a Binder interface. The nested proxy wraps a remote IBinder and turns each method
 * into one transaction: it writes the interface token and any argument, calls transact with a
 * fixed numeric code, and reads back an int flag or a string. Each call obtains two Parcels and
 * recycles them in finally, so they go back to the pool even when transact or readException
 * throws. readException rethrows any exception the remote side wrote into the reply before the
 * result is read.
 */
package renmera;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IdsSupplier service interface.
 */
public interface IdsSupplier extends IInterface {

    /**
     * Binder stub implementation.
     */
    abstract class IdsSupplierStub extends Binder implements IdsSupplier {

        public static final int transactionCode = 0;

        /**
         * Wraps an IBinder obtained elsewhere; asBinder hands the same binder back.
         */
        public static class IdsSupplierProxy implements IdsSupplier {
            public IBinder remote;

            public IdsSupplierProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel parcelSend = Parcel.obtain();
                Parcel parcelReceive = Parcel.obtain();
                boolean result;
                try {
                    // Every call writes this token first, so the receiving side can check it with
                    // enforceInterface before reading arguments.
                    parcelSend.writeInterfaceToken("com.android.creator.IdsSupplier");
                    // Flags of 0 make this a blocking two-way call, so the reply parcel is filled
                    // before transact returns.
                    remote.transact(1, parcelSend, parcelReceive, 0);
                    parcelReceive.readException();
                    result = parcelReceive.readInt() != 0;
                } finally {
                    parcelReceive.recycle();
                    parcelSend.recycle();
                }
                return result;
            }

            @Override
            public String queryIdValue(String id) throws RemoteException {
                Parcel parcelSend = Parcel.obtain();
                Parcel parcelReceive = Parcel.obtain();
                String result;
                try {
                    parcelSend.writeInterfaceToken("com.android.creator.IdsSupplier");
                    parcelSend.writeString(id);
                    remote.transact(5, parcelSend, parcelReceive, 0);
                    parcelReceive.readException();
                    result = parcelReceive.readString();
                } finally {
                    parcelReceive.recycle();
                    parcelSend.recycle();
                }
                return result;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel parcelSend = Parcel.obtain();
                Parcel parcelReceive = Parcel.obtain();
                String result;
                try {
                    parcelSend.writeInterfaceToken("com.android.creator.IdsSupplier");
                    remote.transact(3, parcelSend, parcelReceive, 0);
                    parcelReceive.readException();
                    result = parcelReceive.readString();
                } finally {
                    parcelReceive.recycle();
                    parcelSend.recycle();
                }
                return result;
            }

            @Override
            public String getVaid() throws RemoteException {
                Parcel parcelSend = Parcel.obtain();
                Parcel parcelReceive = Parcel.obtain();
                String result;
                try {
                    parcelSend.writeInterfaceToken("com.android.creator.IdsSupplier");
                    remote.transact(4, parcelSend, parcelReceive, 0);
                    parcelReceive.readException();
                    result = parcelReceive.readString();
                } finally {
                    parcelReceive.recycle();
                    parcelSend.recycle();
                }
                return result;
            }
        }
    }

    boolean isSupported() throws RemoteException;

    /**
     * Id fetch api.
     *
     * @param id id name to query.
     */
    String queryIdValue(String id) throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;
}
