package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririra.launcher.jsg.ImageData;

/**
 * Rebuilds ImageData from a parcel (ImageData.CREATOR).
 */
public class ImageDataCreator implements Parcelable.Creator<ImageData> {

	@Override
	public ImageData createFromParcel(Parcel in) {
		return new ImageData(in);
	}

	@Override
	public ImageData[] newArray(int size) {
		return new ImageData[size];
	}
}
