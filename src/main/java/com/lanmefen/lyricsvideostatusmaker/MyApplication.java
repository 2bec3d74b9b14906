/*
 * Sets up the app's working paths at start and keeps, in static fields, the state several screens
 * read and write between them. prepareImageSelection rebuilds the folder map from MediaStore and
 * marks each image with how many times it is already picked; addSelectedImage and
 * removeSelectedImage keep that count and the pick list in step. resetSelection clears the picks,
 * switches to lyrics mode and rebuilds the map, so picking starts from zero.
 */
package com.lanmefen.lyricsvideostatusmaker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanmefen.lyricsvideostatusmaker.util.FileUtils;
import com.lanmefen.lyricsvideostatusmaker.lyui.VideoItem;
import com.lanmefen.lyricsvideostatusmaker.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the state the screens share: the device's image folders (from MediaStore), the images
 * picked for a video, and the paths of the lyrics template being made.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before the application object is created.
     */
    private static MyApplication instance;

    /** The picked images, in video order. */
    public static ArrayList<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Folder name to its images, in the order the folders first appear in the newest-first query.
     */
    private static LinkedHashMap<String, ArrayList<ImageItem>> allFolders = new LinkedHashMap<>();
    /** 1 = lyrics video (a tap crops the image), 2 = photo video (a tap picks it). */
    public static int selectionMode = 2;
    public static int editPosition;
    public static boolean isImageRemoved;
    public static boolean keepFirstAndLast;
    /**
     * The output size, read when the video images are decoded and drawn in ImageCreatorService.
     */
    public static int videoWidth = 720;
    public static int videoHeight = 1280;
    public int minPosition = Integer.MAX_VALUE;
    private static String selectedFolder;

    public static VideoItem selectedVideo;
    public static int downloadState;
    public static String workDir;
    public static String downloadedFilePath;
    public static String downloadedFileName;
    public static String watermarkPath;
    public static String audioPath;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Work files go in the app's own external folder; finished videos go in a folder on shared
        // storage.
        workDir = new File(getExternalFilesDir(null), "work").getAbsolutePath();
        new File(workDir).mkdirs();
        audioPath = workDir + "/source.dat";
        FileUtils.videoFolder = new File(Environment.getExternalStorageDirectory(), "MBitVideo").getAbsolutePath();
        FileUtils.framePath = workDir + "/frame.png";
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static LinkedHashMap<String, ArrayList<ImageItem>> getAllFolders() {
        return allFolders;
    }

    public static ArrayList<ImageItem> getImagesByFolder(String folder) {
        ArrayList<ImageItem> images = allFolders.get(folder);
        // An unknown or null folder gives a fresh empty list that is not stored, so adding to it
        // changes nothing in the map.
        return images == null ? new ArrayList<ImageItem>() : images;
    }

    /** Reads the device's images from MediaStore, grouped by folder, and starts a new pick. */
    public void prepareImageSelection() {
        // A new map replaces the old one, so folder lists handed out earlier no longer belong to
        // the map.
        allFolders = new LinkedHashMap<>();
        selectedFolder = null;
        minPosition = Integer.MAX_VALUE;
        isImageRemoved = false;
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imagePath = cursor.getString(0);
            item.folderName = cursor.getString(1);
            // Counts are matched by path, so an image that is in the picks twice starts with
            // selectedCount 2.
            for (ImageItem picked : selectedImages) {
                if (picked.imagePath.equals(item.imagePath)) {
                    item.selectedCount++;
                }
            }
            if (!allFolders.containsKey(item.folderName)) {
                allFolders.put(item.folderName, new ArrayList<ImageItem>());
            }
            allFolders.get(item.folderName).add(item);
        }
        cursor.close();
    }

    /** Starts a lyrics-video pick: nothing picked, taps crop. */
    public void resetSelection() {
        // The picks are cleared before the map is rebuilt, so every image comes out of
        // prepareImageSelection with a count of zero.
        selectedImages.clear();
        selectionMode = 1;
        prepareImageSelection();
    }

    public String getSelectedFolder() {
        return selectedFolder;
    }

    public void setSelectedFolder(String folder) {
        selectedFolder = folder;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageItem item) {
        selectedImages.add(item);
        // The count lives on the item object, so the folder grid shows it only when the same
        // object from the folder map is passed in.
        item.selectedCount++;
    }

    public void removeSelectedImage(int position) {
        ImageItem item = selectedImages.remove(position);
        // remove returns the item that was at position, so its count drops along with it.
        item.selectedCount--;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
