package app.config.model;

import k.r.c.f_2;

/**
 * Base for bar button icons.
 */
public abstract class BarButtonIcon {
    public BarButtonIcon(f_2 marker) {
    }
}
