package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stand-in for FFmpeg-Android's FFmpegNotSupportedException: ffmpeg cannot run on this device. */
public class FFmpegNotSupportedException extends Exception {
}
