package com.lanmefen.lyricsvideostatusmaker.adapter;

import android.view.View;

/** Tells a screen that an adapter's item was tapped, so it can refresh its other lists. */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
