package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpeg-Android's LoadBinaryResponseHandler: override the callbacks you need. */
public class LoadBinaryResponseHandler {
    /** onFailure: no ffmpeg to run. */
    public void c() {
    }

    /** onSuccess: ffmpeg is ready. */
    public void d() {
    }
}
