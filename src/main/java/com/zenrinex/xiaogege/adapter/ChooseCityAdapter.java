/*
 * Lists countries or regions for picking an area code, shown under letter group headers. setData
 * stores the list and records the first position of each upper-cased group letter in
 * groupIndexMap, which getAreaCodeIndex looks up; addCountry shifts those positions when it
 * prepends an entry. filterCountries rebuilds the shown dataList from allCountries by a
 * case-insensitive name match. Clicking a row either opens the next level through UiRouterUtils
 * when the entry has children, or returns its code as the "area_code" result and finishes the host
 * activity.
 */
package com.zenrinex.xiaogege.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bramevo.android.core.ui.BaseFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.model.Country;
import com.zenrinex.xiaogege.framework.utils.StringUtils;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.listener.AreaCodeIndexer;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityAdapter extends CommonAdapter<Country> implements AreaCodeIndexer {


    /**
     * Used both to open the next selection level and to set the result on, and finish, its
     * activity.
     */
    private BaseFragment fragment;


    /**
     * dataList from CommonAdapter is what the list shows; allCountries keeps the full set so
     * filtering can restore it.
     */
    private List<Country> allCountries = new ArrayList<>();    // 全部country
    private List<Country> filteredCountries = new ArrayList<>(); // 匹配的country

    private HashMap<String, Integer> groupIndexMap = new HashMap<>(); // letter和index 映射关系保存

    /**
     * When true, codes combine continent and nation_code; when false, nation_code is used alone.
     */
    private boolean isCitySelect = false;

    public ChooseCityAdapter(BaseFragment fragment, boolean isCitySelect) {
        super(R.layout.item_choose_area_layout);
        this.fragment = fragment;
        this.isCitySelect = isCitySelect;
    }


    /**
     * The lists are appended to, not replaced, so a second call keeps the earlier entries.
     * groupIndexMap keeps only the first position per letter: groups "a", "A", "b" at positions 0,
     * 1, 2 give A→0 and B→2. Entries with an empty group_by get no key.
     */
    @Override
    public void setData(
            List list) {
        super.setData(list);
        allCountries.addAll(list);
        filteredCountries.addAll(list);
        for (int i = 0; i < dataList.size(); i++) {
            String group_by=dataList.get(i).group_by;
            if (!TextUtils.isEmpty(group_by)) {
                String key = group_by.toUpperCase();
                if (!groupIndexMap.containsKey(key)) {
                    groupIndexMap.put(key, i);
                }
            }
        }
    }

    /** 把我当前选中的Country放到第一个位置*/
    public void addCountry(Country country){
        // Does nothing before setData has filled allCountries. Every letter position moves up by
        // one (A→0 becomes A→1) to match the prepended row. filteredCountries is not changed and
        // notifyDataSetChanged is not called here.
        if (country != null) {
            if (allCountries!=null&&allCountries.size()>0){
                allCountries.add(0,country);
                dataList.add(0, country);
                for (Map.Entry<String, Integer> entry : groupIndexMap.entrySet()) {
                    entry.setValue(entry.getValue() + 1);
                }
            }
        }
    }




    @Override
    public void convert(
            ViewHolder viewHolder, final Country country, int pos) {
        viewHolder.setText(R.id.choose_area_name, country.nation);
        String group_by = country.group_by;
        // group_by is upper-cased without a null check, so a null group_by throws here; an empty
        // one gives "".
        final String letter = group_by.toUpperCase();

        // Header logic: the first row shows its letter header when the group is not blank; later
        // rows compare their letter with the previous row's. If it differs, the header shows and
        // the divider hides; if it matches, the header hides and the divider shows. Rows "A", "A",
        // "B" render as header A, divider, header B.
        if (pos==0){
            //第一个那个组头不能隐藏
            if (!StringUtils.isBlank(group_by)) {
                viewHolder.setVisibility(R.id.choose_area_group, View.VISIBLE);
                viewHolder.setText(R.id.choose_area_group, letter);
                viewHolder.setVisibility(R.id.choose_area_cutter, View.GONE);
                viewHolder.setVisibility(R.id.choose_area_group, View.VISIBLE);
            }
            else {
                viewHolder.setVisibility(R.id.choose_area_cutter, View.GONE);
                viewHolder.setVisibility(R.id.choose_area_group, View.GONE);
            }

        }
        else{
            //从第二个开始找前一个group_by,如果和前一个没有不同的需要group 之间加一个分割线隐藏掉
            if (!letter.equals(dataList.get(pos - 1).group_by.toUpperCase())){
                viewHolder.setVisibility(R.id.choose_area_group,View.VISIBLE);
                viewHolder.setText(R.id.choose_area_group,letter);
                viewHolder.setVisibility(R.id.choose_area_cutter,View.GONE);
            }else {
                viewHolder.setVisibility(R.id.choose_area_group,View.GONE);
                viewHolder.setVisibility(R.id.choose_area_cutter,View.VISIBLE);
            }
        }
        // has_child == 1 marks entries with a deeper level and shows the arrow.
        if(country.has_child==1){
            viewHolder.setVisibility(R.id.choose_area_right_arrow,View.VISIBLE);
        }else{
            viewHolder.setVisibility(R.id.choose_area_right_arrow,View.GONE);
        }

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View v) {
              // In city mode, continent "2" with nation_code "86" opens the next level with
              // "2_86", or returns "2_86_000000" when there are no children.
              if (isCitySelect){
                  if(country.has_child==1){
                      UiRouterUtils.openSelectCity(fragment,(country.continent+"_"+country.nation_code),country.nation);
                  }else{
                      Intent intent=new Intent();
                      intent.putExtra("area_code",country.continent+"_"+country.nation_code+"_"+"000000");
                     fragment.getActivity().setResult(Activity.RESULT_OK,intent);
                      fragment.getActivity().finish();
                  }
              }else{
                  if(country.has_child==1){
                      // Outside city mode, nation_code alone is passed on or returned.
                      UiRouterUtils.openSelectCity(fragment,country.nation_code,country.nation);
                  }else{
                  Intent intent=new Intent();
                  intent.putExtra("area_code",country.nation_code);
                  fragment.getActivity().setResult(Activity.RESULT_OK,intent);
                  fragment.getActivity().finish();
              }
              }
            }
        });
    }




    @Override
    public int getAreaCodeIndex(String tag) {
        // The tag is matched exactly as given, while keys are stored upper-cased, so "a" returns
        // -1 where "A" finds its position; an absent letter also gives -1.
        if (groupIndexMap.containsKey(tag)) {
            return groupIndexMap.get(tag);
        }
        return -1;
    }


    @Override
    public long getItemId(
            int i) {
        // The id is the hash of abbr, so two entries with the same abbr share an id.
        return dataList.get(i).abbr.hashCode();
    }

    /**
     * @param searchKey 用于搜索国家名称
     */


    public void filterCountries(String searchKey) {
        // Filtering is skipped entirely while allCountries is empty.
        if (allCountries == null || allCountries.size() <= 0) {
            return;
        }
        filteredCountries.clear();
        // Case-insensitive substring match on nation; an empty key leaves filteredCountries empty.
        if (!TextUtils.isEmpty(searchKey)) {
            for (int i = 0; i < allCountries.size(); i++) {
                if (allCountries.get(i).nation.toLowerCase().contains(searchKey.toLowerCase())) {
                    filteredCountries.add(allCountries.get(i));
                }
            }
        }
        dataList.clear();
        // A blank key shows all countries. A whitespace-only key still fills filteredCountries
        // above (names containing that space), but isBlank sends the full list to dataList.
        if (!StringUtils.isBlank(searchKey)) {
            dataList.addAll(filteredCountries);
        } else {
            dataList.addAll(allCountries);
        }
        notifyDataSetChanged();
    }
}
