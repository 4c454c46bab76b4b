/*
 * Shows a pull-to-refresh list of live rooms laid out two to a row, with a banner and an empty or
 * failure view in the list header, and, for some page types, a title row followed by recommended
 * rooms. loadPage chooses the request by pageType, and every list or recommendation response goes
 * through mergeItems. mergeItems drops rooms whose user uid is already listed, pairs rooms into
 * LiveListMultiItemModel rows and holds back an odd trailing room in pendingItem for the next
 * page. It also decides where the new rows sit in items. After each merge the adapter data is
 * reset and updateEmptyView recomputes the header view. The rows, the hasMore flag and the banners
 * are written to and read back from the saved instance state.
 */
package com.zenrinex.xiaogege.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseListFragment;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerAdapter;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.utils.Method;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.utils.ToastUtils;
import com.zenrinex.xiaogege.framework.view.NoDataAndLoadFailView;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.framework.view.listview.MultiItemTypeSupport;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.model.BannerModel;
import com.zenrinex.xiaogege.model.LiveAnchorModel;
import com.zenrinex.xiaogege.model.LiveListItemModel;
import com.zenrinex.xiaogege.model.LiveListMultiItemModel;
import com.zenrinex.xiaogege.net.HttpUtils;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.web.WebViewShowInfoFragment;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.zenrinex.xiaogege.view.AutoScrollViewPager;
import com.zenrinex.xiaogege.view.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows in items are either type 1, a title row with no rooms, or type 0, holding one or two rooms;
 * items, adapter, listView and args are inherited from BaseListFragment.
 */
public class LiveListFragmentV2 extends BaseListFragment<LiveListMultiItemModel> {
    private View bannerView;
    private FrameLayout bannerLayout;
    private AutoScrollViewPager bannerPager;
    private BaseViewPagerAdapter<BannerModel> bannerAdapter;
    private CirclePageIndicator bannerIndicator;
    /**
     * Lives inside the list header with the banner, so it appears above any rows rather than
     * replacing the list.
     */
    private NoDataAndLoadFailView noDataView2;

    /**
     * 1-based page number; loadNextPage raises it before requesting, and a failed request rolls it
     * back.
     */
    private int page;
    /**
     * Taken from the last list response; drives pull-to-load, the no-more toast and when category
     * recommendations load.
     */
    private boolean hasMore;
    /**
     * Set by a failed list request and cleared when a new one starts; updateEmptyView uses it to
     * choose the failure view over the no-data view.
     */
    private boolean loadFailed2;
    private boolean dataRequested = false;//判断请求数据后再进行无数据的展示

    //============  Params   ==============
    private int pageType; // 0 热门  1 关注  2 频道
    /**
     * Category id sent with the category room and category recommendation requests; unused on
     * pageType 0 and 1.
     */
    private int cateId;
    /**
     * Height applied to both cards of every row, computed once in onInitView.
     */
    private int itemHeight = 0;
    /**
     * Null until a banner response or a restored state fills it; each fill replaces it with a
     * fresh list.
     */
    private ArrayList<BannerModel> bannerList;


    //============  双列布局补位   ==============
    private LiveListItemModel pendingItem = null;

    //============  引导页蒙层5s后隐藏   ==============
    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any further queued post of this runnable before acting, since mergeItems may
            // have posted it again.
            AppInfo.getUIHandler().removeCallbacks(hideGuideRunnable);
            // Acts only while the first room of the first row still has the guide flag; a title
            // row at index 0 has no rooms and fails the size check.
            if (items.size() > 0 && items.get(0).getItemModels().size() > 0 && items.get(0).getItemModels().get(0).isShowGuide) {
                items.get(0).getItemModels().get(0).isShowGuide = false;
                adapter.notifyDataSetChanged();
                // Records that the guide was seen, so mergeItems stops flagging it.
                SharePreferenceUtils.setLiveListGuideShow(true);
            }
        }
    };

    /**
     * 获取启动参数
     */
    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Bundle.getInt returns 0 for a missing key, so absent arguments give the pageType 0 path
        // and cateId 0.
        pageType = args.getInt("live_type");
        cateId = args.getInt("cate_id");
    }

    @Override
    public boolean hasTopBar() {
        return false;
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_list_v2;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Inflated with no parent because the view is handed to the list as a header.
        bannerView = getLayoutInflater().inflate(R.layout.live_list_banner_layout, null);
        bannerLayout = (FrameLayout) bannerView.findViewById(R.id.live_banner);
        bannerPager = (AutoScrollViewPager) bannerLayout.findViewById(R.id.asvp_banner_hot_new);
        bannerAdapter = new BaseViewPagerAdapter<BannerModel>(getContext(), R.layout.item_live_banner_new) {
            @Override
            protected void bindView(View view, final BannerModel model, int position) {
                RoundedImageView rivBanner = (RoundedImageView) view.findViewById(R.id.aariv_banner);
                ImageLoadUtils.loadImage(model.pic, rivBanner);
                // Records a banner impression each time a page is bound, not once per banner.
                TrackUtils.trackHotBannerShow(model.id);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackUtils.trackHotBannerClick(model.id);
                        WebViewShowInfoFragment.show(getActivity(), model.url, 9);
                    }
                });
            }
        };
        bannerPager.setAdapter(bannerAdapter);
        // Auto-scroll interval of 3000 ms.
        bannerPager.setInterval(3000);
        bannerIndicator = (CirclePageIndicator) bannerLayout.findViewById(R.id.cpi_dot);
        // Gap between indicator dots, 6dp converted to pixels.
        bannerIndicator.setInterval(DisplayUtil.dip2px(6));
        bannerIndicator.setViewPager(bannerPager);

        noDataView2 = (NoDataAndLoadFailView) bannerView.findViewById(R.id.live_list_no_data_view);
        noDataView2.setFailimg(R.drawable.icon_no_netwok);
        noDataView2.setFailStr(R.string.network_timeout);
        noDataView2.setNoDataImg(R.drawable.icon_no_live_posted);
        noDataView2.setNoDataStr(R.string.liveVideo_videoList_label_noLiveNotice);
        // Hidden until updateEmptyView decides, after data has been requested.
        noDataView2.setVisibility(View.GONE);

        // Banner and empty view scroll with the list as its first row.
        listView.addHeaderView(bannerView);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(DisplayUtil.dip2px(10));
        // Two cards share the screen width minus 40dp of margins; at density 3 on a 1080px screen
        // that is (1080 - 120) / 2 = 480px.
        itemHeight = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(40)) / 2;//根据视频系列卡片的宽度调整
    }

    @Override
    public void initAdapter() {
        // View type comes from the row's item type: 1 selects the title layout and anything else
        // selects the two-card room layout.
        adapter = new CommonAdapter<LiveListMultiItemModel>(items, new MultiItemTypeSupport<LiveListMultiItemModel>() {
            @Override
            public int getItemViewType(int position, LiveListMultiItemModel videoSortItemModel) {
                return videoSortItemModel.getItemType();
            }

            @Override
            public int getViewTypeCount() {
                // Must match the distinct values getItemViewType returns, 0 and 1.
                return 2;//itemtype的个数
            }

            @Override
            public int getLayoutId(int position, LiveListMultiItemModel videoSortItemModel) {
                if (videoSortItemModel.getItemType() == 1) {
                    return R.layout.item_live_list_recommend_title_layout;
                } else {
                    return R.layout.item_live_list;
                }
            }
        }) {
            @Override
            public int getCount() {
                // Counts adapter.getData(), so a later adapter.setData changes what the list
                // shows.
                return adapter.getData().size();
            }

            @Override
            public void convert(ViewHolder holder, final LiveListMultiItemModel model, int positiont) {
                // Title rows have nothing to bind.
                if (model.getItemType() == 1) {
                    return;
                }
                CardView cardView = (CardView) holder.getView(R.id.item_live_list_layout_one);
                CardView cardView2 = (CardView) holder.getView(R.id.item_live_list_layout_two);

                // Heights are set on every bind, so recycled cards also get itemHeight.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                params.height = itemHeight;
                cardView.setLayoutParams(params);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) cardView2.getLayoutParams();
                params2.height = itemHeight;
                cardView2.setLayoutParams(params2);

                //第一条视频
                LiveListItemModel itemModel = model.getItemModels().get(0);
                AutoAttachRecyclingImageView mImage = (AutoAttachRecyclingImageView) holder.getView(R.id.item_live_list_img);
                ImageLoadUtils.loadImage(itemModel.cover, mImage, R.drawable.defaultpicture, R.drawable.defaultpicture);

                ImageView imgIcon = (ImageView) holder.getView(R.id.item_live_list_icon_one);
                View maskLayout = holder.getView(R.id.item_live_finish_mask_layout_one);
                View bottomLayout = holder.getView(R.id.item_live_bottom_layout);
                TextView nickName = (TextView) holder.getView(R.id.item_live_nick_name);
                // Text is cleared when there is no name, so a recycled view does not keep the
                // previous room's text.
                if (itemModel.user != null && !TextUtils.isEmpty(itemModel.user.name)) {
                    nickName.setText(itemModel.user.name);
                } else {
                    nickName.setText("");
                }

                // The pk badge follows is_pk == 1 for each bind.
                if (itemModel.is_pk == 1) {
                    holder.setVisibility(R.id.item_live_list_pk_one, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.item_live_list_pk_one, View.GONE);
                }

                // On the follow page a live room shows the bottom bar and the live icon (hidden
                // for pk rooms), and an ended room shows the finish mask and the nickname. Every
                // other page always shows the bottom bar only.
                if (pageType == 1) {
                    if (itemModel.isInLive()) {
                        if (itemModel.is_pk == 1) {
                            imgIcon.setVisibility(View.GONE);
                        } else {
                            imgIcon.setVisibility(View.VISIBLE);
                        }
                        maskLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        nickName.setVisibility(View.GONE);
                    } else {
                        imgIcon.setVisibility(View.GONE);
                        maskLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.GONE);
                        nickName.setVisibility(View.VISIBLE);
                    }
                } else {
                    imgIcon.setVisibility(View.GONE);
                    maskLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    nickName.setVisibility(View.GONE);
                }

                TextView title = (TextView) holder.getView(R.id.item_live_list_title);
                if (!TextUtils.isEmpty(itemModel.title)) {
                    title.setText(itemModel.title);
                } else {
                    title.setText("");
                }

                TextView num = (TextView) holder.getView(R.id.item_live_list_num);
                // The watch count is shown as a plain integer string, with no formatting.
                num.setText(String.valueOf(itemModel.watch_count));

                View guideView = holder.getView(R.id.item_live_list_guide_one);
                // Only the first card has a guide view, which matches mergeItems flagging the
                // first room of row 0.
                if (itemModel.isShowGuide) {
                    guideView.setVisibility(View.VISIBLE);
                } else {
                    guideView.setVisibility(View.GONE);
                }
                bindItemClick(cardView, itemModel);


                // Rows hold one room only on the follow page, where mergeItems keeps an odd last
                // room.
                if (model.getItemModels().size() > 1) {
                    cardView2.setVisibility(View.VISIBLE);
                    LiveListItemModel itemModel2 = model.getItemModels().get(1);
                    AutoAttachRecyclingImageView mImage2 = (AutoAttachRecyclingImageView) holder.getView(R.id.item_live_list_img_two);
                    ImageLoadUtils.loadImage(itemModel2.cover, mImage2, R.drawable.defaultpicture, R.drawable.defaultpicture);

                    ImageView imgIcon2 = (ImageView) holder.getView(R.id.item_live_list_icon_two);
                    View maskLayout2 = holder.getView(R.id.item_live_finish_mask_layout_two);
                    View bottomLayout2 = holder.getView(R.id.item_live_bottom_layout_two);
                    TextView nickName2 = (TextView) holder.getView(R.id.item_live_nick_name_two);
                    if (itemModel2.user != null && !TextUtils.isEmpty(itemModel2.user.name)) {
                        nickName2.setText(itemModel2.user.name);
                    } else {
                        nickName2.setText("");
                    }
                    if (itemModel2.is_pk == 1) {
                        holder.setVisibility(R.id.item_live_list_pk_two, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.item_live_list_pk_two, View.GONE);
                    }
                    if (pageType == 1) {
                        if (itemModel2.isInLive()) {
                            if (itemModel2.is_pk == 1) {
                                imgIcon2.setVisibility(View.GONE);
                            } else {
                                imgIcon2.setVisibility(View.VISIBLE);
                            }
                            maskLayout2.setVisibility(View.GONE);
                            bottomLayout2.setVisibility(View.VISIBLE);
                            nickName2.setVisibility(View.GONE);
                        } else {
                            imgIcon2.setVisibility(View.GONE);
                            maskLayout2.setVisibility(View.VISIBLE);
                            bottomLayout2.setVisibility(View.GONE);
                            nickName2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imgIcon2.setVisibility(View.GONE);
                        maskLayout2.setVisibility(View.GONE);
                        bottomLayout2.setVisibility(View.VISIBLE);
                        nickName2.setVisibility(View.GONE);
                    }
                    TextView title2 = (TextView) holder.getView(R.id.item_live_list_title_two);
                    if (!TextUtils.isEmpty(itemModel2.title)) {
                        title2.setText(itemModel2.title);
                    } else {
                        title2.setText("");
                    }
                    TextView num2 = (TextView) holder.getView(R.id.item_live_list_num_two);
                    num2.setText(String.valueOf(itemModel2.watch_count));
                    bindItemClick(cardView2, itemModel2);
                } else {
                    // INVISIBLE rather than GONE keeps the second card's space in the row.
                    cardView2.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Cards whose room has no user get no listener set here.
     */
    private void bindItemClick(View view, final LiveListItemModel itemModel) {
        if (itemModel.user != null) {
            //跳转直播间
            final LiveAnchorModel model = new LiveAnchorModel(itemModel.user);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //每次点击关闭蒙层
                    View guideView = view.findViewById(R.id.item_live_list_guide_one);
                    if (guideView != null && itemModel.isShowGuide) {
                        guideView.setVisibility(View.GONE);
                        AppInfo.getUIHandler().removeCallbacks(hideGuideRunnable);
                        SharePreferenceUtils.setLiveListGuideShow(true);
                        itemModel.isShowGuide = false;
                        adapter.notifyDataSetChanged();
                    }

                    //跳翻牌
                    List<LiveListItemModel> tempList = new ArrayList<>();
                    for (LiveListMultiItemModel item : adapter.getData()) {
                        if (!Method.isListEmpty(item.getItemModels())) {
                            for (LiveListItemModel itemm : item.getItemModels()) {
                                if (pageType == 1) {
                                    if (itemm.isInLive()) {
                                        tempList.add(itemm);
                                    }
                                } else {
                                    tempList.add(itemm);
                                }
                            }
                        }
                    }

                    // On the follow page an ended room opens the user's profile instead of the
                    // live room.
                    if (pageType == 1 && !itemModel.isInLive()) {
                        if (itemModel.user != null) {
                            UiRouterUtils.openProfile(getActivity(), itemModel.user.uid);
                        }
                    } else {
                        TrackUtils.trackLiveEnter(itemModel.room_id, 0);
                        // tempList is passed along with the clicked room so the viewer receives
                        // the other rooms in the list.
                        UiRouterUtils.startLiveGuestWithList(getActivity(), (short) 4, itemModel.room_id, model, itemModel.play_url,
                                "", itemModel.screen_pattern, itemModel.cover, tempList);
                    }
                }
            });
        }

    }


    @Override
    public void onLoadData() {
        super.onLoadData();
        // Setting this before the first load lets later updateEmptyView calls show the no-data or
        // failure view.
        dataRequested = true;
        loadFirstPage();
    }

    @Override
    public void loadFirstPage() {
        // A refresh always restarts from page 1.
        page = 1;
        loadPage(page);
    }

    @Override
    public void loadNextPage() {
        // Incremented before the request; onFailure restores it so the next attempt asks for the
        // same page.
        page++;
        TrackUtils.trackHotLivePageTurn();
        loadPage(page);
    }

    private void loadPage(final int p) {
        if (p == 1) {
            page = 1;
            //刷新第一页时 如果是热门 需要取接口 banner
            if (pageType == 0) {
                // The banner request runs alongside the page 1 list request, and its result is
                // handled on its own.
                HttpUtils.getShowBanner(new BluedUIHttpResponse<BluedEntityA<BannerModel>>(getFragmentActive()) {
                    @Override
                    public void onUpdate(BluedEntityA<BannerModel> entity) {
                        onDataLoaded((BluedEntityA) entity);
                    }

                    public void onDataLoaded(BluedEntityA<BannerModel> data) {
                        // On an empty or null response bannerList keeps its previous value, and
                        // updateBanner redraws that.
                        if (data != null && data.data != null) {
                            bannerList = new ArrayList<>();
                            bannerList.addAll(data.data);
                        }
                        updateBanner();
                    }
                }, getFragmentActive());
            }
        }
        // Cleared for every new request, so only the latest failure counts.
        loadFailed2 = false;
        BluedUIHttpResponse handler = new BluedUIHttpResponse<BluedEntityA<LiveListItemModel>>(getFragmentActive()) {
            @Override
            public void onUpdate(BluedEntityA<LiveListItemModel> entity) {
                onDataLoaded((BluedEntityA) entity);
            }

            public void onDataLoaded(BluedEntityA<LiveListItemModel> data) {
                boolean isEmpty = false;
                // hasData may still carry an empty list, so isEmpty is checked separately for the
                // recommendation trigger.
                if (data != null && data.hasData()) {
                    isEmpty = Method.isListEmpty(data.data);
                    LogUtils.log("pageType = " + pageType + ", normal data: " + data.data.size());

                    // Pull-to-load follows the server's hasMore for each page.
                    if (data.hasMore()) {
                        hasMore = true;
                        listView.setPullLoadEnable(true);
                    } else {
                        hasMore = false;
                        listView.setPullLoadEnable(false);
                    }
                    // Page 1 replaces the leading following rows; later pages are appended after
                    // them.
                    if (p == 1) {
                        mergeItems(data.data, true, true);
                    } else {
                        mergeItems(data.data, true, false);
                    }

                } else {
                    hasMore = false;
                    // With no data on a later page the list is left untouched; on page 1 an empty
                    // refresh still runs mergeItems to clear the old leading rows.
                    if (p == 1) {
                        mergeItems(new ArrayList<LiveListItemModel>(), true, true);
                    }
                    listView.setPullLoadEnable(false);
                    isEmpty = true;
                }

                // Shown after every hot page that reports no more, including page 1.
                if (pageType == 0 && !hasMore) {
                    //热门没有更多数据时toast提示
                    ToastUtils.showToast(R.string.common_nomore_data);
                }

                //关注页首页无数据、频道页没有更多数据时，加载推荐数据
                if (pageType == 1 && p == 1 && isEmpty) {
                    // On the follow page recommendations load only when page 1 came back empty.
                    loadRecommendData();
                } else if (pageType == 2 && !hasMore) {
                    // On the category page recommendations load after any page that reports no
                    // more, including page 1.
                    loadRecommendData();
                }
            }

            @Override
            public boolean onFailure(int errorCode, String message) {
                loadFailed2 = true;
                // Rolls back only if no newer page number was set meanwhile; a failed page 3 while
                // page is still 3 leaves page 2, so the next loadNextPage asks for 3 again.
                if (p > 1 && page == p) {
                    page--;
                }
                if (p == 1) {
                    // Only a page 1 failure redraws the header view; later failures keep the
                    // current rows.
                    updateEmptyView();
                }
                return super.onFailure(errorCode, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Both indicators are stopped, whichever one started the request.
                listView.stopRefresh();
                listView.stopLoadMore();
            }

        };

        // pageType 1 uses the follow list, 0 the main list, and any other value the category list
        // for cateId.
        if (pageType == 1) {
            //关注
            HttpUtils.getFollowLiveList(handler, p, getFragmentActive());
        } else if (pageType == 0) {
            //热门
            HttpUtils.getMainLiveList(handler, p, getFragmentActive());
        } else {
            //频道
            HttpUtils.getCategoryRooms(handler, cateId, p, getFragmentActive());
        }
    }

    public void updateBanner() {
        // The banner shows only with at least one item; with exactly one, the dots are hidden.
        if (bannerList != null && bannerList.size() > 0) {
            bannerIndicator.setVisibility(View.VISIBLE);
            if (bannerList.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
            }
            bannerLayout.setVisibility(View.VISIBLE);
            // The pager is reset to the first page and auto-scroll restarted before the new items
            // are set.
            bannerPager.setCurrentPage(0, false);
            bannerPager.startAutoScroll();
            bannerAdapter.setItems(bannerList);
        } else {
            bannerLayout.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        }
    }



    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves a new list holding the current rows, which must be Serializable to go into the
        // Bundle.
        outState.putSerializable("save_data", new ArrayList<>(adapter.getData()));
        outState.putBoolean("has_more", hasMore);
        //返回列表需要复原 banner视窗
        if(pageType == 0){
            // A null bannerList is not written, so restoring then leaves the banner as it is.
            if(bannerList != null){
                outState.putSerializable("banner_data", bannerList);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // With no saved state the current items stay, and only the flags and adapter are refreshed
        // below.
        if (savedInstanceState != null) {
            hasMore = savedInstanceState.getBoolean("has_more");
            ArrayList data = (ArrayList) savedInstanceState.get("save_data");
            // The restored rows replace whatever items held, before the adapter is given the list
            // again.
            items.clear();
            items.addAll(data);

            //读取banner数据
            if(pageType == 0){
                ArrayList banners = (ArrayList) savedInstanceState.get("banner_data");
                if(banners != null){
                    bannerList = new ArrayList<>();
                    bannerList.addAll(banners);
                    updateBanner();
                }
            }
        }
        // With no saved state hasMore keeps its current value, false by default, so pull-to-load
        // stays off until a response says otherwise.
        listView.setPullLoadEnable(hasMore);
        loadFailed2 = false;//默认设为false
        adapter.setData(items);
        // Runs after the rows are restored, so the empty view matches them.
        updateEmptyView();
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Merges one response into items. isNormalData is true for the page's own rooms and false for
     * recommendations; isRefresh is true for page 1. Old rows are removed by a rule that depends
     * on these flags, then rooms already listed by user uid are filtered out. The rest is paired
     * into rows and inserted: refresh rows at the front, later pages before the title row,
     * recommendations at the end.
     */
    public void mergeItems(List<LiveListItemModel> list, boolean isNormalData, boolean isRefresh) {
        // The held-back room is copied into the front of the caller's list, so the next page
        // starts with it and rows stay full.
        if (isNormalData && !isRefresh && pendingItem != null) {
            list.add(0, new LiveListItemModel(pendingItem));
            pendingItem = null;
        }
        // A refresh starts pairing over, so a held-back room from the old list is dropped.
        if (isNormalData && isRefresh) {
            pendingItem = null;
        }
        LogUtils.log("before delete: " + items.size() + ", isNormalData: " + isNormalData + ", isRefresh: " + isRefresh);
        //关注页刷新且有数据时，需要重置整个列表
        if (isNormalData && pageType == 1 && isRefresh && list.size() > 0) {
            items.clear();
        } else if (isNormalData && isRefresh) {
            // 刷新时，删除开头的普通条目，保留之后的条目
            Iterator<LiveListMultiItemModel> iterator = items.iterator();
            while (iterator.hasNext()) {
                LiveListMultiItemModel item = iterator.next();
                if (item.itemType != 0) {
                    break;
                }
                iterator.remove();
            }
        } else if (!isNormalData) {
            // 插入推荐数据时，先删除小标题及其之后的数据
            boolean hasTitle = false;
            Iterator<LiveListMultiItemModel> iterator = items.iterator();
            while (iterator.hasNext()) {
                LiveListMultiItemModel item = iterator.next();
                if (item.itemType == 1) {
                    iterator.remove();
                    hasTitle = true;
                } else if (hasTitle) {
                    iterator.remove();
                }
            }
        }
        LogUtils.log("after delete: " + items.size());

        LogUtils.log("pageType = " + pageType + ", before filter: " + list.size());
        // 过滤重复数据
        List<LiveListItemModel> tempList = new ArrayList<>();
        for (LiveListItemModel item : list) {
            boolean hasRepeat = false;
            for (LiveListMultiItemModel multiItem : items) {
                if (multiItem.itemType == 0) {
                    for (LiveListItemModel itemm : multiItem.getItemModels()) {
                        if (itemm.user != null && item.user != null && StringUtils.equalsNonNull(itemm.user.uid, item.user.uid)) {
                            hasRepeat = true;
                        }
                    }
                } else if (isNormalData) { // 普通数据只和前面的普通条目比较
                    break;
                }
            }
            if (!hasRepeat) {
                tempList.add(item);
            }
        }
        LogUtils.log("pageType = " + pageType + ", after filter: " + tempList.size());

        // 单数条目，视觉上会少半个，将最后一个保存起来，下一次累加起来显示；关注页不需要做处理
        if (isNormalData && pageType != 1 && tempList.size() % 2 == 1) {
            pendingItem = tempList.get(tempList.size() - 1);
            tempList.remove(tempList.size() - 1);
        }

        // 增加头部分割线
        if (!isNormalData && tempList.size() > 0) {
            LiveListMultiItemModel modelHead = new LiveListMultiItemModel();
            modelHead.itemType = 1;
            items.add(modelHead); // 增加小标题
        }

        List<LiveListMultiItemModel> tempItems = new ArrayList<>();
        // Pairs rooms into rows. An odd last room is kept as a one-room row only on the follow
        // page; elsewhere it is dropped here, so 5 recommended rooms on the category page give 2
        // rows.
        for (int i = 0; i < tempList.size(); ) {
            LiveListMultiItemModel model = new LiveListMultiItemModel();
            model.getItemModels().add(tempList.get(i));
            if (i + 1 < tempList.size()) { // 两列布局，每行两条
                model.getItemModels().add(tempList.get(i + 1));
                tempItems.add(model);
                i += 2;
            } else {
                if (pageType == 1) {
                    tempItems.add(model);
                }
                break;
            }
        }
        // Because a refresh has already removed the old leading rows, inserting at index 0 places
        // the new rows just above any title row.
        if (isNormalData && isRefresh) { // 加入原有数据前面
            items.addAll(0, tempItems);
        } else if (isNormalData) { // 加到原有普通条目后面、小标题前面
            // Finds the first row that is not a following row; for [room row, room row, title,
            // recommended row] the index is 2, so new rows go before the title.
            int index = 0;
            while (index < items.size() && items.get(index).itemType == 0) {
                index++;
            }
            items.addAll(index, tempItems);
        } else { // 加到原有数据后面
            items.addAll(tempItems);
        }

        //=======================展示全局引导蒙层===================================
        if (pageType == 0 && items.size() > 0 && !SharePreferenceUtils.isLiveListGuideShow() && items.get(0).getItemModels().size() > 0) {
            items.get(0).getItemModels().get(0).isShowGuide = true;
            AppInfo.getUIHandler().removeCallbacks(hideGuideRunnable);
            AppInfo.getUIHandler().postDelayed(hideGuideRunnable, 5000);
        }

        // The adapter is given the merged list on every call, even when nothing was added.
        adapter.setData(items);
        updateEmptyView();
    }

    private void updateEmptyView() {
        LogUtils.log("pageType: " + pageType + ", cateId: " + cateId + ", dataList.size: " + items.size() + ", isSingle: " + (pendingItem != null));
        // Before onLoadData nothing is shown, whatever items holds.
        if (dataRequested == false) {
            noDataView2.setVisibility(View.GONE);
        } else if (pageType == 1 && adapter.getData().size() > 0 && adapter.getData().get(0).itemType == 0) {
            noDataView2.setVisibility(View.GONE);
        } else if (pageType == 1 || items.size() <= 0) {
            listView.setPullLoadEnable(false);
            noDataView2.setVisibility(View.VISIBLE);
            if (loadFailed2) {
                noDataView2.showLoadFail();
            } else {
                if (pageType == 1 && adapter.getData().size() > 0) {
                    // Followed users have no live rooms but recommendations are listed, so a
                    // different message and 10dp margins are used.
                    noDataView2.setNoDataStr(R.string.no_attention_live_user);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noDataView2.getLayoutParams();
                    if (adapter.getData().size() > 0) {
                        params.topMargin = DisplayUtil.dip2px(10);
                        params.bottomMargin = DisplayUtil.dip2px(10);
                    } else {
                        params.topMargin = DisplayUtil.dip2px(150);
                        params.bottomMargin = DisplayUtil.dip2px(150);
                    }
                    noDataView2.setLayoutParams(params);
                }
                noDataView2.showNoData();
            }
        } else {
            // Other pages with rows hide the view.
            noDataView2.setVisibility(View.GONE);
        }
    }

    /**
     * 获取推荐数据
     */
    private void loadRecommendData() {
        // Fetches recommendations, which mergeItems places under a title row below the page's own
        // rooms.
        BluedUIHttpResponse handler = new BluedUIHttpResponse<BluedEntityA<LiveListItemModel>>(getFragmentActive()) {
            @Override
            public void onUpdate(BluedEntityA<LiveListItemModel> entity) {
                onDataLoaded((BluedEntityA) entity);
            }

            public void onDataLoaded(BluedEntityA<LiveListItemModel> data) {
                if (data != null && data.hasData()) {
                    LogUtils.log("pageType = " + pageType + ", get recommend data : " + data.data.size());
                    mergeItems(data.data, false, false);
                } else {
                    // An empty response still runs mergeItems, removing the old title and
                    // recommendation block without adding a new one.
                    mergeItems(new ArrayList<LiveListItemModel>(), false, false);
                }
            }

        };

        // Only pageType 1 and 2 send a recommendation request; for any other value the handler is
        // built but unused.
        if (pageType == 1) {
            HttpUtils.getFollowListRecommend(handler, getFragmentActive());
        } else if (pageType == 2) {
            HttpUtils.getCategoryRecommend(handler, cateId, getFragmentActive());
        }
    }

}
