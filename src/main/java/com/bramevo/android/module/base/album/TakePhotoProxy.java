package com.bramevo.android.module.base.album;

/**
 * Hands a photo taken in the short-video camera on to the module that asked for it, once that
 * module has installed itself.
 */
public class TakePhotoProxy {
    private static final TakePhotoProxy instance = new TakePhotoProxy();
    private ITakePhoto takePhoto;

    public static TakePhotoProxy getInstance() {
        return instance;
    }

    public void setTakePhoto(ITakePhoto takePhoto) {
        this.takePhoto = takePhoto;
    }

    public void onPhotoTaken(String path) {
        if (takePhoto != null) {
            takePhoto.onPhotoTaken(path);
        }
    }

    public interface ITakePhoto {
        void onPhotoTaken(String path);
    }
}
