package com.github.hiteshsondhi88.libffmpeg;

/**
 * Stand-in for FFmpeg-Android's execute response handler (ExecuteBinaryResponseHandler): override
 * the callbacks you need; all run on the main thread.
 */
public abstract class d {
    /** onStart. */
    public void a() {
    }

    /** onProgress: one line of ffmpeg's output. */
    public void b(String line) {
    }

    /** onSuccess: exit code 0, with the whole output. */
    public void a(String output) {
    }

    /** onFailure: another exit code (or ffmpeg could not be started), with the whole output. */
    public void c(String output) {
    }

    /** onFinish: after success or failure. */
    public void b() {
    }
}
