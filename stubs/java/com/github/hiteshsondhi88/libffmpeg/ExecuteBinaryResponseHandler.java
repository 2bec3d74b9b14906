package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for FFmpeg-Android's execute response handler: override the callbacks you need; all
 * run on the main thread.
 */
public abstract class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String line) {
    }

    /** Exit code 0, with the whole output. */
    public void onSuccess(String output) {
    }

    /** Another exit code (or ffmpeg could not be started), with the whole output. */
    public void onFailure(String output) {
    }

    /** After success or failure. */
    public void onFinish() {
    }
}
