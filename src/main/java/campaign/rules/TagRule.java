/*
 * Holds a named circular area given by centre coordinates and a radius.
 */
package campaign.rules;

import app.diagnostics.Logger;

public class TagRule {

  public static final Logger LOG = new Logger(TagRule.class);

  public String name;
  public double latitude;
  public double longitude;
  public int radius;

}
