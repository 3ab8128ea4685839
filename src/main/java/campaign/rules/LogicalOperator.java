/*
 * Joins two boolean results by "and" or "or". fromValue matches the label case-insensitively and
 * returns null for any other text, including null.
 */
package campaign.rules;

public enum LogicalOperator {

  AND("and", true),
  OR("or", false);
  public final String label;
  public final boolean exclusive;

  LogicalOperator(String label, boolean exclusive) {
    this.label = label;
    this.exclusive = exclusive;
  }

  public static LogicalOperator fromValue(String value) {
    for (LogicalOperator op : values()) {
      if (op.label.equalsIgnoreCase(value)) {
        return op;
      }
    }

    return null;
  }

  public boolean combine(boolean left, boolean right) {
    switch (this) {
      case AND:
        return left && right;
      case OR:
      default:
        return left || right;
    }
  }

}
