/*
 * Rebuilds LocalVideo objects from a parcel through LocalVideo's parcel constructor and creates
 * typed arrays of them; LocalVideo.CREATOR holds an instance.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.os.Parcel;
import android.os.Parcelable;

final class LocalVideoCreator implements Parcelable.Creator {
    @Override
    public LocalVideo createFromParcel(Parcel parcel) {
        return new LocalVideo(parcel);
    }

    @Override
    public LocalVideo[] newArray(int size) {
        return new LocalVideo[size];
    }
}
