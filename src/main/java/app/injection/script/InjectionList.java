package app.injection.script;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered injections that belong to one stage (a section index, or -1 before login).
 */
public final class InjectionList {

    public final List<Injection> injections = new ArrayList<Injection>();

    public void add(Injection injection) {
        injections.add(injection);
    }

    public void addAll(List<? extends Injection> injections) {
        this.injections.addAll(injections);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter this stage's injections.
     */
    public List<Injection> getItems() {
        return injections;
    }
}
