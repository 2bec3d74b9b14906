package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stand-in for FFmpeg-Android's FFmpegCommandAlreadyRunningException: a command is still running. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
