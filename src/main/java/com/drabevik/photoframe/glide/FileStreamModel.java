/*
 * Pairs an image's url, which serves as the cache and preference key, with the open stream that
 * its bytes are read from.
 */
package com.drabevik.photoframe.glide;

import java.io.FileInputStream;

public class FileStreamModel
{
    String url;
    FileInputStream stream;

    /**
     * Constructor: Create FileStreamModel
     */
    public FileStreamModel(String url, FileInputStream stream)
    {
        this.url = url;
        this.stream = stream;
    }
}
