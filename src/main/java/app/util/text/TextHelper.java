/*
 * Static helpers for building strings, logging warnings and running several SQL statements in
 * turn; each performs one fixed sequence of calls and keeps no state.
 */
package app.util.text;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.fragment.app.Fragment;

public class TextHelper {

    public static float scaleValue(float value, float domainMin, float scale, float range) {
        // Linear mapping: subtract domainMin, multiply by scale, add range; value 5, domainMin 2,
        // scale 3, range 1 gives (5 - 2) * 3 + 1 = 10.
        return (value - domainMin) * scale + range;
    }

    public static int lengthWithOffset(String str, int offset) {
        // String.valueOf turns null into "null", so null gives 4 plus offset instead of throwing.
        return String.valueOf(str).length() + offset;
    }

    public static StringBuilder concatToBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static StringBuilder concatThreeToBuilder(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static void logWarning(int capacity, String a, String b, String tag) {
        // capacity only sizes the builder's first buffer; the message is still the plain
        // concatenation.
        String message = new StringBuilder(capacity).append(a).append(b).toString();
        Log.w(tag, message);
    }

    public static void logWarningWithTag(int capacity, String a, String b, String c, String tag) {
        String message = new StringBuilder(capacity).append(a).append(b).append(c).toString();
        Log.w(tag, message);
    }

    public static void execAll(SQLiteDatabase db, String s1, String s2, String s3, String s4) {
        // Statements run in this order as separate execSQL calls; if one throws, later ones do not
        // run, and earlier ones are not undone here.
        db.execSQL(s1);
        db.execSQL(s2);
        db.execSQL(s3);
        db.execSQL(s4);
    }

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatWithFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment is rendered through string concatenation, so null appears as "null".
        return prefix + fragment + suffix;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendAndBuild(StringBuilder builder, String part1, String part2) {
        // Appends to the caller's builder, so the builder still holds both parts after the call.
        builder.append(part1);
        builder.append(part2);
        return builder.toString();
    }

    public static StringBuilder newBuilderFrom(String value) {
        return new StringBuilder().append(value);
    }
}
