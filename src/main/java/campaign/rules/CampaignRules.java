package campaign.rules;

import java.util.List;

public class CampaignRules {

  public boolean everyTime;
  public LogicalOperator operator;
  public List<ConditionGroup> conditionGroups;
  public List<TagRule> areas;
  public ConditionSet eventGroup;
  public long id;

  /**
   * Returns false whenever everyTime is unset. When it is set, returns true unless exactly one
   * group holds exactly one "app_launch_count" condition.
   */
  public boolean repeatsEveryTime() {
    if (everyTime) {
      if (conditionGroups != null && conditionGroups.size() == 1) {
        ConditionGroup onlyGroup = conditionGroups.get(0);
        boolean hasOnlyAppLaunch = onlyGroup.conditions.size() == 1
                && "app_launch_count".equals(onlyGroup.conditions.get(0).name);

        return !hasOnlyAppLaunch;
      }

      return true;
    } else {
      return false;
    }
  }
}
