/*
 * A fixed array of nine integer attribute ids, kept in this order.
 */
package app.ui.navigation;

public final class NavigationAttrs {
    public static final int[] attrs = new int[]{2130968576, 2130968739, 2130968740, 2130968741, 2130968795, 2130968911, 2130969120, 2130969175, 2130969259};
}
