/*
 * Overlay that shows either an empty-state or a load-failure image and message, and can show a
 * retry button in the failure state. It inflates its layout once during construction and starts
 * hidden. Image and text resource ids come from built-in defaults, XML attributes or setters.
 * showNoData and showLoadFail reveal the content with the matching pair, and hide conceals it.
 * While visible it consumes every touch, so taps do not reach views underneath.
 */
package com.zenrinex.xiaogege.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zenrinex.xiaogege.framework.R;

public class NoDataAndLoadFailView extends LinearLayout {
    private Context context;
    private LinearLayout mainLayout;
    private ImageView imageView;
    private TextView noDataText,reloadButton;
    private View contentView;
    private int noDataTxtRes, noDataImgRes, failTxtRes, failImgRes;
    private ViewGroup parentView;
    /**
     * Read only by showLoadFail; it is turned on by setListener or by setIfBtnVisibility(0).
     */
    private boolean showReloadBtn = false;
    public NoDataAndLoadFailView(Context context) {
        super(context);
        this.context = context;
        initView(null);
    }

    public NoDataAndLoadFailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public NoDataAndLoadFailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs);
    }

    /**
     * Attaches the retry callback and enables the button for later failure displays; the listener
     * must not be null when the button is tapped.
     */
    public void setListener(final NoDataViewListener listener){
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRetry();
            }
        });
        showReloadBtn = true;
    }

    /**
     * 0 equals View.VISIBLE, so only that value shows the button; INVISIBLE or GONE hide it. The
     * change takes effect at the next showLoadFail.
     */
    public void setIfBtnVisibility(int visibility){
        if(visibility == 0){
            showReloadBtn = true;
        }else {
            showReloadBtn = false;
        }
    }
    public interface NoDataViewListener{
        public void onRetry();
    }
    private void initView(AttributeSet attrs) {
        // parentView is still null during construction, so the layout is inflated into this view.
        contentView = LayoutInflater.from(context).inflate(
                R.layout.no_data_and_fail_layout, parentView == null ? this
                        : parentView);
        contentView.setVisibility(View.GONE);

        mainLayout = contentView.findViewById(R.id.ll_main);
        imageView = contentView.findViewById(R.id.img_no_data);
        noDataText = contentView.findViewById(R.id.tv_no_data);
        reloadButton = contentView.findViewById(R.id.tv_reload);
        // The no-data image is not defaulted here; it stays 0 without XML attributes and
        // showNoData falls back to icon_no_data.
        noDataTxtRes = R.string.no_content_for_now;
        failImgRes = R.drawable.icon_no_netwok;
        failTxtRes = R.string.connecting_failed;

        hide();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.NoDataAndLoadFailView);
            noDataImgRes = ta.getResourceId(
                    R.styleable.NoDataAndLoadFailView_no_data_img_res,
                    R.drawable.icon_no_data);
            noDataTxtRes = ta.getResourceId(
                    R.styleable.NoDataAndLoadFailView_no_data_txt_res,
                    R.string.no_content_for_now);
            failImgRes = ta.getResourceId(
                    R.styleable.NoDataAndLoadFailView_fail_img_res,
                    R.drawable.icon_no_netwok);
            failTxtRes = ta.getResourceId(
                    R.styleable.NoDataAndLoadFailView_fail_txt_res,
                    R.string.connecting_failed);

            // When both attributes are true the failure state wins, because it is applied second
            // and overwrites the image and text.
            if (ta.getBoolean(R.styleable.NoDataAndLoadFailView_default_visible, false)) {
                showNoData();
            } else {
                hide();
            }

            if (ta.getBoolean(R.styleable.NoDataAndLoadFailView_default_show_fail, false)) {
                showLoadFail();
            }
            ta.recycle();
        }
    }

    /**
     * Shows the image immediately and stores it for later showNoData calls; it overwrites whatever
     * image is on screen, even in the failure state.
     */
    public void setNoDataImg(@DrawableRes int resId){
        noDataImgRes = resId;
        imageView.setImageResource(noDataImgRes);
    }
    public void setNoDataStr(@StringRes int resId){
        noDataTxtRes = resId;
        noDataText.setText(noDataTxtRes);
    }

    public void setBtnStr(@StringRes int resId){
        reloadButton.setText(resId);
    }

    public void setFailimg(@DrawableRes int resId){
        failImgRes = resId;
        imageView.setImageResource(failImgRes);
    }
    public void setFailStr(@StringRes int resId){
        failTxtRes = resId;
        noDataText.setText(failTxtRes);
    }


    /**
     * Zero resource ids fall back to the built-in defaults and are saved, so later calls skip the
     * fallback. The retry button is always hidden in this state.
     */
    public void showNoData() {
        contentView.setVisibility(View.VISIBLE);
        if (noDataImgRes != 0) {
            imageView.setImageResource(noDataImgRes);
        } else {
            noDataImgRes = R.drawable.icon_no_data;
            imageView.setImageResource(noDataImgRes);
        }

        if (noDataTxtRes != 0) {
            noDataText.setText(noDataTxtRes);
        } else {
            noDataTxtRes = R.string.no_content_for_now;
            noDataText.setText(noDataTxtRes);
        }
        reloadButton.setVisibility(GONE);

        requestLayout();
    }

    public void showLoadFail() {
        contentView.setVisibility(View.VISIBLE);

        if (failImgRes != 0) {
            imageView.setImageResource(failImgRes);
        } else {
            failImgRes = R.drawable.icon_no_netwok;
            imageView.setImageResource(failImgRes);
        }

        if (failTxtRes != 0) {
            noDataText.setText(failTxtRes);
        } else {
            failTxtRes = R.string.connecting_failed;
            noDataText.setText(failTxtRes);
        }
        // The button appears only if setListener or setIfBtnVisibility(0) enabled it earlier.
        if(showReloadBtn){
            reloadButton.setVisibility(VISIBLE);
        }else {
            reloadButton.setVisibility(GONE);
        }
    }

    public boolean getIfViewVisible(){
        // Reports the inflated content's visibility, not this view's own visibility.
        return contentView.getVisibility()== VISIBLE;
    }

    /**
     * Returning true consumes all touches reaching this view, even while the content is hidden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 设置顶部的距离
     * @param space
     */
    public void setTopSpace(int space){
        /**
         * 直接控制图标的距离顶部的间距
         */
        LinearLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        // The cast requires the image's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        layoutParams.topMargin = space;
        imageView.setLayoutParams(layoutParams);
    }

    public void hide(){
        contentView.setVisibility(View.GONE);
    }

    /**
     * 设置背景色
     * @param resId
     */
    public void setBackgroundColorRes(@ColorRes int resId){
        contentView.findViewById(R.id.ll_main)
                .setBackgroundColor(context.getResources().getColor(resId));

    }

    /**
     * 设置图片比例
     */
    public void setImageScale(float scale){
        // Only scales in (0, 1] are applied, and they multiply the current size, so repeated calls
        // compound. For example, a 200 px width scaled by 0.5 twice ends at 50 px.
        if(scale > 0 ){
            if(scale <= 1){
                LinearLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                int new_w = (int) (params.width * scale);
                int new_h = (int) (params.height * scale);
                params.width = new_w;
                params.height = new_h;
                imageView.setLayoutParams(params);
            }
        }
    }

}
