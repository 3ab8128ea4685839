/*
 * Resolves an AppCompatActivity by reading the static CurrentActivityHolder.diCurrentActivity
 * field when called as a two-argument function. Both arguments, scope and parameters, are ignored.
 */
package app.di.definitions;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// returns the *current* activity, reading it again on each call
public final class CurrentActivityResolver extends Lambda implements Function2 {
    public static final CurrentActivityResolver INSTANCE = new CurrentActivityResolver();

    public CurrentActivityResolver() {
        super(2);
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        AppCompatActivity activity = CurrentActivityHolder.diCurrentActivity;
        // An unset field raises UninitializedPropertyAccessException naming diCurrentActivity
        // instead of returning null.
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("diCurrentActivity");
        }
        return activity;
    }
}
