/*
 * Shows a list of choices with a sample picture of the ID-card side being asked for, and reports
 * the tapped row back to the opener. A row tap finishes with result -1, which is
 * Activity.RESULT_OK, and selected_index set to the row position. The close button finishes with
 * code 0, which the caller ignores.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.content.Intent;
import android.view.View;

import com.bramevo.android.core.imagecache.view.AutoAttachRecyclingImageView;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.ui.dialog.SelectListFragment;

public class LiveAuthIdSelectListFragment extends SelectListFragment {

    private AutoAttachRecyclingImageView sampleImageView;
    private int selectFlag;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Read before onInitView, which depends on it. A missing flag reads as 0 and shows the
        // front sample.
        selectFlag = args.getInt("flag");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        sampleImageView = rootView.findViewById(R.id.live_id_select_sample_img);
        // flag: 0 front, 1 back, 2 holding the card
        if (selectFlag == 2) {
            ImageLoadUtils.loadResource(R.drawable.live_apply_id_select_hand, sampleImageView);
        } else if (selectFlag == 1) {
            ImageLoadUtils.loadResource(R.drawable.live_apply_id_select_back, sampleImageView);
        } else {
            ImageLoadUtils.loadResource(R.drawable.live_apply_id_select_front, sampleImageView);
        }
        rootView.findViewById(R.id.live_id_select_close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The parent's click handling runs first.
        super.onClick(view);
        if (view.getId() == R.id.live_id_select_close_btn) {
            UiRouterUtils.closeWithCode(this, 0);
            // Turning off the transition makes the list disappear without animation.
            if (getActivity() != null) getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_live_id_photo_select_list;
    }

    @Override
    public void createAdapter() {
        adapter = new CommonAdapter<String>(R.layout.item_live_id_selection_list) {
            @Override
            public void convert(CommonAdapter.ViewHolder holder, final String item, final int position) {
                holder.setText(R.id.item_selection_list_item_tv, item);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The row position is the index the caller acts on; with the option list
                        // from LiveApplyFragment, 0 means take photo and 1 means album.
                        intent.putExtra("selected_index", position);
                        UiRouterUtils.finishWithResult(LiveAuthIdSelectListFragment.this, -1, intent);
                        if (getActivity() != null) getActivity().overridePendingTransition(0, 0);
                    }
                });
            }
        };
    }
}
