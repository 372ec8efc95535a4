package com.pririra.launcher.jsg;

import android.os.Parcel;
import android.os.Parcelable;

import app.launcher.ImageDataCreator;

public class ImageData implements Parcelable {
    private long imageId;
    private String filePath;

    public ImageData(Parcel in) {
        imageId = in.readLong();
        filePath = in.readString();
    }

    public ImageData() {
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getImageId() {
        return imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imageId);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageData> CREATOR =  new ImageDataCreator();

}
