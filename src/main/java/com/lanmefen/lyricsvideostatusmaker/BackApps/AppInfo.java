package com.lanmefen.lyricsvideostatusmaker.BackApps;

/**
 * One entry of the APPS list from the ads config: name, logo URL and store link.
 */
public class AppInfo {

    String appName;
    String logoLink;
    String appLink;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLogoLink() {
        return logoLink;
    }

    public void setLogoLink(String logoLink) {
        this.logoLink = logoLink;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
