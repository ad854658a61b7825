package com.demo.logindemo.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Login provider's service ("com.demo.logindemo.aidl.IService"): a game registers its
 * AuthorizationCallback and the provider answers through it. Hand-written in the form aidl
 * generates, beside AuthorizationCallback.
 */
public interface AuthorizationService extends android.os.IInterface {
    void registerCallback(AuthorizationCallback callback) throws RemoteException;

    abstract public static class Stub extends Binder implements com.demo.logindemo.aidl.AuthorizationService {
        private static final String DESCRIPTOR = "com.demo.logindemo.aidl.AuthorizationService";

        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface((android.os.IInterface) this, DESCRIPTOR);
        }

        public static com.demo.logindemo.aidl.AuthorizationService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if ((localInterface != null) && (localInterface instanceof com.demo.logindemo.aidl.AuthorizationService)) {
                return (com.demo.logindemo.aidl.AuthorizationService) localInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    AuthorizationCallback _arg0 = AuthorizationCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.demo.logindemo.aidl.AuthorizationService {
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

            @Override
            public void registerCallback(AuthorizationCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
