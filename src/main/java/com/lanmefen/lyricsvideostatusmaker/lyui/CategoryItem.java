/*
 * Plain data holder for one category: a key that the adapter passes to openCategory on a tap, a
 * title shown as text and an icon URL loaded as the image.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

public class CategoryItem {

    String key;
    String title;
    String iconUrl;


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

}
