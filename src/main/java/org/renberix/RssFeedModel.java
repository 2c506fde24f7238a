package org.renberix;

/**
 * One RSS item as RSS_list_Adapter shows it: title, link, description and publication date.
 */
public class RssFeedModel {

    public String title;
    public String link;
    public String description;
    public String pubDate;
}
