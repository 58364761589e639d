/*
 * Carries the fields that describe one stored recording and moves them through a Parcel as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and CREATOR rebuilds instances through that constructor. Some fields, such as coverPath,
 * description and source, have no setter or getter, so they are set only from a parcel and are
 * visible only in toString.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata of a local video.
 */
public class LocalVideo implements Parcelable {
    private String title;
    private String localPath;
    private String coverPath;
    /**
     * Size in bytes; VideoListAdapter.formatSize divides it by 1024 twice to show megabytes.
     */
    private long size;
    private long date;
    /**
     * -1 marks an unknown duration. VideoViewHolder.bind then reads the real duration from the
     * file once and stores it here.
     */
    private long durationMs = -1;
    private String simpleTitle;
    private String gamePkg;
    private String description;
    private String gameName;
    private String source;
    /**
     * These three default to empty strings on the no-arg constructor, but a parcel can still bring
     * back null for any string field.
     */
    private String type = "";
    private String videoWidth = "";
    private String videoHeight = "";

    public LocalVideo() {
    }

    /**
     * Height is read before width to match the write order; changing the order on only one side
     * would swap the two values.
     */
    public LocalVideo(Parcel parcel) {
        title = parcel.readString();
        localPath = parcel.readString();
        coverPath = parcel.readString();
        size = parcel.readLong();
        date = parcel.readLong();
        durationMs = parcel.readLong();
        simpleTitle = parcel.readString();
        gamePkg = parcel.readString();
        description = parcel.readString();
        gameName = parcel.readString();
        source = parcel.readString();
        type = parcel.readString();
        videoHeight = parcel.readString();
        videoWidth = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 23523566;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A field added here must be read at the same place in the parcel constructor, since a
        // parcel carries no field names.
        parcel.writeString(title);
        parcel.writeString(localPath);
        parcel.writeString(coverPath);
        parcel.writeLong(size);
        parcel.writeLong(date);
        parcel.writeLong(durationMs);
        parcel.writeString(simpleTitle);
        parcel.writeString(gamePkg);
        parcel.writeString(description);
        parcel.writeString(gameName);
        parcel.writeString(source);
        parcel.writeString(type);
        parcel.writeString(videoHeight);
        parcel.writeString(videoWidth);
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    @Override
    public String toString() {
        // Includes fields that have no getter; source is printed under the key "from".
        return "LocalVideo{" +
                "title='" + title + '\'' +
                ", localPath='" + localPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", size=" + size +
                ", date=" + date +
                ", durationMs=" + durationMs +
                ", simpleTitle='" + simpleTitle + '\'' +
                ", gamePkg='" + gamePkg + '\'' +
                ", description='" + description + '\'' +
                ", gameName='" + gameName + '\'' +
                ", from='" + source + '\'' +
                ", videoWidth='" + videoWidth + '\'' +
                ", videoHeight='" + videoHeight + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * simpleTitle is the name shown in the list and the value that the adapter's duplicate-name
     * check compares on rename. A successful rename sets it to the new name without the extension.
     */
    public String getSimpleTitle() {
        return simpleTitle;
    }

    public void setSimpleTitle(String simpleTitle) {
        this.simpleTitle = simpleTitle;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * The framework looks up this field to rebuild instances from a parcel.
     */
    public static final Creator CREATOR = new LocalVideoCreator();

}
