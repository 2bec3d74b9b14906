package com.lanmefen.lyricsvideostatusmaker;

/** One saved video: text is its path. */
public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
