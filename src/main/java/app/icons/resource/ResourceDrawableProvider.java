/*
 * Loads drawables from the app's resources through AppCompatResources, either directly by id or by
 * a file-style name that is first normalised and mapped to an id. Both paths throw
 * NullPointerException instead of returning null when no drawable comes back.
 */
package app.icons.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import util.logging.Logger;

public final class ResourceDrawableProvider implements DrawableProvider {
    public final Context context;

    public ResourceDrawableProvider(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }

    @Override
    public Drawable getDrawable(final int resId) {
        // AppCompatResources can return null, and that case is turned into an exception below, so
        // callers never receive null.
        final Drawable resolved = AppCompatResources.getDrawable(this.context, resId);
        if (resolved == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(resolved, "AppCompatResources.getDrawable(context, id)!!");
        return resolved;
    }

    @Override
    public Drawable findDrawable(final String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        final Context applicationContext = this.context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        // Logs the requested name, before normalisation, together with the package that is
        // searched.
        final StringBuilder message = new StringBuilder().append("Looking for ").append(name).append(" in ");
        Logger.log(message.append(applicationContext.getPackageName()).toString());
        final Resources resources = this.context.getResources();
        final Locale locale = Locale.ROOT;
        Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.ROOT");
        // drawables are looked up lower-case, whatever the device's language, and without the
        // .png extension
        final String lowerCase = name.toLowerCase(locale);
        Intrinsics.checkExpressionValueIsNotNull(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
        // This replace removes every ".png", not only a trailing one. For example, Home.PNG
        // becomes home.png after lower-casing and then home.
        final String nameEdit = StringsKt.replace(lowerCase, ".png", "", false);
        final Context packageContext = this.context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(packageContext, "context.applicationContext");
        final String packageName = packageContext.getPackageName();
        // getIdentifier returns 0 when this package has no drawable with that name.
        final int id = resources.getIdentifier(nameEdit, "drawable", packageName);
        final Drawable resolved = AppCompatResources.getDrawable(this.context, id);
        if (resolved == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkExpressionValueIsNotNull(resolved, "AppCompatResources.getDrawable(context, id)!!");
        return resolved;
    }
}
