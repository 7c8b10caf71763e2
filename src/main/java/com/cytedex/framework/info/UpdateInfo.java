/*
 * A mutable holder with public fields and no behaviour; callers fill it in field by field.
 */
package com.cytedex.framework.info;

/**
 * The app config row that Platform.fetchConfig reads.
 */
public class UpdateInfo {
    public String appId;
    public String nextAppId;
    public String developer;
    public boolean forceUpdate;
    public boolean askRating;
    public boolean dismissible;
    public String privacyPolicy;
}
