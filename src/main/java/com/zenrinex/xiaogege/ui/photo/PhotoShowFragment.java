/*
 * Shows a swipeable full-size photo viewer with one PhotoDetailFragment page per image path from
 * the arguments, all pages sharing one LoadOptions. onParseArguments fills photoPaths and the
 * start index, which the page builders, title builders and onInitView then read.
 */
package com.zenrinex.xiaogege.ui.photo;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.foundation.media.fragment.PhotoDetailFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.ui.BaseViewPagerParentFragment;

import java.util.ArrayList;
import java.util.List;

//显示图片

public class PhotoShowFragment extends BaseViewPagerParentFragment {

    private int currentIndex = 0 ; //当前显示的index
    List<String> photoPaths = new ArrayList<>() ;
    LoadOptions loadOptions = new LoadOptions();
    @Override
    public void onParseArguments()
    {
        super.onParseArguments();
        // A null array leaves photoPaths empty, so no pages are built.
        String[] photo_datas = args.getStringArray("photo_datas");
        if(photo_datas != null){
            for (int i = 0 ; i < photo_datas.length; i++){
                photoPaths.add(photo_datas[i] ) ;
            }
        }
        currentIndex = args.getInt("photo_index" , 0 ) ;
        // An out-of-range index falls back to the first page; for example, 5 with three photos, or
        // any negative value, becomes 0.
        if(currentIndex <= 0 || currentIndex >= photoPaths.size()){
            currentIndex = 0 ;
        }

    }

    @Override
    public void onInitView() {
        // Uses currentIndex as clamped in onParseArguments.
        super.onInitView();
        // default selected viewPager item
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        titleBar.setTitle(getResources().getString(R.string.view_large_img));
    }

    @Override
    public void initPageFragments() {

        for (int i = 0 ; i < photoPaths.size(); i++){
            PhotoDetailFragment fragment = PhotoDetailFragment.newInstance(photoPaths.get(i) , loadOptions ,true , true ) ;
            pageFragments.add(fragment);
        }
    }

    @Override
    public void initPageTitles() {
        for (int i = 0 ; i < photoPaths.size(); i++){
            // One title per photo keeps pageTitles the same length as pageFragments.
            pageTitles.add("大图");
        }
    }

    @Override
    public BaseFragment getPageFragment(int position) {
        if (position < pageFragments.size()) {
            BaseFragment fragment = pageFragments.get(position);
            if (fragment != null) {
                return fragment;
            }
            // A null slot is filled in place, so the list keeps one fragment per photo index.
            fragment =  PhotoDetailFragment.newInstance(photoPaths.get(position) , loadOptions ,true , true ) ;
            pageFragments.set(position, fragment);
        } else { // 加载 photo_datas 之后的 fragment 页面
            // Appends fragments from the current list size up to, but not including, position.
            for (int i = pageFragments.size(); i < position; i++) {
                PhotoDetailFragment fragment =  PhotoDetailFragment.newInstance(photoPaths.get(i) , loadOptions ,true , true ) ;
                pageFragments.add(fragment);
            }
        }
        return null;
    }

    @Override
    public boolean isTabBarEnabled() {
        // The tab bar is off while swipe paging stays on.
        return false ;
    }
    @Override
    public boolean isPagerEnabled() {
        return true;
    }

}
