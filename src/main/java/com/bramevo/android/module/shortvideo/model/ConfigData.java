/*
 * Builds the option items for a video editing or publishing screen from six preset slots, each
 * with an icon, a title, a scale and an enabled flag. loadConfig chooses which slots appear from
 * the mode, level and source type. It copies each chosen slot's defaults into the parallel public
 * lists and then applies state from the shared CommonModel. The update methods look up a slot's
 * position in itemIndexes, change the entry at that position and return the position. loadConfig
 * must run before any update, because the lists start empty.
 */
package com.bramevo.android.module.shortvideo.model;

import com.bramevo.android.module.shortvideo.R;
import com.bramevo.android.similarity.annotations.NotProguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布配置项数据源
 */
@NotProguard
public class ConfigData extends IModel {

    private CommonModel commonModel;

    /**
     * 源类型
     */
    private int sourceType;

    /**
     * 编辑场景
     */
    private int mode;

    /**
     * 编辑模式
     */
    private int level;

    /**
     * 预设配置项图标
     */
    public int[] iconIds = new int[]{
            R.drawable.config_music_icon, // 配乐
            R.drawable.config_beauty_btn_selector, // 美颜
            R.drawable.config_filter_icon, // 滤镜
            R.drawable.config_countdown_btn_selector, // 延时
            R.drawable.config_volume_icon, // 音量
            R.drawable.config_cover_selector, // 封面
    };

    /**
     * 配置项标题
     */
    public int[] titleIds = new int[]{
            R.string.stv_config_music_name, // 配乐
            R.string.stv_config_open_beauty_name, // 打开美颜
            R.string.stv_config_filter_name, // 滤镜
            R.string.stv_config_countdown_close_name, // 关闭延时
            R.string.stv_config_volume_name, // 音量
            R.string.stv_config_cover_name, // 封面
    };

    /**
     * Default scale for each slot, indexed like iconIds; all six start at 1.
     */
    private float[] scales = new float[]{
            1f, 1f, 1f, 1f, 1f, 1f
    };

    /**
     * Default enabled state for each slot, indexed like iconIds: the music, beauty and volume
     * slots (0, 1, 4) start enabled, and the filter, countdown and cover slots (2, 3, 5) start
     * disabled.
     */
    public boolean[] enabledFlags = new boolean[]{
            true, true, false, false, true, false
    };

    /**
     * Slot numbers (0 to 5) of the items to show, in display order; the four lists below run
     * parallel to it, so position i in each of them describes the same item.
     */
    public List<Integer> itemIndexes = new ArrayList<>();
    public List<Integer> iconResIds = new ArrayList<>();
    public List<Integer> titleResIds = new ArrayList<>();
    public List<Float> scaleValues = new ArrayList<>();
    public List<Boolean> enabledValues = new ArrayList<>();

    public ConfigData(CommonModel commonModel) {
        this.commonModel = commonModel;
    }

    /**
     * 根据源类型、编辑场景和编辑模式初始化配置项
     */
    public void loadConfig(int sourceType, int level, int mode) {
        // All five lists are cleared first, so a repeated call rebuilds the items instead of
        // appending to them.
        itemIndexes.clear();
        iconResIds.clear();
        titleResIds.clear();
        scaleValues.clear();
        enabledValues.clear();
        this.sourceType = sourceType;
        this.mode = mode;
        this.level = level;

        // Mode 1 shows slots 0 to 3. Mode 4 shows slot 0, then slots 2 and 4 at level 3 or only
        // slot 4 at other levels, then slot 5 unless sourceType is 1. Mode 5 shows slots 1 and 2,
        // and any other mode shows nothing. For example, mode 4 with level 3 and sourceType 2
        // gives [0, 2, 4, 5].
        switch (this.mode) {
            case 1: {
                itemIndexes.add(0);
                itemIndexes.add(1);
                itemIndexes.add(2);
                itemIndexes.add(3);
            }
            break;
            case 4:
                itemIndexes.add(0);

                if (this.level == 3) {
                    itemIndexes.add(2);
                    itemIndexes.add(4);
                } else {
                    itemIndexes.add(4);
                }

                // 添加封面
                if (this.sourceType != 1) {
                    itemIndexes.add(5);
                }

                break;
            case 5: {
                itemIndexes.add(1);
                itemIndexes.add(2);
            }
            break;
        }

        // Each chosen slot number indexes the four default arrays, so a slot of 5 takes
        // iconIds[5], titleIds[5], scales[5] and enabledFlags[5].
        for (int i = 0; i < itemIndexes.size(); i++) {
            iconResIds.add(iconIds[itemIndexes.get(i)]);
            titleResIds.add(titleIds[itemIndexes.get(i)]);
            scaleValues.add(scales[itemIndexes.get(i)]);
            enabledValues.add(enabledFlags[itemIndexes.get(i)]);
        }

        // 应用model状态
        applyModelState(commonModel);
    }

    /**
     * Returns the default title of slot 2, the filter slot, whatever updateFilterItem has since
     * written into titleResIds.
     */
    public int getFilterTitleId() {
        return titleIds[2];
    }

    /**
     * Only mode 4 at level 1 and mode 1 take state from the model. In mode 4 at level 1, a
     * disabled music flag disables slot 0 and dims it to scale 0.4. In mode 1, slot 1 follows the
     * beauty flag. In both cases, once the model is ready and has filter data, the filter slot
     * shows that filter's title and icon.
     */
    private void applyModelState(CommonModel commonModel) {
        if (mode == 4 && level == 1) {
            // 配乐
            updateFirstItemEnabled(!commonModel.isMusicDisabled());
            updateFirstItemScale(commonModel.isMusicDisabled() ? 0.4f : 1f);

            // 滤镜
            if (commonModel.isReady()) {
                FilterData filterData = commonModel.getFilterData();
                if (filterData != null) {
                    updateFilterItem(filterData.titleResId, filterData.iconResId);
                }
            }
        } else if (mode == 1) {
            // 美颜
            updateSecondItemEnabled(commonModel.isBeautyEnabled());

            // 滤镜
            if (commonModel.isReady()) {
                FilterData filterData = commonModel.getFilterData();
                if (filterData != null) {
                    updateFilterItem(filterData.titleResId, filterData.iconResId);
                }
            }
        }
    }

    public int updateFirstItemEnabled(boolean enabled) {
        int index = itemIndexes.indexOf(0);
        setItemEnabled(index, enabled);
        return index;
    }

    /**
     * Replaces the title and icon of the filter slot (2) when it is shown; when it is not shown,
     * nothing changes and -1 is returned.
     */
    public int updateFilterItem(int titleResId, int iconResId) {
        int index = itemIndexes.indexOf(2);
        if (index >= 0) {
            titleResIds.set(index, titleResId);
            iconResIds.set(index, iconResId);
        }
        return index;
    }

    /**
     * Returns -1 without changes when commonModel is null or not ready; otherwise updates the item
     * for slot 3.
     */
    public int updateCountdownItem(boolean enabled) {
        if (commonModel != null && commonModel.isReady()) {
            int index = itemIndexes.indexOf(3);
            setItemEnabled(index, enabled);
            return index;
        }
        return -1;
    }

    public int updateFirstItemScale(float scale) {
        int index = itemIndexes.indexOf(0);
        setItemScale(index, scale);
        return index;
    }

    public int updateSecondItemEnabled(boolean enabled) {
        int index = itemIndexes.indexOf(1);
        setItemEnabled(index, enabled);
        return index;
    }

    private void setItemScale(int index, float scale) {
        if (scaleValues.size() >= index) {
            scaleValues.set(index, scale);
        }
    }

    /**
     * A negative index, which comes from a slot that is not shown, is ignored.
     */
    private void setItemEnabled(int index, boolean enabled) {
        if (index >= 0 && enabledValues.size() >= index) {
            enabledValues.set(index, enabled);
        }
    }
}
