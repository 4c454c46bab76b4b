/*
 * A keyboard fragment that finishes its host activity when a "clear_topic_stack" broadcast
 * arrives, listening from attach until detach.
 */
package com.bramevo.android.similarity.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bramevo.android.similarity.activity.keyboardpage.KeyBoardFragment;

public class BroadcastFragment extends KeyBoardFragment {
    /**
     * Closes the whole hosting activity, not only this fragment.
     */
    private BroadcastReceiver clearTopicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("clear_topic_stack");
        // Registered on the activity at attach. onDetach must unregister this same receiver
        // object, or the activity would keep a leaked receiver.
        getActivity().registerReceiver(clearTopicReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(clearTopicReceiver);
    }

}
