/*
 * A GLSurfaceView that takes the full width it is offered and, when its height may wrap, is at
 * most as tall as it is wide, giving a square when space allows.
 */
package com.bramevo.android.module.shortvideo.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class SquareGLSurfaceView extends GLSurfaceView {
    public SquareGLSurfaceView(Context context) {
        super(context);
    }

    public SquareGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes measured by the super call are replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST){
            width = widthSize;
        }

        if (widthMode == MeasureSpec.EXACTLY){
            width = widthSize;
        }

        // Width must be settled first because it caps the height here; for example, a width of
        // 1080 with 1920 available gives a height of 1080.
        if (heightMode == MeasureSpec.AT_MOST){
            height = Math.min(width, heightSize);
        }

        if (heightMode == MeasureSpec.EXACTLY){
            height = heightSize;
        }

        //高为 wrap_content 时取宽度与可用高度中的较小值
        setMeasuredDimension(width, height);
    }
}
