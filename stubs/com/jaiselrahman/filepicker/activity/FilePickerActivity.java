/*
 * Stand-in for the file picker library com.jaiselrahman.filepicker (FilePickerActivity), which is
 * not served here. It keeps the names the app calls (controller/activity/FrameEditingActivity).
 */
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Lists the images under the public Pictures and DCIM folders (newest first) and finishes with
 * RESULT_OK and the tapped one as "MEDIA_FILES" (an ArrayList of one MediaFile). Only the single
 * pick the app asks for is offered; back finishes with RESULT_CANCELED.
 */
public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private static final String[] IMAGE_EXTENSIONS = {
            ".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"
    };

    private final List<File> images = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.jaiselrahman.filepicker.b.a_2 configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new com.jaiselrahman.filepicker.b.a_2.a_3().a();
        }
        if (configs.showImages) {
            // This stub walks these two folders on disk itself, whereas the library lists media
            // through MediaStore queries, so the two can offer different files.
            findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    configs.skipZeroSizeFiles);
            findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    configs.skipZeroSizeFiles);
        }
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        List<String> names = new ArrayList<>();
        for (File image : images) {
            names.add(image.getParentFile().getName() + "/" + image.getName());
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });

        TextView emptyView = new TextView(this);
        emptyView.setText("No images found");
        emptyView.setGravity(Gravity.CENTER);

        FrameLayout root = new FrameLayout(this);
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        setContentView(root);
    }

    /**
     * The images listed, in list order.
     */
    public List<File> getImages() {
        return new ArrayList<>(images);
    }

    public ListView getListView() {
        return listView;
    }

    private void findImages(File root, boolean skipZeroSizeFiles) {
        Deque<File> folders = new ArrayDeque<>();
        folders.push(root);
        while (!folders.isEmpty()) {
            File[] files = folders.pop().listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.push(file);
                } else if (isImage(file) && !(skipZeroSizeFiles && file.length() == 0)) {
                    images.add(file);
                }
            }
        }
    }

    private static boolean isImage(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private void pick(File file) {
        ArrayList<com.jaiselrahman.filepicker.d.a_2> result = new ArrayList<>();
        result.add(new com.jaiselrahman.filepicker.d.a_2(file.getAbsolutePath()));
        Intent data = new Intent();
        data.putParcelableArrayListExtra(MEDIA_FILES, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
