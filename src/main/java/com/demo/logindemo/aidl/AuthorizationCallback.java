/*
 * Carries one call, showResult with a result map, across processes over Binder. Stub.asInterface
 * takes an IBinder and returns the local object if it lives in the same process, or a Proxy if it
 * does not. Proxy.showResult writes the descriptor token and the map into a Parcel and sends
 * transaction 1. On the receiving side, Stub.onTransact checks the token, reads the map back and
 * calls the concrete showResult.
 */
package com.demo.logindemo.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface AuthorizationCallback extends android.os.IInterface {
    void showResult(Map map) throws RemoteException;

    abstract public static class Stub extends Binder implements com.demo.logindemo.aidl.AuthorizationCallback {
        private static final String DESCRIPTOR = "com.demo.logindemo.aidl.AuthorizationCallback";

        /**
         * Proxy and onTransact must share this code; a mismatch sends calls to the Binder default
         * handling instead.
         */
        static final int TRANSACTION_showResult = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so callers
            // in the same process skip parceling.
            this.attachInterface((android.os.IInterface) this, DESCRIPTOR);
        }

        public static com.demo.logindemo.aidl.AuthorizationCallback asInterface(IBinder obj) {
            com.demo.logindemo.aidl.AuthorizationCallback callback;
            // A null binder gives a null callback rather than a Proxy.
            if (obj == null) {
                callback = null;
            } else {
                IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && (localInterface instanceof com.demo.logindemo.aidl.AuthorizationCallback))
                    callback = (com.demo.logindemo.aidl.AuthorizationCallback) localInterface;
                else
                    callback = new Proxy(obj);
            }
            return callback;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public 		boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_showResult: {
                    data.enforceInterface(DESCRIPTOR);
                    // The map is unparceled with this class's loader, so value classes it knows
                    // can be resolved.
                    ClassLoader cl = getClass().getClassLoader();
                    Map _arg0;
                    _arg0 = data.readHashMap(cl);
                    this.showResult(_arg0);
                    // Writes the success marker that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.demo.logindemo.aidl.AuthorizationCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 第三方应用授权回调接口*
             */
            @SuppressWarnings("rawtypes")
            @Override
            public void showResult(Map map) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(map);
                    // Flag 0 makes the call wait for the reply, so readException can rethrow a
                    // remote error.
                    mRemote.transact(Stub.TRANSACTION_showResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
