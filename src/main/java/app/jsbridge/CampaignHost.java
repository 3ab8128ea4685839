/*
 * Gives a bridge the campaign's id and type, and a way to close its view.
 */
package app.jsbridge;

import ads.model.element.Campaign;

public interface CampaignHost {

  void close();

  String getCampaignId();

  Campaign.CampaignType getConfig();
}
