/*
 * Maps the textual comparison symbols to operators; fromSymbol matches case-insensitively and
 * returns GREATER_THAN (">=") for any unknown or null symbol.
 */
package campaign.rules;

public enum Comparison {
  LESSER_THAN("<="),
  GREATER_THAN(">="),
  STRICT_LESSER_THAN("<"),
  STRICT_GREATER_THAN(">"),
  EQUAL("=");

  public final String symbol;

  Comparison(String symbol) {
    this.symbol = symbol;
  }

  public static Comparison fromSymbol(String value) {
    for (Comparison comparator : values()) {
      if (comparator.symbol.equalsIgnoreCase(value)) {
        return comparator;
      }
    }

    return GREATER_THAN;
  }
}
