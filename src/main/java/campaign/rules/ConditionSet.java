/*
 * Holds a list of trigger conditions joined by one logical operator.
 */
package campaign.rules;

import java.util.List;

public class ConditionSet {

  public LogicalOperator operator;
  public List<TriggerCondition> events;
  public long id;

}
