package com.Torverel.Player8846;

/**
 * One video of the device's media store: its file path and its title.
 */
public class Video {
    String path,title;

    public Video(String path, String title) {
        this.path = path;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }
}
