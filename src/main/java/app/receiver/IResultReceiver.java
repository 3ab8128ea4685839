/*
 * Binder contract under the descriptor android.support.v4.os.IResultReceiver. Stub receives
 * transactions in the owning process, and Proxy wraps a binder that lives elsewhere.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    abstract class Stub extends Binder implements IResultReceiver {
        public static final int INIT_MARKER;

        static {
            INIT_MARKER = 0;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Code 1 carries a result: an int result code, then an int flag that is nonzero when a
            // Bundle follows. The stub passes both to its enclosing ResultReceiver through the
            // LocalReceiver cast.
            switch (i) {
                case 1:
                    parcel.enforceInterface("android.support.v4.os.IResultReceiver");
                    ((ResultReceiver.LocalReceiver) this).receiver.onReceiveResult(parcel.readInt(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
                    return true;
                // The interface transaction answers with the descriptor.
                case IBinder.INTERFACE_TRANSACTION:
                    parcel2.writeString("android.support.v4.os.IResultReceiver");
                    return true;
                default:
                    // Other codes fall back to Binder's default handling.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }
        public Stub() {
            // attachInterface lets queryLocalInterface return this stub in the same process, so
            // ResultReceiver's parcel constructor uses it directly instead of a Proxy.
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Keeps only the remote binder and returns it from asBinder; it declares no outgoing calls
         * of its own.
         */
        public static class Proxy implements IResultReceiver {
            public IBinder remote;
            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
