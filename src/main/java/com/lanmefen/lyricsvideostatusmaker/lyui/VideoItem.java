/*
 * Holds one video's listing data as plain strings, filled through setters and read by
 * VideoListAdapter, which shows the name, thumbnail and views of each item in its video rows.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

public class VideoItem {


    /**
     * Every field is public, so callers can read or write it directly as well as through the
     * accessors; no setter checks, trims or converts its value.
     */
    public String videoId;
    public String name;
    public String thumbnail;
    public String description;
    public String path;
    public String url;
    /**
     * Views, date, size and duration are kept as text exactly as set, with no parsing into numbers
     * or dates.
     */
    public String views;
    public String date;
    public String size;
    public String duration;

    public String getName() {
        return name;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setPath(String p) {
        this.path = p;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setName(String s) {
        this.name = s;
    }

    public String getDescription() {
        return description;
    }

    public void setThumbnail(String s) {
        this.thumbnail = s;
    }

    public String getViews() {
        return views;
    }

    public void setVideoId(String s) {
        this.videoId = s;
    }

    public void setDescription(String s) {
        this.description = s;
    }

    public void setDate(String s) {
        this.date = s;
    }

    public void setViews(String s) {
        this.views = s;
    }

    public void setSize(String s) {
        this.size = s;
    }

    public void setUrl(String s) {
        this.url = s;
    }

}
