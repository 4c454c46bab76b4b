/*
 * On every finger-down, schedules the fragment's panel to become INVISIBLE and opens the keyboard
 * if the fragment records it as hidden. The fragment field must be set before any touch arrives.
 */
package com.bramevo.android.similarity.activity.keyboardpage;

import android.view.MotionEvent;
import android.view.View;

import com.zenrinex.xiaogege.utils.KeyboardTool;

class KeyBoardTouchListener implements View.OnTouchListener {

    KeyBoardFragment fragment;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            fragment.invisibleAfterDelay(fragment.panelView);
            if(!fragment.keyboardShown){
                KeyboardTool.showKeyboard(fragment.getActivity());
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
