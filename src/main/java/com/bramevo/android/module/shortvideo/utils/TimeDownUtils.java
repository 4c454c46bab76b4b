/*
 * Counts down once per second from startCount on a Handler bound to the constructing thread's
 * Looper. Each value is shown in the TextView, and the callback fires at zero.
 */
package com.bramevo.android.module.shortvideo.utils;

import android.os.Handler;
import android.widget.TextView;

public class TimeDownUtils {
    private TextView textView;
    private int count=3;
    private int startCount=3;
    private ITimeDownCallBack callBack;
    public TimeDownUtils(TextView textView ,int startCount,ITimeDownCallBack callBack){
        this.textView = textView;
        this.count = startCount;
        this.startCount = startCount;
        this.callBack = callBack;
    }
    public void start(){
        if(textView != null){
            textView.setText(""+count);
        }
        if(handler != null){
            handler.postDelayed(countdownTask, 1000);
        }
    }
    /**
     * Cancels any pending tick and resets the count, so the next start begins from startCount
     * again.
     */
    public void stop(){
        if(handler != null){
            handler.removeCallbacks(countdownTask);
        }
        count = startCount;
    }

    Handler handler = new Handler();
    /**
     * Each tick decrements and shows the count, then posts itself again. At zero it resets the
     * count to startCount and calls back. For example, startCount 3 shows 3 at start, then 2, 1
     * and 0 one second apart.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            count--;
            textView.setText(count+"");
            if (count == 0) {
                count = startCount;
                handler.removeCallbacks(countdownTask);
                if(callBack != null){
                    callBack.onCountdownFinished();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };


    public interface ITimeDownCallBack{
        void onCountdownFinished();
    }

}
