package com.lanmefen.lyricsvideostatusmaker.model;

/** One image of the device, and how many times it is in the current pick. */
public class ImageItem {
    public String imagePath;
    public String folderName;
    public int selectedCount;

    public String getPath() {
        return imagePath;
    }
}
