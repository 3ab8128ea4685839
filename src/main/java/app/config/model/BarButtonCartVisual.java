package app.config.model;

import k.r.c.f_2;

/**
 * Base for cart visuals; subclasses store and report their own alignment.
 */
public abstract class BarButtonCartVisual {
    public BarButtonCartVisual(BarButtonAlignment type, f_2 marker) {
    }

    public abstract BarButtonAlignment getType();
}
