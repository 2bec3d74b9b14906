/*
 * Fills LyMainActivity's annotated view fields: the constructor looks up each id in source and
 * assigns it, and unbind clears them again. findRequiredViewAsType throws if a view is missing or
 * has the wrong type.
 */
package com.lanmefen.lyricsvideostatusmaker.lyui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mbit.particle.lyrics.videostatusmaker.R;

public class LyMainActivity_ViewBinding implements Unbinder {
  private LyMainActivity target;

  public LyMainActivity_ViewBinding(LyMainActivity target, View source) {
    this.target = target;

    // These five fields are the ones LyMainActivity's initScreen and later code read.
    target.categoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.categoryRecyclerView, "field 'categoryRecyclerView'", RecyclerView.class);
    target.categoryVideoRecyclerview = Utils.findRequiredViewAsType(source, R.id.categoryVideoRecyclerview, "field 'categoryVideoRecyclerview'", RecyclerView.class);
    target.iv_videostatus = Utils.findRequiredViewAsType(source, R.id.iv_videostatus, "field 'iv_videostatus'", ImageView.class);
    target.iv_rate = Utils.findRequiredViewAsType(source, R.id.iv_rate, "field 'iv_rate'", ImageView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
  }

  @Override
  public void unbind() {
    LyMainActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryRecyclerView = null;
    target.categoryVideoRecyclerview = null;
    target.iv_videostatus = null;
    target.iv_rate = null;
    target.iv_more = null;
  }
}
