/*
 * Scrolls chat messages right to left across four fixed rows by drawing bitmap snapshots of one
 * shared item layout. enqueueBubble turns a ChattingModel into a Bubble and, on the UI thread,
 * either puts it on a free row in activeBubbles or parks it in pendingBubbles. onDraw moves each
 * active bubble by its negative speed. When a bubble has fully left the screen, onDraw either
 * hands its row to the head of pendingBubbles or drops it. onDraw keeps calling invalidate() while
 * any bubble is active, so the animation stops by itself once the list empties.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.core.imagecache.LoadOptions;
import com.bramevo.android.core.imagecache.view.RoundedImageView;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.framework.utils.DisplayUtil;
import com.zenrinex.xiaogege.framework.utils.ImageLoadUtils;
import com.zenrinex.xiaogege.manager.UserInfo;
import com.zenrinex.xiaogege.model.ChattingModel;
import com.zenrinex.xiaogege.utils.CommonMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 直播间弹幕展示View
 */
public class BarrageView extends View {
    /**
     * Cached lazily in enqueueBubble from getWidth(); new bubbles start at this x, just past the
     * right edge.
     */
    private int viewWidth;
    private LayoutInflater inflater;
    /**
     * One item layout shared by every Bubble; in renderBitmap each bubble binds its own data into
     * it and draws it at once into its own bitmap.
     */
    private View itemView;

    /**
     * Bubbles being drawn; enqueueBubble adds here only while the size is below maxBubbles.
     */
    private List<Bubble> activeBubbles = new ArrayList<>();// 弹幕队列
    /**
     * onDraw takes from index 0 whenever an active bubble leaves the screen, and the user's own
     * messages are inserted at that index.
     */
    private List<Bubble> pendingBubbles = new ArrayList<>();// 缓冲队列
    private Random random = new Random();
    private Paint paint = new Paint();

    //每条消息距离顶部的偏移量
    private int[] rowOffsets = {0, 40, 80, 120};
    //弹幕item View的高度
    private int itemHeight = 0;

    //最大数量和新消息交错显示
    public int maxBubbles = 4;
    /**
     * When true and maxBubbles > 1, getEmptyPosition fills row 3 first, then 2, 1, 0; when false
     * it fills from row 0 upward.
     */
    public boolean rowStaggered = true;

    //生成Bitmap 复用
    //复用的Bitmap对象
    private Bitmap bitmap;
    private LoadOptions loadOptions;

    /**
     * Limit on queued messages from other users; those arriving while the queue is full are
     * dropped, but the user's own messages are still inserted at the front and can push the size
     * past this value.
     */
    private final int maxQueueSize = 130;

    private Context context;

    public BarrageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Measured with UNSPECIFIED specs so the layout takes its natural size; renderBitmap measures
     * again for each message because the bound text changes the width.
     */
    private void init() {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(context.getResources().getColor(R.color.transparent));
        paint.setAlpha(255);

        loadOptions = new LoadOptions();
        loadOptions.defaultImageResId = R.drawable.icon_default_head;
        loadOptions.failImageResId = R.drawable.icon_default_head;

        inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.item_barrage, null);
        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
        itemHeight = itemView.getHeight();
        // Returning false leaves touch events unconsumed by this listener.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The loop and the invalidate() below run only while bubbles are active; with none, no
        // further frame is requested.
        if (activeBubbles.size() > 0) {
            Iterator<Bubble> itr = activeBubbles.iterator();// 获取弹幕队列迭代器
            while (itr.hasNext()) {
                Bubble bubble = itr.next();
                if (bubble == null) {
                    continue;
                }
                // 获取bitmap
                Bitmap tempBitmap = bubble.renderBitmap();
                // Speed is negative, so adding it on both sides reduces this to x <= -width: the
                // bubble's right edge has passed the view's left edge. Example: width 300, x -300,
                // speed -4 gives -304 <= -304, so the bubble is recycled.
                if ((bubble.getX() + bubble.getSpeed()) <= -(tempBitmap.getWidth() - bubble.getSpeed())) {
                    if (pendingBubbles.size() > 0) {
                        // The leaving bubble keeps its row and offsetY and takes the head pending
                        // bubble's text, start x, speed and bitmap, so queued messages appear in
                        // freed rows without a new row lookup.
                        Bubble mBubble = pendingBubbles.get(0);
                        bubble.userId = mBubble.userId;
                        bubble.nickName = mBubble.nickName;
                        bubble.content = mBubble.content;
                        bubble.setX(mBubble.getX());
                        bubble.setSpeed(mBubble.getSpeed());
                        bubble.cachedBitmap = mBubble.renderBitmap();
                        pendingBubbles.remove(0);
                    } else {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while looping over activeBubbles.
                        itr.remove();
                    }
                } else {
                    bubble.setX(bubble.getX() + bubble.getSpeed());
                }

                // A bubble recycled this frame is already drawn at its new start x.
                canvas.drawBitmap(bubble.renderBitmap(), bubble.getX(), bubble.offsetY, paint);
            }
            // Requests the next frame; each draw moves every bubble one speed step.
            invalidate();
        }
    }

    /**
     * 添加消息
     */
    public void addMessage(ChattingModel chattingModel) {
        if (chattingModel != null) {
            showMessage(chattingModel);
        }
    }


    /**
     * 展示一条消息
     */
    protected void showMessage(ChattingModel chattingModel) {
        enqueueBubble(chattingModel, MSG_TYPE.TYPE_BARRAGE_MSG, null);
    }

    /**
     * 添加弹幕队列缓冲实体
     */
    protected void enqueueBubble(final ChattingModel chattingModel, final int type, Map<String, String> ext) {
        // Retried on each call until the view has been laid out and reports a nonzero width.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        final Bubble bubble = new Bubble();
        if (type == MSG_TYPE.TYPE_BARRAGE_MSG) {
            bubble.itemView = itemView;
        }
        bubble.setX(viewWidth);

        bubble.userId = "" + chattingModel.fromId;
        bubble.nickName = chattingModel.fromNickName;
        bubble.content = chattingModel.msgContent;
        bubble.userLevel = chattingModel.userLevel;
        bubble.type = type;
        bubble.avatarUrl = chattingModel.fromAvatar;
        bubble.cachedBitmap = null;
        // Marks the user's own message so it jumps the pending queue below.
        if (chattingModel.fromId.equals(UserInfo.getInstance().getUid())) {
            bubble.isSelf = true;
        }
        // Negative so bubbles move left, from 1 dp to just under 2 dp per frame; for example, with
        // dip2px(1) = 3 the speed is -3, -4 or -5 px.
        bubble.setSpeed(-(DisplayUtil.dip2px(1) + random.nextInt(DisplayUtil.dip2px(1))));
        // Posting moves the list changes onto the UI thread, where onDraw iterates the same lists.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (activeBubbles.size() < maxBubbles) {
                    // A bubble goes straight on screen only when nothing is waiting, so queued
                    // messages keep their order; otherwise it joins the queue until a row frees
                    // up.
                    if (pendingBubbles.size() == 0) {
                        bubble.row = getEmptyPosition();
                        bubble.offsetY = getRowOffset(bubble.row);
                        activeBubbles.add(bubble);
                    } else {
                        //自己的消息插缓冲队列第一个
                        if (bubble.isSelf) {
                            pendingBubbles.add(0, bubble);
                        } else if (pendingBubbles.size() < maxQueueSize) {
                            pendingBubbles.add(bubble);
                        }
                    }
                    // Restarts the onDraw loop in case it stopped with no active bubbles.
                    invalidate();
                } else {
                    if (bubble.isSelf) {
                        pendingBubbles.add(0, bubble);
                    } else if (pendingBubbles.size() < maxQueueSize) {
                        pendingBubbles.add(bubble);
                    }
                }
            }
        });
    }

    /**
     * 消息类型
     */
    interface MSG_TYPE {
        int TYPE_BARRAGE_MSG = 0;
    }


    /**
     * 单行弹幕，
     * 1.bitmap复用。如果没有缓存的bitmap，就再生成一次
     * 2.bitmap的itemView和Data分开。在复用的时候，设置新进来的数据。
     */
    class Bubble {
        public float offsetY;//每条消息距离顶部的偏移量
        public int userLevel;
        public View itemView;
        public String userId = "";
        public String avatarUrl = "";
        public String nickName = "";
        public String content = "";//消息内容
        public Bitmap cachedBitmap;//bitmap
        public boolean isSelf = false;
        public int type = MSG_TYPE.TYPE_BARRAGE_MSG;

        public int row;//某一行

        private float x;// x 坐标
        private float speed; //速度也就是 x的改变量

        /**
         * Private, so bubbles are created only by enqueueBubble.
         */
        private Bubble() {
        }

        /**
         * 填充数据
         */
        private void bindView() {
            // Writes this bubble's avatar, name, content and level badge into the shared itemView;
            // whatever the view shows when renderBitmap draws it is what the bitmap keeps.
            RoundedImageView headerIcon = itemView.findViewById(R.id.live_barrage_header);
            ImageLoadUtils.loadAvatar(avatarUrl, headerIcon);

            TextView tvName = itemView.findViewById(R.id.live_barrage_name_tv);
            TextView tvContent = itemView.findViewById(R.id.live_barrage_content_tv);

            TextView tvUserLevel = itemView.findViewById(R.id.live_barrage_user_level_tv);
            tvName.setText(nickName);
            tvContent.setText(content);
            CommonMethod.setLevelBadge(tvUserLevel, userLevel);

        }

        /**
         * itemView渲染成bitmap
         */
        public Bitmap renderBitmap() {
            // 如果有缓存，直接取缓存
            if (cachedBitmap != null) {
                return cachedBitmap;
            } else {
                // With no item view nothing is rendered and null is returned.
                if (itemView != null) {
                    if (type == MSG_TYPE.TYPE_BARRAGE_MSG) {
                        bindView();
                    }
                    // 每次从item获取
                    try {
                        // The new bitmap is sized exactly to the natural size of the freshly bound
                        // content.
                        itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
                        // Each bubble gets a new bitmap; the outer bitmap field only holds the
                        // latest one, while each bubble keeps its own in cachedBitmap.
                        bitmap = Bitmap.createBitmap(itemView.getMeasuredWidth(), itemView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        itemView.draw(canvas);
                        // Later frames reuse this snapshot instead of rebinding the shared view.
                        this.cachedBitmap = bitmap;
                        //返回渲染好的bitmap
                        return bitmap;
                    } catch (Exception e) {
                        // 如果出错，不能缓存bitmap
                        return null;
                    }
                }
            }

            return null;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getSpeed() {
            return speed;
        }

        public void setSpeed(float speed) {
            this.speed = speed;
        }
    }


    /**
     * Writes the rows of the active bubbles as digits into a string and checks which digits are
     * missing. For example, rows 3 and 2 give "32", so staggered mode returns 1. If all four rows
     * are taken, or activeBubbles is already at maxBubbles, it returns 0.
     */
    public int getEmptyPosition() {
        if (activeBubbles.size() >= maxBubbles) {
            return 0;
        } else {
            // The contains checks work only for single-digit rows, which matches the four rows
            // used.
            StringBuffer holdPos = new StringBuffer();
            for (int i = 0; i < activeBubbles.size(); i++) {
                holdPos.append(activeBubbles.get(i).row);
            }

            int returnPos = 0;

            if (rowStaggered && maxBubbles > 1) {
                if (holdPos.toString().contains("3")) {
                    if (!holdPos.toString().contains("2")) {
                        returnPos = 2;
                    } else if (!holdPos.toString().contains("1")) {
                        returnPos = 1;
                    } else if (!holdPos.toString().contains("0")) {
                        returnPos = 0;
                    }
                } else {
                    returnPos = 3;
                }
            } else {
                if (!holdPos.toString().contains("0")) {
                    returnPos = 0;
                } else if (!holdPos.toString().contains("1")) {
                    returnPos = 1;
                } else if (!holdPos.toString().contains("2")) {
                    returnPos = 2;
                } else if (!holdPos.toString().contains("3")) {
                    returnPos = 3;
                }
            }
            return returnPos;
        }
    }


    /**
     * 获取行位置的偏移量
     */
    public int getRowOffset(int pos) {
        // Converts the row's dp offset from rowOffsets to pixels, e.g. row 2 gives dip2px(80); any
        // row outside 0 to 3 falls back to row 0's offset.
        switch (pos) {
            case 0:
                return DisplayUtil.dip2px(rowOffsets[0]);
            case 1:
                return DisplayUtil.dip2px(rowOffsets[1]);
            case 2:
                return DisplayUtil.dip2px(rowOffsets[2]);
            case 3:
                return DisplayUtil.dip2px(rowOffsets[3]);
            default:
                return DisplayUtil.dip2px(rowOffsets[0]);
        }
    }
}
