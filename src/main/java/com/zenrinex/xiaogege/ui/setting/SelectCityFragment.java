/*
 * Lists the child areas of one area code taken from the arguments, with paging and pull refresh
 * turned off. An OK result from a screen opened from this list is passed up with its data, and
 * this fragment finishes.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.content.Intent;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.adapter.ChooseCityAdapter;
import com.zenrinex.xiaogege.framework.model.Country;
import com.zenrinex.xiaogege.framework.ui.BaseListFragment;
import com.zenrinex.xiaogege.framework.utils.AreaUtils;

import java.util.List;

public class SelectCityFragment extends BaseListFragment {

    private String areaCode = "";
    private String areaName = "";

    @Override
    public void onParseArguments() {
        super.onParseArguments();
        // Reads "area_code" and "area_name" from the arguments, replacing the empty defaults.
        areaCode = getArguments().getString("area_code");
        areaName = getArguments().getString("area_name");
    }

    @Override
    public void onInitView() {
        super.onInitView();
        topBar.setTitle(getResources().getString(R.string.choose_area));
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }

    @Override
    public void initAdapter() {
        adapter = new ChooseCityAdapter(this, false);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Builds the whole list in one pass: each child area is appended to the inherited items
        // list, and the full list is then handed to the adapter.
        List<Country> result = AreaUtils.getCountriesByCode(areaCode);
        for (int i = 0; i < result.size(); i++) {
            Country country = result.get(i);
            items.add(country);
        }
        adapter.setData(items);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded before the superclass sees it; any other result code only
        // reaches super.
        if(resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    /**
     * Left empty because onLoadData loads every entry and paging is disabled.
     */
    @Override
    public void loadFirstPage() {

    }

    @Override
    public void loadNextPage() {

    }
}
