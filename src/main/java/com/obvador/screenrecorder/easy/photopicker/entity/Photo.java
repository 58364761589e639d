package com.obvador.screenrecorder.easy.photopicker.entity;

/**
 * One image of the media store: its row id, file path and modification time in milliseconds.
 */
public class Photo {
    private int id;
    private String path;
    private int type;
    private long date;

    public Photo() {
    }

    public Photo(int id, String path, int type, long date) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Two photos are the same photo when their ids match, whichever load made them.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && ((Photo) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
