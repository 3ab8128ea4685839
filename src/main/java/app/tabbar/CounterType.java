/*
 * Cart badge modes; ExporterPresenter.updateBadges switches on their ordinals, so their order
 * matters.
 */
package app.tabbar;

public enum CounterType {
    NO,
    NON_ZERO_ONLY,
    SHOW_ZERO
}
