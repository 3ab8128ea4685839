/*
 * Binder interface that declares nothing beyond IInterface's asBinder.
 */
package app.ipc;

import android.os.IInterface;

public interface IResultCallback extends IInterface {
}
