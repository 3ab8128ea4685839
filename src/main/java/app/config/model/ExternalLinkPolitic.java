package app.config.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

/**
 * A custom link rule: URLs matching urlPattern are opened with politic.
 */
public final class ExternalLinkPolitic {
    public final Regex urlPattern;
    public final LinkPolicy politic;

    public ExternalLinkPolitic(Regex urlPattern, LinkPolicy politic) {
        Intrinsics.checkNotNullParameter(urlPattern, "urlPattern");
        Intrinsics.checkNotNullParameter(politic, "politic");
        this.urlPattern = urlPattern;
        this.politic = politic;
    }

    // Regex has no value equality of its own, so rules compare by their pattern text.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Regex options are not compared; the same pattern text with different options counts as
        // equal.
        return (o instanceof ExternalLinkPolitic) && Intrinsics.areEqual(this.urlPattern.getPattern(), ((ExternalLinkPolitic) o).urlPattern.getPattern()) && this.politic == ((ExternalLinkPolitic) o).politic;
    }

    @Override
    public int hashCode() {
        // Uses the pattern text like equals, so two Regex objects built from the same text hash
        // equally.
        return this.urlPattern.getPattern().hashCode() * 31 + this.politic.hashCode();
    }

    @Override
    public String toString() {
        return "ExternalLinkPolitic(urlPattern=" + this.urlPattern + ", politic=" + this.politic + ")";
    }
}
