package com.bramevo.android.foundation.media.present;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.bramevo.android.foundation.media.contract.IAlbumBaseView;
import com.bramevo.android.foundation.media.model.GroupImageInfo;
import com.bramevo.android.foundation.media.model.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's data: its groups, shared by the grid and the group menu, and the items of the group
 * that is shown.
 */
public class AlbumBasePresenter {
    private static final List<GroupImageInfo> groups = new ArrayList<>();
    private static final List<MediaInfo> shownItems = new ArrayList<>();
    private static String shownGroupName;

    private final IAlbumBaseView view;

    public AlbumBasePresenter(IAlbumBaseView view) {
        this.view = view;
    }

    /** The media type of a video item. */
    public static int getVideoType() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public static int getGroupCount() {
        return groups.size();
    }

    public static GroupImageInfo getGroup(int position) {
        return groups.get(position);
    }

    /** The items of the group of that name; an empty list for an unknown name. */
    public static List<MediaInfo> getGroupMediaList(String name) {
        for (GroupImageInfo group : groups) {
            if (group.getName() != null && group.getName().equals(name)) {
                return group.getMediaList();
            }
        }
        return new ArrayList<>();
    }

    /** Shows the group's items in the grid. */
    public static void selectGroup(String name, List<MediaInfo> items) {
        shownGroupName = name;
        shownItems.clear();
        shownItems.addAll(items);
    }

    /** Ends the album with its result; a null result counts as done with nothing more to say. */
    public void finishWithResult(Intent data) {
        Activity activity = view.getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /** Lets go of the album's items. */
    public void release() {
        groups.clear();
        shownItems.clear();
        shownGroupName = null;
    }
}
