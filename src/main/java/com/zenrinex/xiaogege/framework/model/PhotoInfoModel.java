/*
 * Describes a picked image or video and moves it between Android components as a Parcelable:
 * writeToParcel flattens the eleven fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.zenrinex.xiaogege.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bramevo.android.framework.annotations.NotProguard;

@NotProguard
public class PhotoInfoModel implements Parcelable {

  public String mImagePath;
  public String mPid;
  public boolean mSelect;
  public int media_type;
  public int realIndex;
  public long mId;
  public String mVideoPath;
  public long mVideoTime;
  public long mSize;
  public int width;
  public int height;

  public PhotoInfoModel() {}

  /**
   * Reads must mirror writeToParcel exactly; realIndex comes after mSize here rather than in
   * declaration order, and any added field must go at the same position in both methods or every
   * later value is misread.
   */
  public PhotoInfoModel(Parcel in) {

    mImagePath = in.readString();
    mPid = in.readString();
    mSelect = in.readInt() == 1; // 1 为 true
    media_type = in.readInt();
    mId = in.readLong();
    mVideoPath = in.readString();
    mVideoTime = in.readLong();
    mSize = in.readLong();
    realIndex = in.readInt();
    width = in.readInt();
    height = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel out, int flag) {
    out.writeString(mImagePath);
    out.writeString(mPid);
    out.writeInt(mSelect ? 1 : 0); // 1 为 true
    out.writeInt(media_type);
    out.writeLong(mId);
    out.writeString(mVideoPath);
    out.writeLong(mVideoTime);
    out.writeLong(mSize);
    out.writeInt(realIndex);
    out.writeInt(width);
    out.writeInt(height);
  }

  public static final Parcelable.Creator<PhotoInfoModel> CREATOR =
      new Parcelable.Creator<PhotoInfoModel>() {
        @Override
        public PhotoInfoModel createFromParcel(Parcel source) {
          return new PhotoInfoModel(source);
        }

        @Override
        public PhotoInfoModel[] newArray(int size) {
          return new PhotoInfoModel[size];
        }
      };
  /** 返回 CREATOR */
  public static Creator<PhotoInfoModel> getCREATOR() {
    return CREATOR;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no field holds a file descriptor.
    return 0;
  }
}
