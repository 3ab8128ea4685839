/*
 * Parcelable callback that travels as a binder. Writing it to a parcel publishes a LocalReceiver
 * stub. Reading it back yields that stub when it is in the same process, or a Proxy otherwise.
 * Incoming results reach onReceiveResult, which does nothing unless a subclass overrides it.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new Creator() {
        @Override public Object createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override public Object[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    public IResultReceiver callback;

    public class LocalReceiver extends IResultReceiver.Stub {
        /**
         * Captures the enclosing ResultReceiver so the stub can forward incoming results to it.
         */
        final ResultReceiver receiver = ResultReceiver.this;
    }

    public ResultReceiver(Parcel in) {
        IBinder binder = in.readStrongBinder();
        IResultReceiver receiver;
        // A null binder in the parcel leaves callback null.
        if (binder == null) {
            receiver = null;
        } else {
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            receiver = local != null && local instanceof IResultReceiver ? (IResultReceiver) local : new IResultReceiver.Stub.Proxy(binder);
        }
        this.callback = receiver;
    }

    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The lock guards the lazy creation, so concurrent writes share one LocalReceiver and
        // publish the same binder.
        synchronized (this) {
            if (this.callback == null) {
                this.callback = new LocalReceiver();
            }
            out.writeStrongBinder(this.callback.asBinder());
        }
    }
}
