/*
 * Extracts a zip archive into a folder with zip4j, opening it with a password only when one is
 * given.
 */
package com.lanmefen.lyricsvideostatusmaker.util;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/** Unzips a downloaded template. */
public class ZipUtils {
    public static void unzip(String zipPath, String destDir, String password) throws ZipException {
        // An empty password opens the archive without one.
        try (ZipFile zipFile = password.isEmpty() ? new ZipFile(zipPath) : new ZipFile(zipPath, password.toCharArray())) {
            zipFile.extractAll(destDir);
        } catch (java.io.IOException e) {
            throw new ZipException(e);
        }
    }
}
