/*
 * Plain data holder for one RSS item, filled field by field by RSSParser; any element missing from
 * the item leaves its field null.
 */
package com.jalvivia.cleomodsforgtasaandroid.models.rss;

public class RSSEntry {
    private String title;
    private String link;
    private String description;
    /**
     * Kept as the raw text of the pubDate element, not parsed into a date.
     */
    private String pubDate;

    public RSSEntry() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

}
