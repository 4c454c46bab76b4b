/*
 * Inflates a layout holding an icon and a progress bar and gets the system AudioManager.
 * DismissWindow is a Runnable, so hiding the content can be scheduled for later.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenrinex.xiaogege.R;

public class VolumeBrightnessView extends FrameLayout {
    public Context context;
    public LayoutInflater inflater;
    public View rootView;
    private ProgressBar functionProgress;

    private float currentValue = -1;


    public DismissWindow dismissWindow;
    public AudioManager audioManager;//音频管理者


    private ImageView functionIcon;

    private int volumeMode = 1;
    private int brightnessMode = 2;


    public VolumeBrightnessView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initManagers();
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Inflating with this as the root returns this view, so hiding rootView hides the whole
        // widget.
        rootView = inflater.inflate(R.layout.live_volume_brightness_layout, this);
        functionIcon = (ImageView) rootView.findViewById(R.id.function_icon);
        functionProgress = (ProgressBar) rootView.findViewById(R.id.function_progress);
    }


    private void initManagers() {
        // Created before rootView exists; it reads rootView only when run.
        dismissWindow = new DismissWindow();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public class DismissWindow implements Runnable {
        @Override
        public void run() {
            rootView.setVisibility(View.GONE);
        }
    }
}
