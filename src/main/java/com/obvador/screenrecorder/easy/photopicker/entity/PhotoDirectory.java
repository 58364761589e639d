package com.obvador.screenrecorder.easy.photopicker.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of photos (or the "all photos" entry): its name, its path, its cover and its photos,
 * newest first.
 */
public class PhotoDirectory {
    private String name;
    private String path;
    private String coverPath;
    private List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    /**
     * The first photo added becomes the cover.
     */
    public void addPhoto(Photo photo) {
        if (photos.isEmpty()) {
            coverPath = photo.getPath();
        }
        photos.add(photo);
    }
}
