/*
 * Fills the album's photo and video grid from an IAlbumBaseCallback, which supplies the item
 * count, each MediaInfo, the context and the selection rules. Binding loads a thumbnail for each
 * cell. Videos get a duration overlay and pictures get a select box, and cells that can't be
 * chosen under the current selection count are dimmed. Tapping a cell's image goes to onItemClick.
 * Tapping a picture's select box toggles its selected flag through removeSelected or canSelect and
 * then rebinds the whole grid.
 */
package com.bramevo.android.foundation.media.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.foundation.media.R;
import com.bramevo.android.foundation.media.contract.IAlbumBaseCallback;
import com.bramevo.android.foundation.media.model.MediaInfo;
import com.bramevo.android.foundation.media.present.AlbumBasePresenter;
import com.bramevo.android.foundation.media.utils.ThumbLoader;
import com.bramevo.android.foundation.media.utils.Tools;
import com.bramevo.android.foundation.media.utils.ViewUtils;

public class AlbumBaseAdapter extends RecyclerView.Adapter {
    private static final String TAG = "AlbumBaseAdapter";
    private IAlbumBaseCallback callback;


    public AlbumBaseAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Every cell uses the same layout whatever the viewType, inflated with the callback's
        // context.
        View view = LayoutInflater.from(callback.getContext()).inflate(R.layout.select_file_item_v, null);
        vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items are fetched from the callback by position on every bind, so the adapter keeps no
        // list of its own.
        final MediaInfo info = callback.getMediaInfo(position);
        ViewHolder vh = (ViewHolder) holder;
        if (vh != null) {
            vh.bind(info, position);
        }
    }

    @Override
    public int getItemCount() {
        return callback.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot, not the media item.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout selectItemView;
        public AutoAttachRecyclingImageView headerView;
        public ImageView selectView;               //选择控件
        public RelativeLayout videoTypeCoverView;  //视频遮罩
        public TextView timeView;     //视频播放的时长

        public ViewHolder(View itemView) {
            super(itemView);
            selectItemView = itemView.findViewById(R.id.vr_select_item_v);
            headerView = itemView.findViewById(R.id.vr_header_view);
            selectView = itemView.findViewById(R.id.vr_select_view);
            videoTypeCoverView = itemView.findViewById(R.id.vr_video_type_cover_v);
            timeView = itemView.findViewById(R.id.tv_video_time);
        }

        public void bind(final MediaInfo info, final int position) {
            if (null != info) {
                LoadOptions options = new LoadOptions();
                options.defaultImageResId = R.drawable.defaultpicture;
                options.failImageResId = R.drawable.defaultpicture;
                // Thumbnails are requested as a square a quarter of the screen width on each side.
                // For example, a 1080 px wide screen gives 270×270, one cell of the fragment's
                // four-column grid.
                int width = callback.getContext().getResources().getDisplayMetrics().widthPixels >> 2;
                options.setSize(width, width);
                options.thumbnail = true;
                options.printErrorLog = false;
                ThumbLoader.getInstance().loadThumb(info, headerView, options);
                // Videos get the cover and duration text and no select box; pictures get the
                // select box and no cover.
                if (info.mediaType == AlbumBasePresenter.getVideoType()) {
                    // 视频
                    selectView.setVisibility(View.GONE);
                    videoTypeCoverView.setVisibility(View.VISIBLE);
                    timeView.setText(Tools.formatDuration(info.duration));
                } else {
                    // 图片
                    selectView.setVisibility(View.VISIBLE);
                    videoTypeCoverView.setVisibility(View.GONE);
                }

                // The listener captures this bind's position and info, so each rebind installs a
                // fresh one for the cell's current item.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onItemClick(position, info);
                    }
                });
                // With nothing selected, every cell stays opaque and unchecked. In single choice,
                // only the selected picture stays opaque and checked and every other cell drops to
                // 0.5. In multiple choice, pictures stay opaque (checked if selected) and videos
                // dim. For example, in multiple choice with two pictures picked, all pictures are
                // opaque, those two are checked, and each video is at 0.5.
                final int selectAvailableCount = callback.getSelectedCount();
                boolean alpha = true;
                boolean selected = false;
                if (selectAvailableCount > 0) {
                    if (callback.isSingleChoice()) {
                        if (info.mediaType != AlbumBasePresenter.getVideoType() && info.selected) {
                            selected = true;
                        } else {
                            alpha = false;
                        }
                    } else if (info.mediaType != AlbumBasePresenter.getVideoType()) {
                        if (info.selected) {
                            selected = true;
                        }
                    } else {
                        alpha = false;
                    }
                }
                selectItemView.setAlpha(alpha ? 1.0f : 0.5f);

                // Only pictures get a select box listener, so videos can't be toggled from the
                // grid.
                if (info.mediaType != AlbumBasePresenter.getVideoType()) {
                    selectView.setSelected(selected);
                    selectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deselecting clears the flag and reports it. Selecting happens only
                            // when canSelect accepts the item, and only then do the animation and
                            // the flag change take place.
                            if (info.selected) {
                                info.selected = false;
                                callback.removeSelected(info);
                            } else {
                                if (callback.canSelect(info, position)) {
                                    ViewUtils.startSelectAnimation(selectView);
                                    info.selected = true;
                                }
                            }
                            // The whole grid is rebound because a change in selection count can
                            // change the alpha and checked state of every cell, not just this one.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }
}
