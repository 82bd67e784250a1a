package com.cs.statistic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What StatisticsService shares with the other apps of the SDK: a value of its key_value table.
 * Written by hand in the form the aidl tool gives.
 */
public interface IStatisticsInterface extends IInterface {

    String getSharedValue(String key) throws RemoteException;

    abstract class Stub extends Binder implements IStatisticsInterface {

        /**
         * Stub and proxy must use this exact descriptor. The proxy writes it and the stub checks
         * it.
         */
        private static final String DESCRIPTOR = "com.cs.statistic.IStatisticsInterface";
        /**
         * Stub and proxy share this code. A second method would take FIRST_CALL_TRANSACTION + 1.
         */
        static final int TRANSACTION_getSharedValue = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStatisticsInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the stub itself is returned, so calls skip parceling.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStatisticsInterface) {
                return (IStatisticsInterface) local;
            }
            // For a remote binder, calls go through Proxy and can throw RemoteException.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_getSharedValue) {
                // This throws SecurityException when the caller's token does not match.
                data.enforceInterface(DESCRIPTOR);
                String result = getSharedValue(data.readString());
                // The write order must match the proxy's reads: the exception header first, then
                // the string.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            // Other codes go to Binder, which handles system transactions such as
            // INTERFACE_TRANSACTION.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IStatisticsInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getSharedValue(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    // Flags 0 make the call synchronous, so it waits for the reply.
                    mRemote.transact(TRANSACTION_getSharedValue, data, reply, 0);
                    // This rethrows an exception the remote side wrote into the reply.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // The parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
