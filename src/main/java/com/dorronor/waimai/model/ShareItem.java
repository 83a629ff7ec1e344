package com.dorronor.waimai.model;

/**
 * What ShareDialog shares: a web page (url) with its title, description and picture, the logo
 * URL or, without one, the drawable resource rEImageRocs.
 */
public class ShareItem {
    private String logo;
    private String title;
    private String description;
    private String url;
    public int rEImageRocs;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setREImageRocs(int rEImageRocs) {
        this.rEImageRocs = rEImageRocs;
    }
}
