/*
 * Holds a list of triggers joined by one logical operator.
 */
package campaign.rules;

import java.util.List;

public class ConditionGroup {

  public LogicalOperator operator;
  public List<CampaignTrigger> conditions;
  public long id;
  
}
