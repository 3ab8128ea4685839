/*
 * Names a script with a label and pairs its body with an execution setting. All three parts are
 * required and together decide the value's equality and hash.
 */
package app.config.model;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigScript {
    public final String label;
    public final ConfigScriptBody body;
    public final ConfigScriptExecution execution;

    /**
     * Any null argument throws before a field is assigned.
     */
    public ConfigScript(String label, ConfigScriptBody body, ConfigScriptExecution execution) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(execution, "execution");
        this.label = label;
        this.body = body;
        this.execution = execution;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ConfigScript) && Intrinsics.areEqual(this.label, ((ConfigScript) other).label) && Intrinsics.areEqual(this.body, ((ConfigScript) other).body) && Intrinsics.areEqual(this.execution, ((ConfigScript) other).execution);
        }
        return true;
    }

    /**
     * Computes (label * 31 + body) * 31 + execution, so the label is weighted by 961. A label of
     * "a" (hash 97) contributes 97 * 961 = 93217 to the total.
     */
    public int hashCode() {
        String labelValue = this.label;
        int result = (labelValue != null ? labelValue.hashCode() : 0) * 31;
        ConfigScriptBody bodyValue = this.body;
        result = (result + (bodyValue != null ? bodyValue.hashCode() : 0)) * 31;
        ConfigScriptExecution executionValue = this.execution;
        return result + (executionValue != null ? executionValue.hashCode() : 0);
    }

    public String toString() {
        return "ConfigScript(label=" + this.label + ", body=" + this.body + ", execution=" + this.execution + ")";
    }
}
