package app.config.model;

import k.r.c.h_2;

/**
 * Immutable labelled script with its body and how it runs; all three fields are required.
 */
public final class ConfigScript {
    public final String label;
    public final ConfigScriptBody body;
    public final ConfigScriptExecution execution;

    public ConfigScript(String label, ConfigScriptBody body, ConfigScriptExecution execution) {
        h_2.f(label, "label");
        h_2.f(body, "body");
        h_2.f(execution, "execution");
        this.label = label;
        this.body = body;
        this.execution = execution;
    }

    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof ConfigScript) && h_2.a((Object) this.label, (Object) ((ConfigScript) other).label) && h_2.a((Object) this.body, (Object) ((ConfigScript) other).body) && h_2.a((Object) this.execution, (Object) ((ConfigScript) other).execution);
        }
        return true;
    }

    public int hashCode() {
        String labelValue = this.label;
        // 31-based fold: label first, then body, then execution; reordering fields changes hashes
        // but not equality.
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
