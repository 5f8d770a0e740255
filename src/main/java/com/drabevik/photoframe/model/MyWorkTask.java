/*
 * Lists the files in a folder under the public DCIM directory, newest first by the timestamp in
 * their names, and hands the paths to listeners. loadWorks starts a thread that runs loadMyWorks.
 * That method refills imageList through loadAllImages and getAllFiles, copies it and posts the
 * copy to each listener through the Handler. Listeners get onEmptyWorks when the folder holds
 * nothing and onWorkItemLoaded otherwise.
 */
package com.drabevik.photoframe.model;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MyWorkTask extends ObservableTask<MyWorkTask.Listener> {

    private Handler mHandler;
    /**
     * Name endings used by the sort. Entries at index 1 and 2 are read, so at least three must be
     * given.
     */
    private String[] imageFormat;
    private String folderName;
    /**
     * Reused between loads; it is refilled only inside the synchronized loadMyWorks.
     */
    private List<String> imageList;

    public MyWorkTask(Handler mHandler, String folderName, String... imageFormat) {
        this.mHandler = mHandler;
        this.folderName = folderName;
        this.imageFormat = imageFormat;
    }

    /**
     * Returns every entry of the directory, files and subfolders alike, with no filter on format,
     * sorted newest first. A null directory, or one whose list() is null as for a missing folder
     * or a read error, gives an empty list.
     */
    private List<File> getAllFiles(File parentDirectory) {
        List<File> fileList = new ArrayList<>();
        if (parentDirectory == null || parentDirectory.list() == null) {
            return fileList;
        }

        for (String name: parentDirectory.list()) {
            fileList.add(new File(parentDirectory, name));
        }

        // Strips a trailing imageFormat[1] or imageFormat[2] to get the millisecond time in the
        // name. It then compares the second file's time to the first's, which sorts in descending
        // order. For names 200 and 100 followed by imageFormat[1], 200 comes first. Names with
        // another ending, or whose prefix is not 1 to 18 digits, count as -1 and fall to the end.
        // The 18-digit limit keeps Long.parseLong from overflowing.
        Comparator<File> comparator = new Comparator<File>() {
            public int compare(File f1, File f2) {
                String date1 = "";
                if (f1.getName().endsWith(imageFormat[1])) {
                    date1 = f1.getName().substring(0, f1.getName().indexOf(imageFormat[1]));
                } else if (f1.getName().endsWith(imageFormat[2])) {
                    date1 = f1.getName().substring(0, f1.getName().indexOf(imageFormat[2]));
                }
                String date2 = "";
                if (f2.getName().endsWith(imageFormat[1])) {
                    date2 = f2.getName().substring(0, f2.getName().indexOf(imageFormat[1]));
                } else if (f2.getName().endsWith(imageFormat[2])) {
                    date2 = f2.getName().substring(0, f2.getName().indexOf(imageFormat[2]));
                }
                try {
                    Date l1 = new Date(date2.matches("\\d{1,18}") ? Long.parseLong(date2) : -1);
                    Date l2 = new Date(date1.matches("\\d{1,18}") ? Long.parseLong(date1) : -1);
                    return l1.compareTo(l2);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        };
        Collections.sort(fileList, comparator);
        return fileList;
    }

    private void loadAllImages(String location) {
        // The folder is created if missing, so a first run gets an empty list rather than a null
        // listing.
        File parentDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), location);
        try {
            parentDirectory.mkdirs();
        } catch (Exception e) {
        }

        parentDirectory.list();
        // Created on first use and cleared on later loads, so paths never pile up across calls.
        if (imageList == null) {
            imageList = new ArrayList<>();
        } else {
            imageList.clear();
        }
        List<File> files1 = getAllFiles(parentDirectory);

        for (File file: files1) {
            imageList.add(file.getAbsolutePath());
        }
    }

    private synchronized void loadMyWorks() {
        loadAllImages(folderName);
        // Listeners get a copy, so a later load that clears imageList cannot change what they were
        // handed.
        final List<String> works = new ArrayList<>(imageList);

        for (final Listener listener: getListeners()) {
             post(new Runnable() {
                 @Override
                 public void run() {
                     // The empty check runs per listener on the Handler's thread, and each
                     // listener gets one of the two callbacks.
                     if (works.isEmpty()) {
                         listener.onEmptyWorks();
                         return;
                     }
                     listener.onWorkItemLoaded(works);
                 }
             });
        }

    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * Returns at once. Each call starts a new thread, and the synchronized loadMyWorks makes
     * overlapping calls run in turn.
     */
    public void loadWorks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMyWorks();
            }
        }).start();
    }

    public interface Listener {
        void onWorkItemLoaded(List<String> imageList);

        void onEmptyWorks();
    }

}
