/*
 * Shows the device's media-store images in a grid, grouped into albums by parent folder, and
 * returns the user's pick to the calling activity. onInitView builds the views and adapters and
 * starts a cursor loader. onLoadFinished turns each row into a PhotoInfoModel, fills an all-photos
 * album at index 0 plus one album per folder, and shows the all-photos album. In single-select
 * mode a tap returns one photo at once, or opens a further screen whose result is passed back. In
 * multi-select mode taps toggle mSelect flags, and the next button returns the selected items of
 * the current album. A background thumbnail task then rebuilds the all-photos list, keeping
 * selection flags by path.
 */
package com.zenrinex.xiaogege.framework.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bramevo.android.core.imagecache.ImageLoadEngine;
import com.bramevo.android.core.imagecache.MemoryRequest;
import com.bramevo.android.core.imagecache.RecyclingUtils;
import com.bramevo.android.foundation.media.model.MediaInfo;
import com.bramevo.android.foundation.media.utils.ThreadPoolHelper;
import com.bramevo.android.foundation.media.utils.ThumbLoader;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.framework.R;
import com.zenrinex.xiaogege.framework.model.PhotoAlbumModel;
import com.zenrinex.xiaogege.framework.model.PhotoInfoModel;
import com.zenrinex.xiaogege.framework.utils.AppUtils;
import com.zenrinex.xiaogege.framework.utils.FrameworkUiRouter;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.PopMenu;
import com.zenrinex.xiaogege.framework.view.TopActionBar;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the bottom buttons, the loader callbacks for the media cursor,
 * and a memory listener.
 */
public class PhotoSelectFragment extends SimpleFragment implements View.OnClickListener,  LoaderManager.LoaderCallbacks<Cursor>, MemoryRequest.MemoryListener {

    public final int maxSelectCount = 9;
    private final List<PhotoAlbumModel> albumList = new ArrayList<>();
    private TopActionBar topActionBar;
    private GridView gridView;
    private TextView nextButton;
    private TextView previewButton;
    private TextView selectedCountView;
    private View bottomView;
    private CommonAdapter photoAdapter;
    private PopMenu albumPopMenu;
    private CommonAdapter<PhotoAlbumModel> albumAdapter;
    /**
     * Stays null until the first load finishes, and updateSelectionState and getSelectedPhotos do
     * nothing useful while it is null. A folder album and the all-photos album hold the same
     * PhotoInfoModel objects, so a toggle in one shows in the other, until the thumbnail task
     * replaces the all-photos entries with new objects.
     */
    private PhotoAlbumModel currentAlbum = null;
    private String takePhotoPath;
    /**
     * Read from the arguments. A value of 1 sends a single-select tap to a further screen instead
     * of returning it directly.
     */
    private int selectFrom = 0;
    private boolean singleSelect = false;

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_photo_select;
    }

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Missing keys fall back to the Bundle defaults, 0 and false, which means multi-select
        // with direct return.
        selectFrom = args.getInt("photo_select_from");
        singleSelect = args.getBoolean("photo_select_single");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        topActionBar = (TopActionBar) rootView.findViewById(R.id.photo_select_top_bar_id);
        initTopBar();
        gridView = (GridView) rootView.findViewById(R.id.photo_select_gird_view);
        bottomView = rootView.findViewById(R.id.photo_select_bottom_view);
        nextButton = (TextView) rootView.findViewById(R.id.photo_select_next_btn);
        previewButton = (TextView) rootView.findViewById(R.id.photo_select_preview_btn);
        selectedCountView = (TextView) rootView.findViewById(R.id.photo_select_num_tv);
        // The bottom bar holds the next button, the preview button and the selected-count badge,
        // and only multi-select uses them.
        if (singleSelect) {
            bottomView.setVisibility(View.GONE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
        }
        initAdapters();
        gridView.setAdapter(photoAdapter);

        // Image loading is paused while the grid is dragged or flung and resumed when it settles,
        // so loads are only issued for cells that stay on screen.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        ImageLoadEngine.resume();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoadEngine.pause();
                        break;
                    case SCROLL_STATE_FLING:
                        ImageLoadEngine.pause();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        nextButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // 查询图片信息并加载
        getLoaderManager().initLoader(0, null, this);
    }

    private void initTopBar(){
        topActionBar.setTitleClickListener(new TopActionBar.OnTopBarTitleClickListener() {
            @Override
            public void onTitleClick(View v) {
                showAlbumMenu();
            }
        });
        topActionBar.setButtonClickListener(new TopActionBar.OnTopBarButtonClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Finishes without setting a result, so the caller gets whatever result was set
                // before, if any.
                getActivity().finish();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onCenterClick(View v) {

            }
        });
    }

    private void initAdapters() {
        photoAdapter = new CommonAdapter<PhotoInfoModel>(R.layout.item_photo_select_layout) {
            @Override
            public void convert(ViewHolder holder, final PhotoInfoModel photo, int position) {
                // Negative media types mark action cells rather than media: -1 is the take-photo
                // tile and -2 the take-video tile, and neither shows a selection marker.
                if (photo.media_type == -1) {
                    holder.setImageResource(R.id.item_photo_select_iv, R.drawable.icon_album_take_photo);
                    holder.setVisibility(R.id.item_photo_select_state_iv, View.GONE);
                } else if (photo.media_type == -2) {
                    holder.setImageResource(R.id.item_photo_select_iv, R.drawable.icon_album_take_video);
                    holder.setVisibility(R.id.item_photo_select_state_iv, View.GONE);
                } else {
                    // The file path is wrapped in the file scheme that the image engine loads
                    // from.
                    holder.setImageUrl(R.id.item_photo_select_iv, RecyclingUtils.Scheme.FILE.wrap(photo.mImagePath));
                    if(singleSelect){
                        holder.setVisibility(R.id.item_photo_select_state_iv, View.GONE);
                    }else{
                        holder.setVisibility(R.id.item_photo_select_state_iv, View.VISIBLE);
                        if(photo.mSelect){
                            holder.setImageResource(R.id.item_photo_select_state_iv, R.drawable.photo_selected_icon);
                        } else {
                            holder.setImageResource(R.id.item_photo_select_state_iv, R.drawable.photo_unselected_icon);
                        }
                    }
                }
                // The listener is set again on every bind because grid cells are recycled, so the
                // captured photo must be the one at this position.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 拍照
                        if (photo.media_type == -1) {
                            takePhoto();
                        // 拍视频
                        } else if (photo.media_type == -2) {
                            takeVideo();
                        // 选择照片或视频
                        } else {
                            // 单选
                            if(singleSelect){
                                // Request code 107 is matched in onActivityResult, which forwards
                                // that screen's result. Any other selectFrom returns the photo
                                // itself under "photo_info".
                                if(selectFrom == 1) {
                                    FrameworkUiRouter.openPhotoForResult(PhotoSelectFragment.this, selectFrom, photo.mImagePath, 107);
                                } else {
                                    // 返回到调用方
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("photo_info", photo);
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    getActivity().finish();
                                }
                            } else {
                                // 多选，点击item添加或取消选择
                                photo.mSelect = !photo.mSelect;
                                // Resetting the data makes the adapter redraw, so the toggled cell
                                // shows its new marker.
                                if(currentAlbum != null) {
                                    photoAdapter.setData(currentAlbum.getPhotoList());
                                }
                                updateSelectionState();
                            }
                        }
                    }
                });
            }
        };

        // Rows of the album popup. A tap makes that album current, rebinds the grid, recounts the
        // selection for the new album, sets the title and closes the popup.
        albumAdapter = new CommonAdapter<PhotoAlbumModel>(R.layout.item_album_select_layout) {
            @Override
            public void convert(ViewHolder holder, final PhotoAlbumModel album, int position) {
                holder.setImageUrl(R.id.item_album_select_img, RecyclingUtils.Scheme.FILE.wrap(album.topImagePath));
                holder.setText( R.id.item_album_select_name,album.folderName);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentAlbum = album;
                        photoAdapter.setData(currentAlbum.getPhotoList());
                        updateSelectionState();
                        topActionBar.setTitle(album.folderName);
                        albumPopMenu.hide();
                    }
                });
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo_select_next_btn) {
            returnSelectedPhotos();
        } else if (v.getId() == R.id.photo_select_preview_btn) {
            openPreview();
        }
    }

    /**
     * With nothing selected it returns and the screen stays open. updateSelectionState also
     * disables the next button in that case.
     */
    private void returnSelectedPhotos(){
        ArrayList<PhotoInfoModel> photoInfos = getSelectedPhotos();
        if (photoInfos.size() == 0) {
            return;
        }

        Intent resultIntent = new Intent();
        resultIntent.putParcelableArrayListExtra("photo_info_List", photoInfos);
        setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
    }

    /**
     * Only selectFrom is passed. The selected photos are not handed over here.
     */
    private void openPreview(){
        FrameworkUiRouter.openPhotoPreview(getActivity(), selectFrom);
    }

    @Override
    public boolean onBackPressed() {

        return super.onBackPressed();
    }

    private void showAlbumMenu(){
        // The popup is built once and reused. Its ListView shares albumAdapter, so albums set by a
        // later load appear without rebuilding it.
        if(albumPopMenu == null) {
            // 相册下拉框
            ListView listView = new ListView(getActivity());
            listView.setDivider(new ColorDrawable(0xFFCCCCCC));
            listView.setDividerHeight(1);
            listView.setAdapter(albumAdapter);
            albumPopMenu = new PopMenu(getContext(), listView);
        }

        albumPopMenu.show(topActionBar);
    }

    /**
     * Counts only the current album. For example, with two photos flagged the badge shows "2" and
     * the next button turns orange and enabled. With none flagged the badge is hidden and next is
     * greyed and disabled.
     */
    private void updateSelectionState(){
        if(currentAlbum == null){
            return;
        }

        List<PhotoInfoModel> selectList = getSelectedPhotos();
        boolean isSelectedPhotos = (selectList.size() > 0);
        if (isSelectedPhotos) {
            selectedCountView.setVisibility(View.VISIBLE);
            selectedCountView.setText(String.valueOf(selectList.size()));
            nextButton.setTextColor(getResources().getColor(R.color.common_orange));
            nextButton.setEnabled(true);
        } else {
            selectedCountView.setVisibility(View.GONE);
            nextButton.setTextColor(getResources().getColor(R.color.color_k));
            nextButton.setEnabled(false);
        }
    }

    /**
     * Scans the current album in list order, so the returned order follows the grid order, not the
     * order of tapping.
     */
    private ArrayList<PhotoInfoModel> getSelectedPhotos(){
        ArrayList<PhotoInfoModel> selectList = new ArrayList<>();
        if(currentAlbum == null){
            return selectList;
        }
        List<PhotoInfoModel> photoList = currentAlbum.getPhotoList();
        for (PhotoInfoModel photo : photoList) {
            if (photo.mSelect) {
                selectList.add(photo);
            }
        }
        return selectList;
    }

    private void takeVideo(){}

    private void takePhoto(){
        AppUtils.takePhoto(this, takePhotoPath);
    }

    /**
     * Only non-cancelled results that carry data are handled. For request 107 the intent is passed
     * on unchanged as this screen's result and the activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode != Activity.RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case 107:
                    setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without storage permission the screen closes, and a bare loader that never delivers
        // data is returned in place of the media query.
        if (!AppUtils.checkStoragePermission(getContext())) {
            getActivity().finish();
            return new Loader<Cursor>(getContext());
        }
        // The loading indicator shown here is hidden at the end of onLoadFinished.
        showLoading();
        return MediaStoreUtils.createMediaCursorLoader(getContext(), false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Clearing makes a repeated delivery rebuild every album from scratch. The all-photos
        // album is always added first, and later steps rely on it sitting at index 0.
        albumList.clear();
        final PhotoAlbumModel allImagesAlbum = new PhotoAlbumModel();
        allImagesAlbum.folderName = getResources().getString(R.string.all_photos);
        allImagesAlbum.setPhotoList(new ArrayList<>());
        albumList.add(allImagesAlbum);

        if (cursor != null) {
            int columnIndexData = -1;
            int columnMediaType = -1;
            int columnId = -1;
            int columnDuration = -1;
            int columnSize = -1;
            int columnWidth = -1;
            int columnHeight = -1;
            // Rewinds to before the first row so a cursor delivered again is read from its start.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // 获取 图片绝对路径
                columnIndexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String data = cursor.getString(columnIndexData);

                // 获取 媒体类型
                columnMediaType = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE);
                int mediaType = cursor.getInt(columnMediaType);

                columnId = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                long id = cursor.getLong(columnId);

                columnDuration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                long duration = cursor.getLong(columnDuration);

                columnSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                long size = cursor.getLong(columnSize);

                columnWidth = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH);
                int w = cursor.getInt(columnWidth);

                columnHeight = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT);
                int h = cursor.getInt(columnHeight);

                // 去除gif图片及媒体类型为3的文件
                if (!StringUtils.isBlank(data) && !data.contains(".gif") && mediaType != 3) {
                    // The parent folder's name is the album key: a file in a folder named Camera
                    // goes to the Camera album. When a path has no parent, getParentFile gives
                    // null, the call throws, and the row is skipped.
                    String parentName;// 父文件夹

                    try {
                        parentName = new File(data).getParentFile().getName();
                    } catch (Exception e) {
                        continue;
                    }

                    PhotoInfoModel photoInfo = new PhotoInfoModel();
                    photoInfo.mId = id;
                    photoInfo.media_type = mediaType;
                    photoInfo.mSize = size;
                    photoInfo.width = w;
                    photoInfo.height = h;
                    photoInfo.mImagePath = data;
                    int folderIndex = -1;
                    // Linear search by folder name over all albums, index 0 included. When a match
                    // is found the photo joins that album, otherwise a new album is appended.
                    for (int i = 0; i < albumList.size(); i++) {
                        if (StringUtils.equalsNonNull(albumList.get(i).folderName, parentName)) {
                            folderIndex = i;
                            break;
                        }
                    }

                    // 全部照片中添加一张照片
                    albumList.get(0).getPhotoList().add(photoInfo);
                    // 判断当前文件夹有没有，没有就创建
                    if (folderIndex >= 0) {
                        PhotoAlbumModel albumInfo = albumList.get(folderIndex);
                        albumInfo.getPhotoList().add(photoInfo);
                    } else {
                        PhotoAlbumModel albumInfo = new PhotoAlbumModel();
                        albumInfo.folderName = parentName;
                        albumInfo.getPhotoList().add(photoInfo);
                        albumList.add(albumInfo);
                    }
                }
            }
        }

        // The cover is each album's first photo, meaning the first matching row in cursor order.
        // An album with no photos keeps no cover path.
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).getPhotoList().size() > 0) {
                albumList.get(i).topImagePath = albumList.get(i).getPhotoList().get(0).mImagePath;// 取每个文件夹的第一张图片
            }
        }

        albumAdapter.setData(albumList);

        // After every load the all-photos album becomes current, whatever album was open before.
        currentAlbum = albumList.get(0);
        photoAdapter.setData(currentAlbum.getPhotoList());

        // 异步获取视频缩略图信息
        ThumbLoader.GetVideoThumsAsynctack videoThumsAsynctack =
                new ThumbLoader.GetVideoThumsAsynctack(new ThumbLoader.OnGetVideoThumsListener<MediaInfo>() {
                    @Override
                    public void onThumbsLoaded(List<MediaInfo> currentInfoList) {
                        // The callback may run off the main thread, so the list is moved to the
                        // main thread before it touches the models or the adapter.
                        Observable.just(currentInfoList)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<MediaInfo>>() {
                                    @Override
                                    public void accept(List<MediaInfo> datas) throws Exception {
                                        if(currentAlbum != null){
                                            // Replaces the "all photos" list with new model objects
                                            // built from the MediaInfo results. The current selected
                                            // flags are copied across, so selection survives the swap.
                                            List<PhotoInfoModel> photoInfos = convertToPhotoInfos(datas);
                                            // Flags are matched by image path and copied before
                                            // the old list is dropped. The grid is reset only if
                                            // all-photos is still the album on screen. Folder
                                            // albums keep their old objects.
                                            copySelection(allImagesAlbum.getPhotoList(), photoInfos);
                                            allImagesAlbum.setPhotoList(photoInfos);
                                            if(currentAlbum == allImagesAlbum){
                                                photoAdapter.setData(currentAlbum.getPhotoList());
                                            }
                                        }
                                    }
                                });
                    }
                }, buildMediaInfoList());
        // The MediaInfo list was built when the task was created, from the album current at that
        // moment, which is always all-photos right after a load.
        ThreadPoolHelper.getInstance().execute((Runnable) videoThumsAsynctack);
        hideLoading();
    }

    /**
     * 构造为子视频（或图片）数据列表
     */
    private List<MediaInfo> buildMediaInfoList() {
        // Returns an empty list when no album is current, and null when the album has no list.
        // Each photo is copied field by field, including its current selection flag.
        if(currentAlbum == null){
            return new ArrayList<>();
        }
        List<PhotoInfoModel> list = currentAlbum.getPhotoList();
        if(list != null) {
            List<MediaInfo> mediaInfoList = new ArrayList<>();
            for (PhotoInfoModel picInfo : list) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.height = picInfo.height;
                mediaInfo.id = picInfo.mId;
                mediaInfo.path = picInfo.mImagePath;
                mediaInfo.selected = picInfo.mSelect;
                mediaInfo.mediaType = picInfo.media_type;
                mediaInfo.videoPath = picInfo.mVideoPath;
                mediaInfo.size = picInfo.mSize;
                mediaInfo.duration = picInfo.mVideoTime;
                mediaInfo.width = picInfo.width;
                mediaInfoList.add(mediaInfo);
            }
            return mediaInfoList;
        } else {
            return null;
        }
    }

    /**
     * Field-by-field inverse of buildMediaInfoList. A null input gives an empty list, so the
     * all-photos album then becomes empty.
     */
    private List<PhotoInfoModel> convertToPhotoInfos(List<MediaInfo> datas){
        List<PhotoInfoModel> infos = new ArrayList<>();
        if(datas == null){
            return infos;
        }

        for (MediaInfo mediaInfo : datas) {
            PhotoInfoModel photoInfo = new PhotoInfoModel();
            photoInfo.height = mediaInfo.height;
            photoInfo.mId = mediaInfo.id;
            photoInfo.mImagePath = mediaInfo.path;
            photoInfo.mSelect = mediaInfo.selected;
            photoInfo.media_type = mediaInfo.mediaType;
            photoInfo.mVideoPath = mediaInfo.videoPath;
            photoInfo.mSize = mediaInfo.size;
            photoInfo.mVideoTime = mediaInfo.duration;
            photoInfo.width = mediaInfo.width;
            infos.add(photoInfo);
        }
        return infos;
    }

    /**
     * Builds a path-to-flag map from the old list. When a path appears twice, its last entry wins.
     * Entries in the new list with no matching path keep the flag they already carry.
     */
    private static void copySelection(List<PhotoInfoModel> from, List<PhotoInfoModel> to) {
        Map<String, Boolean> selected = new HashMap<>();
        for (PhotoInfoModel photo : from) {
            selected.put(photo.mImagePath, photo.mSelect);
        }
        for (PhotoInfoModel photo : to) {
            Boolean select = selected.get(photo.mImagePath);
            if (select != null) {
                photo.mSelect = select;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * The memory listener is registered only while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        MemoryRequest.getInstance().addMemoryListener(this);
    }

    /**
     * Removed again when the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        MemoryRequest.getInstance().removeMemoryListener(this);
    }

    /**
     * Also removed on destroy, so the singleton drops its reference even if onStart is never
     * reached again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MemoryRequest.getInstance().removeMemoryListener(this);
    }

    @Override
    public void onMemoryRequest() {
    }
}
