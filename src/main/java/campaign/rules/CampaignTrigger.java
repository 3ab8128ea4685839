/*
 * Holds one counted condition: name, threshold, comparison and event.
 */
package campaign.rules;

public class CampaignTrigger {

  public String name;
  public int threshold;
  public Comparison comparator;
  public int count;
  public TriggerCondition event;
  public long id;
  
}
