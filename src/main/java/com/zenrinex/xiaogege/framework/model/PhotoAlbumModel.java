package com.zenrinex.xiaogege.framework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the photo picker: its name, the path of the picture shown on it, and its photos.
 */
public class PhotoAlbumModel {
    public String folderName;
    public String topImagePath;
    private List<PhotoInfoModel> photoList = new ArrayList<>();

    public List<PhotoInfoModel> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoInfoModel> photoList) {
        this.photoList = photoList == null ? new ArrayList<PhotoInfoModel>() : photoList;
    }
}
