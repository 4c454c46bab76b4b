/*
 * Draws a vertical column of section letters from a string-array resource, centred in the view,
 * and scrolls a bound ListView to the first row of the letter under the finger. onMeasure computes
 * the vertical offset that both onDraw and onTouchEvent use, so rows are placed and hit-tested
 * with the same geometry. A list and an indexer must be attached through setListView or
 * bindListView before the first touch, because onTouchEvent reads both.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.ColorInt;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.adapter.ChooseCityAdapter;
import com.zenrinex.xiaogege.listener.AreaCodeIndexer;

/**
 * 侧面字母索引栏
 */
public class AreaCodeSectionBar extends View {

    private String[] sections = new String[0];

    private int textSize = 10;

    private int textColor = Color.parseColor("#323232");

    private int rowHeight = textSize + 4;

    private ListView listView;

    private AreaCodeIndexer indexer;

    private Context context;

    private int startY;

    private Paint paint;

    public AreaCodeSectionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public AreaCodeSectionBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        init();
    }

    /**
     * textSize starts in dp, and rowHeight is derived in dp before both are converted to pixels.
     * For example, at densityDpi 480 the 10 dp text becomes 30 px and the 14 dp row becomes 42 px.
     */
    private void init() {
        initSections();

        rowHeight = textSize + 4;

        textSize = dpToPx(textSize, getContext());
        rowHeight = dpToPx(rowHeight, getContext());

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
    }

    /**
     * Loads the section letters; rows are drawn top to bottom in the order of this array.
     */
    public void initSections() {
        sections = context.getResources().getStringArray(R.array.area_code_array);
        invalidate();
    }

    /**
     * 设置textSize
     */
    public void setTextSize(int textSize) {
        // Takes dp, not pixels, and recomputes the row height the same way as init. The new row
        // height reaches touch mapping at once, but reaches the drawing offset only after the next
        // measure pass.
        this.textSize = textSize;
        rowHeight = textSize + 4;

        this.textSize = dpToPx(textSize, getContext());
        rowHeight = dpToPx(rowHeight, getContext());

        paint.setTextSize(this.textSize);
    }

    /**
     * 设置textColor
     */
    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
        paint.setColor(this.textColor);
    }


    /**
     * 字母索引栏加粗
     */
    public void setBoldTypeface() {
        Typeface plain = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(plain);

    }

    /**
     * 设置ListView
     */
    public void setListView(ListView listView) {
        this.listView = listView;

        AreaCodeSelectorAdapter selectorAdapter = (AreaCodeSelectorAdapter) listView.getAdapter();
        this.indexer = (AreaCodeIndexer) selectorAdapter;
    }

    /**
     * 设置listView
     */
    public void bindListView(ListView listView, ChooseCityAdapter indexer) {
        this.listView = listView;
        this.indexer = indexer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //此处表示 sections区间内的触摸是有用的
        int sectionIndex = ((int) event.getY() - startY) / rowHeight;

        sectionIndex = sectionIndex >= sections.length ? sections.length - 1 : (sectionIndex < 0 ? 0 : sectionIndex);

        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {

            int position = indexer.getAreaCodeIndex(sections[sectionIndex] + "");
            if (position == -1) {
                return true;
            }

            // ListView positions count header views, so the header count is added to the adapter
            // index.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Centres the column: a 600 px view with 10 sections of 42 px gives 300 - 420/2 = 90.
        startY = getMeasuredHeight() / 2 - rowHeight * sections.length / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < sections.length; i++) {
            String text = sections[i] + "";

            // The y argument is a text baseline, so row i's letter sits on the bottom edge of its
            // row, at startY + (i+1)*rowHeight.
            canvas.drawText(text,
                    getMeasuredWidth() / 2,
                    rowHeight + (i * rowHeight) + startY, paint);
        }
        super.onDraw(canvas);
    }


    public static int dpToPx(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline, and adds 0.5 before truncating so the
        // result rounds to the nearest pixel.
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT) + 0.5);
    }
}
