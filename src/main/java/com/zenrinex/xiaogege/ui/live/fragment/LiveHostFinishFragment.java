/*
 * Shows the host's end-of-live summary screen: stats from a serialized close model, a blurred
 * avatar background, and a paged gift rank list for the ended room. onParseArguments reads the
 * model first, then onInitView binds the stats and builds the list and adapter, and onLoadData
 * asks for the first rank page. The pull listener, requestNextPage and the response callbacks
 * share the page counter and the hasMore flag. The back key and the confirm button both finish the
 * activity, and destroying the view resets LiveDataManager.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.imagecache.BaseImageLoadingListener;
import com.bramevo.android.core.imagecache.FailReason;
import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.RecyclingImageLoader;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RecyclingImageView;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.core.utils.AeroGlassUtils;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.adapter.LiveCloseItemAdapter;
import com.zenrinex.xiaogege.framework.utils.ImageUtils;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.manager.LiveDataManager;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.LiveGiftSendItemModel;
import com.zenrinex.xiaogege.model.LiveRoomCloseModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.share.ShareUtils;
import com.zenrinex.xiaogege.utils.TimeAndDateUtils;
import com.zenrinex.xiaogege.view.pulltorefresh.RenrenPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LiveHostFinishFragment extends SimpleFragment implements View.OnClickListener {

    private View mStatusbarPad;
    private TextView mWatchCount;
    private TextView mLikeCountDesc;
    private TextView mTopCnt;
    private TextView mTimeDesc;
    private TextView mScoreCount;
    private TextView mThisScoreCount;
    private Button mDesSureBtn;
    private ProgressBar mLoadingBar;
    private LinearLayout mScreenshotLayout;
    private TextView mShareButton;
    private AutoAttachRecyclingImageView bgImageView;
    private RenrenPullToRefreshListView mRefreshListView;
    private LinearLayout ll_nodata_ranklist;
    private TextView no_data_view;

    /**
     * One-based rank page currently requested; onMore raises it before the request, and it is
     * lowered again when that page brings no data or fails.
     */
    public int page = 1;
    /**
     * Whether the last successful response reported further pages; forced back to true whenever
     * page 1 is requested.
     */
    private boolean hasMore = true;
    private LiveCloseItemAdapter adapter;
    private ListView listview;
    private LiveRoomCloseModel mCloseModel;
    /**
     * Backing list handed to the adapter, so clearing or appending here and then calling
     * notifyDataSetChanged is how the rank list changes.
     */
    private List<LiveGiftSendItemModel> mList;

    @Override
    public void onParseArguments() {
        super.onParseArguments();

        // If the argument is missing, mCloseModel stays null and both bindCloseData and onLoadData
        // return early, so the list and adapter are never created.
        mCloseModel = (LiveRoomCloseModel)args.getSerializable("close_model");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mStatusbarPad = rootView.findViewById(R.id.live_end_des_fitsystemui);
        mWatchCount = (TextView) rootView.findViewById(R.id.live_all_count_view);
        mLikeCountDesc = (TextView) rootView.findViewById(R.id.live_all_like_view);
        mTopCnt = (TextView) rootView.findViewById(R.id.live_same_count_view);
        mTimeDesc = (TextView) rootView.findViewById(R.id.live_time_view);
        mScoreCount = (TextView) rootView.findViewById(R.id.live_all_dou_view);
        mThisScoreCount = (TextView) rootView.findViewById(R.id.live_this_dou_view);
        mDesSureBtn = (Button) rootView.findViewById(R.id.live_exit_des_sure_btn);
        mLoadingBar = (ProgressBar) rootView.findViewById(R.id.live_end_des_loading_view);
        mRefreshListView = (RenrenPullToRefreshListView) rootView.findViewById(R.id.lv_rank_list);
        // Pull-down refresh is turned off here, while the same listener still receives onMore for
        // loading further pages.
        mRefreshListView.setRefreshEnabled(false);
        mRefreshListView.setOnPullDownListener(new MyPullDownListener());
        mScreenshotLayout = (LinearLayout) rootView.findViewById(R.id.screenshot_layout);
        mShareButton = (TextView) rootView.findViewById(R.id.anchor_share_btn);
        bgImageView = (AutoAttachRecyclingImageView) rootView.findViewById(R.id.background_header);

        ll_nodata_ranklist = (LinearLayout) rootView.findViewById(R.id.ll_nodata_rank);
        no_data_view = (TextView)ll_nodata_ranklist.findViewById(R.id.no_data_view);

        mDesSureBtn.setOnClickListener(this);
        mShareButton.setOnClickListener(this);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截事件
            }
        });

        // Binding runs during view setup, so the views, list and adapter exist before onLoadData
        // starts the first fetch.
        bindCloseData();

    }

    /**
     *绑定数据
     */
    private void bindCloseData() {

        if(mCloseModel == null){
            return;
        }
        // Each count is turned into a string before StringUtils.formatNumber formats it for
        // display.
        mScoreCount.setText(StringUtils.formatNumber(String.valueOf(mCloseModel.score)));
        mThisScoreCount.setText(StringUtils.formatNumber(String.valueOf(mCloseModel.current_score)));
        mWatchCount.setText(StringUtils.formatNumber(String.valueOf(mCloseModel.watch_count)));
        mLikeCountDesc.setText(StringUtils.formatNumber(String.valueOf(mCloseModel.liked)));
        mTopCnt.setText(StringUtils.formatNumber(String.valueOf(mCloseModel.top_count)));
        String timeStr = TimeAndDateUtils.formatDuration(mCloseModel.elapse_time,true);
        mTimeDesc.setText(timeStr);
        setupRankList();
    }

    private void setupRankList() {
        mList = new ArrayList<LiveGiftSendItemModel>();
        // The plain ListView inside the pull-to-refresh wrapper receives the adapter and styling.
        listview = mRefreshListView.getRefreshableView();
        listview.setDivider(null);
        // A transparent selector keeps rows from showing a pressed highlight.
        listview.setSelector(new ColorDrawable(0));

        // 排行榜暂无数据
        no_data_view.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.live_close_rank_nodata_icon),null,null);
        // Styles the empty-state text that ll_nodata_ranklist shows when page 1 has nothing.
        no_data_view.setTextSize(13);
        no_data_view.setTextColor(getResources().getColor(R.color.color_k));

        // The adapter gets the same mList instance, so no later code sets a new list on it.
        adapter = new LiveCloseItemAdapter(this,mList,true);
        listview.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 沉浸式状态栏
        StatusBarHelper.fitStatusBar(getActivity(),mStatusbarPad);

        // Loads the current user's avatar into the header, then replaces it with a blurred copy
        // once loading completes.
        bgImageView.loadImage(UserInfo.getInstance().getUserInfoModel().getAvatar(),null, new BaseImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean cacheHit) {
                super.onLoadingComplete(imageUri, view, options, drawable, cacheHit);
                BitmapDrawable bitmapDrawableBg = null;
                // A non-bitmap drawable cannot give a Bitmap, so the image is fetched again
                // through RecyclingImageLoader.loadDrawable and cast to BitmapDrawable.
                if(drawable instanceof BitmapDrawable){
                    bitmapDrawableBg = (BitmapDrawable)drawable;
                }else{
                    bitmapDrawableBg = (BitmapDrawable) RecyclingImageLoader.loadDrawable(imageUri,options);
                }

                if (bitmapDrawableBg != null) {
                    // Blurring uses radius 20; any exception or OutOfMemoryError is swallowed,
                    // leaving the unblurred avatar shown.
                    try {
                        Bitmap bitmap = bitmapDrawableBg.getBitmap();
                        Bitmap newBt = AeroGlassUtils.blurBitmap(getActivity(),bitmap,20);
                        bgImageView.setImageBitmap(newBt);
                    } catch(Exception | OutOfMemoryError ex) {
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, options, failReason);
                // If the avatar fails to load, the header shows a plain color instead.
                bgImageView.setImageResource(R.color.color_h);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back goes through the confirm button so both exits share its finish logic; returning
        // true marks the key as handled.
        mDesSureBtn.performClick();
        return true;
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // The rank request needs the room id from the close model, so nothing is fetched without
        // it.
        if(mCloseModel == null){
            return;
        }
        fetchRankData();
    }

    /**
     * Decides whether the page now in the counter may be fetched; callers set page first.
     */
    public void requestNextPage(){

        // A first-page request always proceeds, and a fresh hasMore lets later pages load again.
        if(page == 1){
            hasMore = true;
        }

        // When the last response said no more pages, the increment from onMore is undone. For
        // example, page 2 with hasMore false becomes 3 in onMore and goes back to 2 here, with a
        // toast and the spinner stopped.
        if(!hasMore && page != 1){
            --page;
            AppMethods.showToast(getResources().getString(R.string.common_nomore_data));
            mRefreshListView.onRefreshComplete();
            return;
        }

        fetchRankData();
    }

    public void fetchRankData() {
        BluedUIHttpResponse response = new BluedUIHttpResponse<BluedEntityA<LiveGiftSendItemModel>>(getFragmentActive()) {
            @Override
            public void onUIUpdate(BluedEntityA<LiveGiftSendItemModel> entity) {
                onRankDataLoaded((BluedEntityA) entity);
            }

            protected void onRankDataLoaded(BluedEntityA<LiveGiftSendItemModel> score) {
               // Data arrived: the response's hasMore decides whether the auto load-more footer
               // stays.
               if(score!=null && score.hasData()){

                   if(score.hasMore()){
                       hasMore = true;
                       mRefreshListView.showAutoLoadMore();
                   }else{
                       hasMore = false;
                       mRefreshListView.hideAutoLoadMore();
                   }

                   // 第一页时清空旧数据
                   if(page == 1){
                       // Page 1 replaces what is shown; later pages append to it.
                       mList.clear();
                   }

                   mList.addAll(score.data);
                   adapter.notifyDataSetChanged();

               }else{
                   // A null or empty result on page 1 clears the list and shows the no-data view;
                   // on a later page it only rolls the counter back.
                   LogUtils.debug("data is invalid");
                   if(page == 1){
                       mList.clear();
                       adapter.notifyDataSetChanged();
                       ll_nodata_ranklist.setVisibility(View.VISIBLE);
                   }
                   if(page != 1){
                       --page;
                   }

                   mRefreshListView.hideAutoLoadMore();
               }
            }

            @Override
            public boolean onUIFailure(int errCode, String message) {
                // On failure the current rows stay; a later page rolls the counter back, while
                // page 1 shows the no-data view over whatever is listed.
                adapter.notifyDataSetChanged();
                if(page != 1){
                    --page;
                }else{
                    ll_nodata_ranklist.setVisibility(View.VISIBLE);
                }
                return super.onUIFailure(errCode, message);
            }

            @Override
            public void onUIFinish() {
                LogUtils.debug("onFinish");
                // Stops both the refresh and load-more indicators and hides the initial loading
                // bar, whatever the outcome.
                mRefreshListView.onRefreshComplete();
                mRefreshListView.onLoadMoreComplete();

                mLoadingBar.setVisibility(View.GONE);
            }
        };

        // The ended room's id comes from the close model: LiveDataManager was reset when the host
        // left the room.
        HttpUtils.getRoomRank(response,mCloseModel.room_id,page,getFragmentActive());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving this screen clears the shared live room state held by LiveDataManager.
        LiveDataManager.getInstance().reset();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.live_exit_des_sure_btn:
                // Confirming closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.anchor_share_btn:
                // The share image is the user's avatar, loaded with default options, together with
                // the ended room's id.
                Bitmap bmp = ImageUtils.loadBitmap(UserInfo.getInstance().getUserInfoModel().getAvatar(), new LoadOptions());
                ShareUtils.getInstance().sharePerformance(bmp, mCloseModel.room_id, getContext(), rootView);
                break;
        }
    }

    @Override
    public int onSetRootViewId() {
        // Layout inflated as rootView, which holds every id looked up in onInitView.
        return R.layout.recording_on_live_finish_layout;
    }

    /**
     * Translates list gestures into changes of the shared page counter before each request.
     */
    public class MyPullDownListener implements RenrenPullToRefreshListView.OnPullDownListener {
        @Override
        public void onRefresh() {
            // Refresh always restarts from the first page, which also resets hasMore in
            // requestNextPage.
            page = 1;
            requestNextPage();

        }

        @Override
        public void onMore() {
            // Moves to the next page before asking; requestNextPage or the response handlers move
            // it back if nothing new comes.
            ++page;
            requestNextPage();
        }
    }
}
