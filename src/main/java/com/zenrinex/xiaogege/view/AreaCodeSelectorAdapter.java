/*
 * Lists AreaCode entries with a section header above the first row of each sort letter, and
 * answers letter-to-position lookups for the section bar. The list must already be grouped by sort
 * value, because both the header logic and the index map assume that equal letters are contiguous.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.model.AreaCode;
import com.zenrinex.xiaogege.listener.AreaCodeIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 区号选择适配器
 */
public class AreaCodeSelectorAdapter extends BaseAdapter implements AreaCodeIndexer {
    private List<AreaCode> areaCodes;
    private LayoutInflater inflater;
    private HashMap<String, Integer> indexMap;

    public AreaCodeSelectorAdapter() {
        this.areaCodes = new ArrayList<>();
        this.indexMap = new HashMap<>();
    }

    /**
     * Keeps only the first position for each upper-cased sort key, so sorts a, a, b give {A: 0, B:
     * 2}. The list is held by reference, not copied.
     */
    public AreaCodeSelectorAdapter(Context context, List<AreaCode> areaCodes) {
        this.areaCodes = areaCodes;
        this.inflater = LayoutInflater.from(context);
        this.indexMap = new HashMap<>();
        for (int i = 0; i < areaCodes.size(); i++) {
            String section = areaCodes.get(i).getSort().toUpperCase();
            if (!indexMap.containsKey(section)) {
                indexMap.put(section, i);
            }
        }
    }

    @Override
    public int getCount() {
        return areaCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return areaCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return areaCodes.get(position).getSort().hashCode();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_area_code_selection, parent, false);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tvName);
            holder.sectionView = convertView.findViewById(R.id.tvSection);
            holder.codeView = convertView.findViewById(R.id.tvCode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AreaCode areaCode = areaCodes.get(pos);
        holder.nameView.setText(areaCode.getName());
        holder.codeView.setText(areaCode.getCode());

        String section = areaCode.getSort().toUpperCase();
        // A header shows when the row is the first one or its letter differs from the previous
        // row's letter. For sorts a, a, b, rows 0 and 2 show A and B.
        if (pos == 0) {
            setSectionText(holder.sectionView, section);
        } else {

            String lastSection = areaCodes.get(pos - 1).getSort().toUpperCase();

            if (!section.equals(lastSection)) {

                setSectionText(holder.sectionView, section);
            } else {

                // Visibility is set in both branches because a recycled convertView keeps whatever
                // state its previous row left.
                holder.sectionView.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    private void setSectionText(TextView sectionView, String text) {
        sectionView.setVisibility(View.VISIBLE);
        sectionView.setText(text);
    }

    @Override
    public int getAreaCodeIndex(String key) {
        if (indexMap.containsKey(key)) {
            return indexMap.get(key);
        }
        return -1;
    }

    static class ViewHolder {
        TextView nameView;
        TextView sectionView;
        TextView codeView;
    }
}
