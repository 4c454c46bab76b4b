/*
 * Shows a searchable list of countries with a section index bar. onLoadData sorts the list by a
 * padded group key plus abbreviation and gives it to the adapter. If the user's settled location
 * is found, it also adds an extra entry built from that country, then binds the section bar to the
 * list. Each edit of the search field filters the adapter's data. An OK result from a child screen
 * is set on the host activity, which is then finished.
 */
package com.zenrinex.xiaogege.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.adapter.ChooseCityAdapter;
import com.zenrinex.xiaogege.framework.model.Country;
import com.zenrinex.xiaogege.framework.ui.BaseListFragment;
import com.zenrinex.xiaogege.framework.utils.AreaUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.view.AreaCodeSectionBar;
import com.zenrinex.xiaogege.view.ClearEditText;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCountryFragment extends BaseListFragment {
    private ClearEditText searchEdit;
    private AreaCodeSectionBar sectionBar;

    @Override
    public void onParseArguments() {
        super.onParseArguments();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        searchEdit = (ClearEditText) rootView.findViewById(R.id.select_country_edit);
        topBar.setTitle(getResources().getString(R.string.choose_area));
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        sectionBar = (AreaCodeSectionBar) rootView.findViewById(R.id.ac_sb);
        // The section bar is styled and its sections built here, but it is bound to the list only
        // after the data loads in onLoadData.
        sectionBar.setTextSize(13);
        sectionBar.setTextColor(Color.parseColor("#616aFF"));
        sectionBar.initSections();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on trimmed input, so surrounding spaces do not change the match, then
                // redraws the list.
                String input = s.toString().trim();
                ((ChooseCityAdapter)adapter).filterCountries(input);
                ((ChooseCityAdapter)adapter).notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        List<Country> result = AreaUtils.loadCountryList();
        // Uses a raw Comparator, so each element is cast to Country before the padded keys are
        // compared.
        Collections.sort(result, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareCountries((Country)lhs,(Country)rhs);
            }

            public int compareCountries(Country lhs, Country rhs) {
                // The key is the padded group followed by the abbreviation; for example, group "B"
                // with abbr "CN" gives "0000BCN", and group "*" gives "9999*" plus its abbr, which
                // compares after it.
                String key1 = padGroupKey(lhs.group_by) + lhs.abbr;
                String key2 = padGroupKey(rhs.group_by) + rhs.abbr;
                return key1.compareTo(key2);
            }
        });

        adapter.setData(result);
        // Looks up the user's city_settled in the sorted list; on a match, a new Country is built
        // from its fields, with the icon_coordinates string as the sixth argument, and added
        // through the adapter's addCountry.
        Country myCountry = AreaUtils.findCountry(result, UserInfo.getInstance().getUserInfoModel().city_settled);
        if(myCountry != null){
            Country pseudoCountry = new Country(
                    myCountry.nation,
                    myCountry.nation_code,
                    myCountry.code,
                    myCountry.abbr,
                    myCountry.continent,
                    getResources().getString(R.string.icon_coordinates),
                    myCountry.has_child
            );
            ((ChooseCityAdapter)adapter).addCountry(pseudoCountry);
        }

        // Bound after setData and addCountry, so the bar works on the final adapter contents.
        sectionBar.bindListView(listView, (ChooseCityAdapter) adapter);
    }

    @Override
    public void initAdapter() {
        adapter = new ChooseCityAdapter(this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Unlike the city list, the result goes straight to the host activity, which is
            // finished with the returned data.
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    // Pads the group key to five characters so that "*" sorts after the other groups
    private String padGroupKey(String group_by){
        int length = 5;
        String result = group_by;
        String training = "*";
        // Pads on the left one character at a time, with '9' for "*" and '0' for any other group;
        // for example, "B" becomes "0000B" and "*" becomes "9999*", while keys of five or more
        // characters come back unchanged.
        while (result.length()<length){
            if(training.equals(group_by)){
                result = "9" + result;
            }else{
                result = "0" + result;
            }
        }
        return result;
    }

    @Override
    public boolean hasTopBar() {
        return true;
    }

    @Override
    public void loadFirstPage() {

    }

    @Override
    public void loadNextPage() {

    }

    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_select_country;
    }
}
