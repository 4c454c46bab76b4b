/*
 * Keeps lists of loaded items in memory, keyed by a load-type string. saveData replaces a key's
 * list and addData appends to it. Both return the stored list, or when given null they return the
 * current list unchanged. getAllDatas exposes every key and list together.
 */
package com.bramevo.android.framework.ui.mvp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryDataCache<T> {

    Map<String, List> _dataMap = new HashMap<>();

    public List saveData(String loadType, List dataList) {
        if (dataList != null) {
            // The items are copied into a new ArrayList, so the caller's list object is never the
            // one stored under the key.
            List newDataList = new ArrayList();
            newDataList.addAll(dataList);

            _dataMap.put(loadType, newDataList);
            return newDataList;
        }
        return _dataMap.get(loadType);
    }

    public List addData(String loadType, List dataList) {
        if (dataList != null) {
            List allData = _dataMap.get(loadType);
            if (allData != null) {
                // This appends in place, so a list returned earlier by saveData or addData for
                // this key also gains the new items.
                allData.addAll(dataList);
            } else {
                allData = new ArrayList();
                allData.addAll(dataList);

                _dataMap.put(loadType, allData);
            }
            return allData;
        }
        return _dataMap.get(loadType);
    }

    public void clearData(String loadType) {
        _dataMap.remove(loadType);
    }


    public List<Object> getData(String loadType) {
        return _dataMap.get(loadType);
    }

    public Set<Map.Entry<String, List>> getAllDatas() {
        // HashMap.entrySet is a live view, so saves and clears made later show through the
        // returned set.
        return _dataMap.entrySet();
    }
}
