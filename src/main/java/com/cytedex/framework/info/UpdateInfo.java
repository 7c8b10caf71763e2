package com.cytedex.framework.info;

/**
 * The app config row that Platform.fetchConfig reads.
 */
public class UpdateInfo {
    public String version;
    public String url;
    public String message;
    public boolean forceUpdate;
    public boolean askRating;
    public boolean dismissible;
    public String link;
}
