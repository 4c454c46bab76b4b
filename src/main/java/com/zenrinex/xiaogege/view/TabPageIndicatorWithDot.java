/*
 * Shows a horizontally scrolling strip of tabs tied to a ViewPager, with a short gradient bar
 * drawn under the current tab. setViewPager registers a page listener and builds one inflated tab
 * per adapter page; clicking a tab selects its page. While the pager scrolls, the listener stores
 * the page and fraction and triggers a redraw, and onDraw stretches the bar from the current tab
 * toward the next. When scrolling goes idle, the strip scrolls to keep the current tab visible and
 * highlights its title. setViewPager must be given a pager that already has an adapter.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;

/**
 * 带下标的TabPageIndicator
 */
public class TabPageIndicatorWithDot extends HorizontalScrollView {
	private ViewPager viewPager;
	/**
	 * One listener for the view's whole life; setViewPager adds it to the pager.
	 */
	private final PageListener pageListener = new PageListener();
	
	//变量
	public Context context;
	private LayoutInflater inflater;
	public LinearLayout tabContainer;

	public Paint paint;    //画笔
	public int tabCount;

	/**
	 * currentPosition and positionOffset are written by the page listener and read by onDraw to
	 * place the bar.
	 */
	public int currentPosition = 0;
	public float positionOffset = 0;
	public int scrollState = 0;
	private boolean populated = false;

	/**
	 * In pixels (30dp); the bar shrinks by this amount while it moves between tabs.
	 */
	private int indicatorSpacing = 0;       //下标的两边的空隙
	/**
	 * The last target x that actually caused a scroll; scrollToTab compares against it to tell the
	 * direction of movement.
	 */
	private int lastScrollX = 0;
	private int viewWidth = 0;



	private int unselectedTextColor;   //非选中颜色
	private int selectedTextColor;   //选中颜色
	
	/**
	 * 18dp taken off both ends of the bar in onDraw, which shifts the bar left by half of it.
	 */
	private int dotSize;

	private int gradientStartColor;
	private int gradientEndColor;
	/**
	 * Width of the bar while it rests under a tab, centred on that tab.
	 */
	private int gradientWidth;
	private int indicatorHeight;
	/**
	 * Reused on every draw so drawing allocates no rect.
	 */
	private RectF indicatorRect;

	public TabPageIndicatorWithDot(Context context) {
		this(context, null);
	}
	
	public TabPageIndicatorWithDot(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public TabPageIndicatorWithDot(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// In the layout editor the constructor stops here, so tabContainer and paint stay null;
		// onDraw returns early in edit mode for the same reason.
		if(isInEditMode()){
			return;
		}
		setFillViewport(true);
		// Needed so onDraw runs and the bar is painted.
		setWillNotDraw(false);

		initResources();

		tabContainer = new LinearLayout(context);
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(tabContainer);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		indicatorSpacing = DisplayUtil.dip2px(30.0F);
	}

	/**
	 * Raw pixels subtracted from the scroll target for any tab except the first at rest, so the
	 * target tab does not sit flush at the left edge.
	 */
	private int scrollOffset = 52;

	//读取参数
	public void initResources(){
		selectedTextColor=getResources().getColor(R.color.black);
		unselectedTextColor=getResources().getColor(R.color.color_k);
		dotSize=DisplayUtil.dip2px(18.0F);
		gradientWidth=DisplayUtil.dip2px(20.0F);
		indicatorHeight=DisplayUtil.dip2px(4.0F);
		indicatorRect = new RectF();

		gradientStartColor= Color.parseColor("#733CFF");
		gradientEndColor= Color.parseColor("#3B3EFF");
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager.addOnPageChangeListener(pageListener);
		populateTabs();
	}

	//循环添加TAB
	public void populateTabs() {
		// Clearing first lets repeated calls rebuild the strip instead of appending tabs.
		tabContainer.removeAllViews();
	    tabCount = viewPager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			// Every page title must be non-null, or toString throws.
			addTab(i, viewPager.getAdapter().getPageTitle(i).toString());
		}
		resetTabStyles();
		populated = false;

		// Tab positions are zero until layout, so the first scroll waits for a layout pass; the
		// listener removes itself so it runs once per populate.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				currentPosition = viewPager.getCurrentItem();
				if (tabCount > 0) {
					scrollToTab(currentPosition, 0);
				}
			}
		});
	}

	//添加TAB
	private void addTab(final int position, String title) {
		View  tabView= inflater.inflate(R.layout.item_tab_page_indicator_layout,null);
		TextView textView=(TextView)tabView.findViewById(R.id.item_tab_page_indicator_tv);
		textView.setText(title);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The strip itself is updated later through the pager's callbacks.
				viewPager.setCurrentItem(position);
			}
		});
		tabContainer.addView(tabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	//重置TAB样式
	private void resetTabStyles() {
		for (int i = 0; i < tabCount; i++) {
			// Assumes each tab's root is a LinearLayout whose first child is the TextView, unlike
			// highlightTab, which looks the TextView up by id.
			LinearLayout tabContainer = (LinearLayout) this.tabContainer.getChildAt(i);
			TextView textView=(TextView)tabContainer.getChildAt(0);
	        textView.getPaint().setFakeBoldText(false);
	        textView.setTextColor(unselectedTextColor);


		} 
	}

	//滚动到指定的TAB
	private void scrollToTab(int tabPosition, float positionOffset ) {
		int xScrollPosition=0;
		// Target x is the tab's left plus the scrolled fraction of its width. Example at density 1
		// with viewWidth 1080 and lastScrollX 0: tab left 1100 gives 1048, and 1048 + 70 > 1080,
		// so the strip scrolls to 1048; then tab left 300 gives 248, which is below 1048 and not
		// above 540, so it scrolls to 0.
		int offset = (int) (positionOffset * tabContainer.getChildAt(tabPosition).getWidth() );
		//容器的ViewGroup的left+当前选择Tab距离ViewGroup的left，当存在偏移的时候，即意味着左右滑动
		xScrollPosition = tabContainer.getChildAt(tabPosition).getLeft()+offset;
		//偏移量
		if (tabPosition > 0 || offset > 0) {
			xScrollPosition -= scrollOffset;
		}
		// The width is read from the first non-zero getWidth and then kept.
		if(viewWidth == 0){
			viewWidth = getWidth();
		}
		if((viewWidth > 0 && ( (xScrollPosition != lastScrollX && xScrollPosition > lastScrollX && xScrollPosition + DisplayUtil.dip2px(70.0F) > viewWidth ))) || (xScrollPosition < lastScrollX)){
			if(xScrollPosition < lastScrollX){
				if(xScrollPosition > viewWidth /2){
					scrollTo(xScrollPosition - viewWidth / 2, 0 );
				}else{
					scrollTo(0, 0);
				}
			}else{
				scrollTo(xScrollPosition, 0 );
			}
			// Updated only when a scroll happens.
			lastScrollX = xScrollPosition;
		}
		highlightTab(tabPosition, positionOffset);
	}

	//高亮TAB
	private void highlightTab(int position, float positionOffset) {
		if(tabContainer!=null ){
			for(int i=0;i<tabContainer.getChildCount();i++){
			      View tabView=tabContainer.getChildAt(i);
			      TextView textView=(TextView)tabView.findViewById(R.id.item_tab_page_indicator_tv);
			      if(textView!=null){
						if(i==position){
							textView.setTextColor(selectedTextColor);
							textView.getPaint().setFakeBoldText(true);
						}else{
							textView.getPaint().setFakeBoldText(false);
							textView.setTextColor(unselectedTextColor);
						}
						// Re-measures the title after its paint changes to or from fake bold.
						textView.requestLayout();
			      }
			}

		}
	}
 
	public class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			TabPageIndicatorWithDot.this.positionOffset = positionOffset;

			// Only redraws the bar; the strip scrolls and highlights when the state returns to
			// idle.
			invalidate();
		}

		@Override
		public void onPageSelected(int state) {
			scrollState = state;
		}

		@Override
		public void onPageScrollStateChanged(int position) {
			// 0 is ViewPager's idle scroll state; the parameter holds the scroll state despite its
			// name.
			if(position==0){
				scrollToTab(viewPager.getCurrentItem(), 0);
			} 
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without this guard getChildAt(0) returns null for an empty strip.
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		paint.setColor(gradientStartColor);
		TabData currentTabData=computeTabData(tabContainer.getChildAt(currentPosition));

		// lineData is the same object as currentTabData, so each formula reads the current tab's
		// values before overwriting them.
		TabData lineData=currentTabData;
		// Example with the bar at 100..120, the next tab's bar at 300..320 and spacing 30: offset
		// 0.25 gives 107.5..212.5, offset 0.5 gives 115..305 from either branch, and offset 1
		// gives 300..320, so the bar grows toward the next tab, then its left end catches up.
		if(positionOffset > 0 && this.currentPosition< (tabCount - 1)){
			TabData nextTabData = computeTabData(tabContainer.getChildAt(this.currentPosition+1));
			if (positionOffset < 0.5){
				lineData.left += positionOffset * indicatorSpacing;
				lineData.right = currentTabData.right + positionOffset * 2f*(nextTabData.right-currentTabData.right) - positionOffset * indicatorSpacing;
			}else{
				lineData.left = currentTabData.left +  (positionOffset - 0.5f) * 2f * (nextTabData.left - currentTabData.left - indicatorSpacing / 2) + indicatorSpacing / 2;
				lineData.right= nextTabData.right - (1f - positionOffset)* indicatorSpacing;
			}
		}

		// The float ends are truncated to ints.
		drawIndicator(canvas, (int)lineData.left-dotSize/2,(int)lineData.right-dotSize/2,(int)lineData.indicatorY);
	}

	public void drawIndicator(Canvas canvas, int left, int right,int y){
		// The gradient spans the bar from its left to its right edge.
		Shader shader = new LinearGradient(left, 0, right, 0, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR);
		// A new shader per draw, because its end points follow the bar.
		paint.setShader(shader);

		indicatorRect.left = left;
		indicatorRect.right = right;
		indicatorRect.top = y - indicatorHeight;
		indicatorRect.bottom = y;
		// Corner radius is half the bar height, using integer division.
		canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, paint);
	}

	/**
	 * Bar geometry for one tab, in the tab container's coordinates.
	 */
	public class TabData{
		public float indicatorY;
		public float width;
		public float left;
		public float right;

	}

	/**
	 *计算下标的位置信息
	 * @param tab
	 * @return
	 */
	public TabData computeTabData(View tab) {
		// Defaults to the tab's full span; a tab from 0 to 200 with a 60 px gradientWidth gives
		// 70..130. The bar's bottom edge sits 5dp above the tab's bottom.
		TabData data=new TabData();
		data.width=tab.getRight()-tab.getLeft();
		data.left=tab.getLeft();
		data.right=tab.getRight();
		data.indicatorY=tab.getBottom()-DisplayUtil.dip2px(5.0F);
		if(data.width>0&&gradientWidth>0){
			data.left=tab.getLeft()+data.width/2-gradientWidth/2;
			data.right=tab.getLeft()+data.width/2+gradientWidth/2;
		}
		return data;
	}

	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast needs the state produced by onSaveInstanceState below.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		currentPosition = savedState.position;
		requestLayout();
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.position = currentPosition;
		return savedState;
	}

	/**
	 * Parcel order is the super state then one int; the Parcel constructor must read in the same
	 * order writeToParcel writes.
	 */
	static class SavedState extends BaseSavedState {
		int position;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			position = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(position);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
