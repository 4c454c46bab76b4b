/*
 * Backs the full-size preview pager, building each page on demand from the callback's MediaInfo at
 * that position. A video becomes the callback's video fragment and anything else a
 * PhotoDetailFragment.
 */
package com.bramevo.android.foundation.media.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.foundation.media.contract.IAlbumPreviewBaseCallback;
import com.bramevo.android.foundation.media.fragment.PhotoDetailFragment;
import com.bramevo.android.foundation.media.model.MediaInfo;
import com.bramevo.android.foundation.media.model.VideoDetailConfig;
import com.bramevo.android.foundation.media.present.AlbumPreviewBasePresenter;

/**
 * 显示大图的PagerAdapter
 */
public class AlbumPreviewBaseAdapter extends FragmentStatePagerAdapter {
    /**
     * Supplies the page count and items.
     */
    private IAlbumPreviewBaseCallback callback;

    @Override
    public int getCount() {
        return callback.getItemCount();
    }

    @Override
    public Fragment getItem(int position) {
        // A missing item still yields a page, a PhotoDetailFragment with a null path.
        final MediaInfo fileInfo = callback.getMediaInfo(position);
        if (fileInfo != null) {
            String imgPath = fileInfo.path;
            if (fileInfo.mediaType == AlbumPreviewBasePresenter.getVideoType()) {
                // Video pages play once in preview mode without looping, with delete, save and
                // share turned off. The thumbnail path is passed for the cover.
                VideoDetailConfig config = new VideoDetailConfig();
                config.videoPath = imgPath;
                config.thumbPath = fileInfo.thumbnailPath;
                config.showDelete = false;
                config.showSave = false;
                config.showShare = false;
                config.previewMode = true;
                config.loop = false;
                BaseFragment base = callback.createVideoFragment(config);
                return base;
            } else {
                return PhotoDetailFragment.newInstance(imgPath, null, false);
            }
        } else {
            return PhotoDetailFragment.newInstance(null, null, false);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Protected, so only subclasses can build it. They must pass a callback, since the page count
     * and every item come from it.
     */
    protected AlbumPreviewBaseAdapter(FragmentManager fragmentManager, IAlbumPreviewBaseCallback callback) {
        super(fragmentManager);
        this.callback = callback;
    }
}
