/*
 * Maps campaign identifiers to file paths under two shared static directories and tells whether an
 * HTML campaign is already unpacked on disk. Both directories start null and must be assigned
 * before lookups, or the paths resolve relative to the process working directory.
 */
package app.inapp.network;

import java.io.File;

import ads.model.element.Campaign;
import ads.model.element.HtmlCampaign;
import app.diagnostics.Logger;

public class CampaignFileCache {

    public static final Logger logger = new Logger(CampaignFileCache.class);

    public static File zipDirectory = null;
    public static File campaignDirectory = null;

    public static File getCampaignDirectory(String fileName) {
        // Characters that are not letters, digits, '-', '_' or '.' become '_', so the name 'a/b c'
        // maps to 'a_b_c' and cannot name a subdirectory.
        String sanitizeName = fileName.replaceAll("[^a-zA-Z0-9-_\\.]", "_");
        File campaign = new File(campaignDirectory,sanitizeName);
        return campaign;
    }

    public static File getZipFile(String fileName) {
        String sanitizeName = fileName.replaceAll("[^a-zA-Z0-9-_\\.]", "_");
        File campaign = new File(zipDirectory,sanitizeName+".zip");
        return campaign;
    }

    /**
     * Campaigns that are not HtmlCampaign always count as cached; an HTML campaign needs its
     * directory and an index.html inside it.
     */
    public static boolean isCampaignCached(Campaign campaign) {
        if (campaign instanceof HtmlCampaign) {
            File campaignFile = getCampaignDirectory(campaign.identifier);
            if (!campaignFile.exists()) return false;

            String indexPath = campaignFile.getAbsolutePath() + "/" + "index.html";
            File indexFile = new File(indexPath);
            if (!indexFile.exists()) return false;
        }
        return true;
    }

}
