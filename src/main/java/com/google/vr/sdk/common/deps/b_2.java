/*
 * Binder base that attaches itself as the local interface for the given descriptor and handles
 * each incoming transaction in two steps: a routing and descriptor check, then an overridable
 * dispatch hook that returns false unless a subclass overrides it.
 */
package com.google.vr.sdk.common.deps;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int transactionId, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override // android.os.Binder
    public boolean onTransact(int transactionId, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The hook runs only when the first step returns false, so codes handled by the superclass
        // never reach it.
        return routeToSuperOrEnforceInterface(transactionId, data, reply, flags) || dispatchTransaction(transactionId, data, reply, flags);
    }

    protected boolean routeToSuperOrEnforceInterface(int transactionId, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range go to the system Binder handling
        if (transactionId > 16777215) {
            return super.onTransact(transactionId, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return false;
    }
}
