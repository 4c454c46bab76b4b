/*
 * Shows a horizontal strip of live filters with a strength slider, and broadcasts the chosen
 * filter and strength over LiveEventBus. onLoadData builds the model list from FilterConfigMgr,
 * restores or picks the stored filter code, and posts matching "live_beauty_filter_changed" and
 * "live_beauty_state_changed" events. The item and SeekBar listeners set up in onInitView post the
 * same events as the user changes the choice. The selected code lives both in beautyCode and in
 * SharePreferenceUtils, and each of the three supported filters keeps its own stored strength.
 */
package com.zenrinex.xiaogege.ui.live.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.bramevo.android.framework.utils.LogUtils;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.eventbus.LiveBeautyFilterEvent;
import com.zenrinex.xiaogege.log.TrackUtils;
import com.zenrinex.xiaogege.manager.FilterConfigMgr;
import com.zenrinex.xiaogege.manager.LiveFloatManager;
import com.zenrinex.xiaogege.model.BeautyModel;
import com.zenrinex.xiaogege.router.UiRouterUtils;
import com.zenrinex.xiaogege.utils.SharePreferenceUtils;
import com.zenrinex.xiaogege.view.HorizontalListView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.kiwi.tracker.bean.KwFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线直播 -> 美颜滤镜
 */
public class LiveHostBeautyFragment extends SimpleFragment {

	private HorizontalListView listView;
	private BeautyAdapter adapter;
	private SeekBar seekBar;
	/**
	 * Display order is the "close" entry at index 0, then the recognised filters in load order;
	 * position i in the list view maps straight to index i here.
	 */
	private List<BeautyModel> models = new ArrayList<>();
	private TextView progressText;
	/**
	 * Code of the filter the slider adjusts, or "close" when filtering is off; the progress
	 * listener posts whatever this holds.
	 */
	private String beautyCode;
	private int progress;

	@Override
	public void onInitView() {
		super.onInitView();
		listView = (HorizontalListView) rootView.findViewById(R.id.beauty_listview);
		seekBar = (SeekBar) rootView.findViewById(R.id.filter_seekbar);
		progressText = (TextView) rootView.findViewById(R.id.filter_seekbar_progress);

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that reaches the root view rather than a clickable child dismisses the
				// fragment with result code 0.
				UiRouterUtils.closeWithCode(LiveHostBeautyFragment.this,0);
			}
		});

		View view = rootView.findViewById(R.id.land_space_view);
		// The spacer view is shown only while the player is in landscape.
		if (LiveFloatManager.getInstance().isLandscape()){
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		adapter = new BeautyAdapter();
		listView.setAdapter(adapter);
		// Strength runs from 0 to 100; the first-run default uses 50.
		seekBar.setMax(100);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				BeautyModel model = models.get(i);
				// Tapping the entry that is already selected posts nothing; the list is only
				// redrawn.
				if (!model.isSelect) {
					TrackUtils.trackLiveBeautyFilterClick(model.id);
					for (int j = 0; j < models.size(); j++) {
						BeautyModel m = models.get(j);
						m.isSelect = false;
					}
					model.isSelect = true;
					LiveBeautyFilterEvent event = new LiveBeautyFilterEvent();
					// Type -1 marks the "close" entry built in onLoadData: it sends useDefault 1
					// and state 1, hides the slider and stores "close" as the code.
					if (model.type == -1) {
						event.useDefault = 1;
						LiveEventBus.get("live_beauty_state_changed").post(1);
						seekBar.setVisibility(View.INVISIBLE);
						SharePreferenceUtils.setLiveBeautyCodeQiniu("close");
					} else {
						seekBar.setVisibility(View.VISIBLE);
						beautyCode = model.id;
						event.useDefault = 2;
						event.kwFilter = (KwFilter) model;
						LiveEventBus.get("live_beauty_state_changed").post(2);
						// beautyCode is updated before setProgress, so the progress event that
						// setProgress triggers carries the new code. The slider then shows that
						// filter's stored strength; for example, "evergreen" reads the Purple
						// value.
						progress = getSavedProgress(model.id);
						seekBar.setProgress(progress);
						SharePreferenceUtils.setLiveBeautyCodeQiniu(model.id);
					}
					LiveEventBus.get("live_beauty_filter_changed").post(event);
				}
				adapter.notifyDataSetChanged();
			}
		});

		// The slider is hidden whenever the stored code is "close", since that entry has no
		// strength.
		if ("close".equals(SharePreferenceUtils.getLiveBeautyCodeQiniu())) {
			seekBar.setVisibility(View.INVISIBLE);
		} else {
			seekBar.setVisibility(View.VISIBLE);
		}

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				LiveBeautyFilterEvent event = new LiveBeautyFilterEvent();
				event.useDefault = 2;
				event.paramCode = beautyCode;
				event.paramValue = i;
				LiveEventBus.get("live_beauty_filter_changed").post(event);
				updateProgress(beautyCode, i);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				// Strength is saved only when a drag ends, giving one write per gesture.
				saveProgress(beautyCode, progress);
			}
		});
	}

	@Override
	public void onLoadData() {
		super.onLoadData();
		List<KwFilter> list = FilterConfigMgr.loadFilters();
		// With no filter config at all, this posts useDefault 0 and state 0 and leaves the model
		// list empty.
		if (list == null) {
			LiveBeautyFilterEvent event = new LiveBeautyFilterEvent();
			event.useDefault = 0;
			LiveEventBus.get("live_beauty_filter_changed").post(event);
			LiveEventBus.get("live_beauty_state_changed").post(0);
			return;
		}
		beautyCode = SharePreferenceUtils.getLiveBeautyCodeQiniu();
		// Relies on seekBar already being bound in onInitView; an unknown or "close" code yields
		// 0.
		progress = getSavedProgress(beautyCode);
		seekBar.setProgress(progress);
		LogUtils.info("beautyCode = ", beautyCode);
		// An empty stored code means no choice was saved yet. The first loaded filter becomes the
		// default at strength 50, its name is stored, and all three stored strengths are reset to
		// 50.
		if (TextUtils.isEmpty(beautyCode)) {
			//beautyCode为空时用第一个滤镜作为默认滤镜，并把滤镜选中
			if (list != null && list.size() > 0) {
				KwFilter kwFilter = list.get(0);
				LiveBeautyFilterEvent event = new LiveBeautyFilterEvent();
				event.useDefault = 2;
				event.kwFilter = kwFilter;
				event.paramCode = kwFilter.getName();
				event.paramValue = 50;
				LiveEventBus.get("live_beauty_filter_changed").post(event);
				SharePreferenceUtils.setLiveBeautyCodeQiniu(kwFilter.getName());
				beautyCode = kwFilter.getName();
				LiveEventBus.get("live_beauty_state_changed").post(2);
				progress = 50;
				seekBar.setProgress(progress);
				SharePreferenceUtils.setLiveBeautyDreamy(50);
				SharePreferenceUtils.setLiveBeautyPurple(50);
				SharePreferenceUtils.setLiveBeautyCold(50);
			}
		} else {
			LiveBeautyFilterEvent event = new LiveBeautyFilterEvent();

			//此处添加上次的设置逻辑
			if (!"close".equals(beautyCode)) {
				//使用上次的滤镜时，应该把当前的滤镜状态也设为2
				LiveEventBus.get("live_beauty_state_changed").post(2);
				// The list is loaded again to find the filter whose name equals the stored code;
				// if none matches, the event is posted with nothing set by this loop.
				List<KwFilter> allKwFilterList = FilterConfigMgr.loadFilters();
				//查找kwFilter对象
				for (int i = 0; i < allKwFilterList.size(); i++) {
					KwFilter kwFilter = allKwFilterList.get(i);
					if (beautyCode.equals(kwFilter.getName())) {
						event.useDefault = 2;
						event.kwFilter = kwFilter;
						event.paramCode = kwFilter.getName();
						event.paramValue = getSavedProgress(beautyCode);
						LogUtils.verbose("使用上次的设置 kwFilter.getName = ", kwFilter.getName(), "--", getSavedProgress(beautyCode));
						break;
					}
				}
			} else {
				event.useDefault = 1;
				LiveEventBus.get("live_beauty_state_changed").post(1);
			}
			LiveEventBus.get("live_beauty_filter_changed").post(event);
		}
		// Only "sierra", "evergreen" and "healthy" become list entries, each with its own label
		// and image; other loaded filters are logged and skipped.
		for (int i = 0; i < list.size(); i++) {
			KwFilter kwFilter = list.get(i);
			LogUtils.info("kwFilter = ", kwFilter.getName());
			if ("sierra".equals(kwFilter.getName())) {
				addFilterModel(kwFilter, "sierra", getString(R.string.live_filter_sierra), R.drawable.live_filter_sierra);
			} else if ("evergreen".equals(kwFilter.getName())) {
				addFilterModel(kwFilter, "evergreen", getString(R.string.live_filter_evergreen), R.drawable.live_filter_evergreen);
			} else if ("healthy".equals(kwFilter.getName())) {
				addFilterModel(kwFilter, "healthy", getString(R.string.live_filter_healthy), R.drawable.live_filter_healthy);
			}
		}
		// The "close" entry is inserted at index 0 after the filters, so it always leads the
		// strip; it starts selected when the stored code is "close".
		BeautyModel beautyModel = new BeautyModel("close", getString(R.string.live_filter_off), -1, beautyCode.equals("close"));
		beautyModel.setName("nofilter");
		beautyModel.setDir("nofilter");
		beautyModel.setCategory("inner");
		beautyModel.resource = R.drawable.live_filter_no;
		models.add(0, beautyModel);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// State 3 is posted as the view is created and state 4 when it is destroyed, bracketing
		// the time this panel is on screen.
		LiveEventBus.get("live_beauty_state_changed").post(3);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LiveEventBus.get("live_beauty_state_changed").post(4);
	}

	/**
	 * Maps a filter code to its stored strength: "sierra" uses the Dreamy value, "evergreen"
	 * Purple, "healthy" Cold. Any other code, including "close" and null, returns 0.
	 */
	private int getSavedProgress(String name) {
		if ("sierra".equals(name)) {
			return SharePreferenceUtils.getLiveBeautyDreamy();
		} else if ("evergreen".equals(name)) {
			return SharePreferenceUtils.getLiveBeautyPurple();
		} else if ("healthy".equals(name)) {
			return SharePreferenceUtils.getLiveBeautyCold();
		} else {
			return 0;
		}
	}

	/**
	 * Uses the same code-to-preference mapping as getSavedProgress; other codes are ignored, so
	 * "close" never stores a strength.
	 */
	private void saveProgress(String name, int progress) {
		if ("sierra".equals(name)) {
			SharePreferenceUtils.setLiveBeautyDreamy(progress);
		} else if ("evergreen".equals(name)) {
			SharePreferenceUtils.setLiveBeautyPurple(progress);
		} else if ("healthy".equals(name)) {
			SharePreferenceUtils.setLiveBeautyCold(progress);
		}
	}

	/**
	 * Matches on model name, which addFilterModel copies from the filter and which equals the code
	 * for the three supported filters; only the first match is updated.
	 */
	private void updateProgress(String name, int progress) {
		for (int i = 0; i < models.size(); i++) {
			BeautyModel model = models.get(i);
			if (TextUtils.equals(model.getName(), name)) {
				model.progress = progress;
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	private void addFilterModel(KwFilter filter, String code, String name, int res) {
		BeautyModel model = new BeautyModel(code, name, 0, false);
		model.setName(filter.getName());
		model.setCategory(filter.getCategory());
		model.setDir(filter.getDir());
		model.resource = res;
		model.progress = getSavedProgress(model.getName());
		// Marks the entry selected when its code equals the restored beautyCode, so the list opens
		// with the saved choice highlighted.
		if (beautyCode.equals(model.id)) {
			model.isSelect = true;
		}
		models.add(model);
	}

	@Override
	public int onSetRootViewId() {
		return R.layout.fragment_recording_beauty;
	}

	class BeautyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; the click listener reads models by
			// position, not through these.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A recycled row keeps its looked-up child views in its tag, so they are found only
			// once per row view.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.beauty_view_item, null);
				vh.background = (CardView) convertView.findViewById(R.id.beauty_image_bg);
				vh.name = (TextView) convertView.findViewById(R.id.beauty_text);
				vh.progressText = (TextView) convertView.findViewById(R.id.beauty_progress_text);
				vh.image = (ImageView) convertView.findViewById(R.id.beauty_image);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			BeautyModel model = models.get(position);
			vh.image.setImageResource(model.resource);
			vh.progressText.setText("" + model.progress);
			vh.name.setText(model.customName);
			// Only a selected real filter gets the highlighted card and shows its strength. The
			// "close" entry never shows a strength, and any unselected entry has a transparent
			// card and the default text colour.
			if (model.isSelect) {
				if (model.type == -1) {
					vh.background.setCardBackgroundColor(getResources().getColor(R.color.transparent));
					vh.name.setTextColor(getResources().getColor(R.color.orange_color));
					vh.progressText.setVisibility(View.GONE);
				} else {
					vh.background.setCardBackgroundColor(Color.parseColor("#CCFF6A00"));
					vh.name.setTextColor(getResources().getColor(R.color.orange_color));
					vh.progressText.setVisibility(View.VISIBLE);
				}
			} else {
				if (model.type == -1) {
					vh.background.setCardBackgroundColor(getResources().getColor(R.color.transparent));
					vh.name.setTextColor(getResources().getColor(R.color.color_j));
					vh.progressText.setVisibility(View.GONE);
				} else {
					vh.background.setCardBackgroundColor(getResources().getColor(R.color.transparent));
					vh.name.setTextColor(getResources().getColor(R.color.color_j));
					vh.progressText.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		TextView name;
		ImageView image;
		TextView progressText;
		CardView background;
	}
}
