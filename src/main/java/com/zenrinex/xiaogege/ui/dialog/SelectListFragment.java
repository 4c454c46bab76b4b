/*
 * Shows a list of strings passed in the arguments and returns the tapped position to the caller.
 * onParseArguments copies the list and an optional extra bundle, onInitView builds the adapter
 * through the overridable createAdapter and attaches it, and onLoadData hands the copied list to
 * the adapter. A row tap finishes with RESULT_OK and carries selected_index and the extra bundle
 * back; the cancel button or a tap on the root view closes with RESULT_CANCELED.
 */
package com.zenrinex.xiaogege.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bramevo.android.framework.ui.SimpleFragment;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.view.listview.CommonAdapter;
import com.zenrinex.xiaogege.router.UiRouterUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectListFragment extends SimpleFragment implements View.OnClickListener {
    /**
     * Filled from the arguments; a null argument list leaves it empty, so the screen shows no
     * rows.
     */
    protected final List<String> selections = new ArrayList<>();
    protected ListView listView;
    protected CommonAdapter adapter;
    /**
     * Returned untouched with the selection, so the caller gets back whatever it attached to the
     * request.
     */
    private Bundle extraBundle;
    
    @Override
    public void onParseArguments() {
        super.onParseArguments();
        ArrayList<String> list = args.getStringArrayList("selection_list");
        if (list != null) {
            selections.addAll(list);
        }
        extraBundle = args.getBundle("extra_bundle");
    }
    
    @Override
    public int onSetRootViewId() {
        return R.layout.fragment_select_list;
    }
    
    @Override
    public void onInitView() {
        super.onInitView();
        listView = (ListView) rootView.findViewById(R.id.select_list_view);
        createAdapter();
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.select_list_cancel_btn).setOnClickListener(this);
        rootView.setOnClickListener(this);
    }
    
    /**
     * Subclasses may override this but must assign adapter, since onInitView attaches it and
     * onLoadData fills it.
     */
    protected void createAdapter() {
        adapter = new CommonAdapter<String>(R.layout.item_selection_list) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.item_selection_list_item_tv, item);
                
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The position is that of the item bound to this row, so the caller can
                        // index into its own copy of the list.
                        intent.putExtra("selected_index", position);
                        if (extraBundle != null) {
                            intent.putExtra("extra_bundle", extraBundle);
                        }
                        UiRouterUtils.finishWithResult(SelectListFragment.this, Activity.RESULT_OK, intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(0, R.anim.push_down_out);
                        }
                    }
                });
            }
        };
    }
    
    @Override
    public void onLoadData() {
        super.onLoadData();
        // Depends on adapter having been created in onInitView, so it has to run after that step.
        adapter.setData(selections);
    }
    
    @Override
    public void onClick(View v) {
        // Only the cancel button and the root view are registered with this listener, and either
        // one closes without a result intent.
        if (v.getId() == R.id.select_list_cancel_btn || v.getId() == rootView.getId()) {
            UiRouterUtils.closeWithCode(this, Activity.RESULT_CANCELED);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(0, R.anim.push_down_out);
            }
        }
    }
}
