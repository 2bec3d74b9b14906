package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpeg-Android's LoadBinaryResponseHandler: override the callbacks you need. */
public class LoadBinaryResponseHandler {
    /** No ffmpeg to run. */
    public void onFailure() {
    }

    /** ffmpeg is ready. */
    public void onSuccess() {
    }
}
