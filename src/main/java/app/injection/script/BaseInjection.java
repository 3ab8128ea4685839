/*
 * Injection preset with an empty script and the default empty result handler.
 */
package app.injection.script;

public abstract class BaseInjection extends ResultInjection {

    public BaseInjection() {
        super("", null, 2);
    }
}
