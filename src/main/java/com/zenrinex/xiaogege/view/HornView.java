/*
 * Queues horn messages and shows them one at a time in one of two banner rows: type 1 uses the big
 * row and type 2 the small row. `addHorn` appends to `pendingHorns` and calls `showNextHorn`. If
 * nothing is animating, `showNextHorn` loads the head horn's text, fades its row in and hands off
 * to `scrollBigHorn` or `scrollSmallHorn`. Each scroll method slides the text in, waits, scrolls
 * it, then removes the horn when the scroll finishes. If the next horn uses the same row, it
 * chains straight on; otherwise it fades the row out, clears `animating` and calls `showNextHorn`
 * again.
 */
package com.zenrinex.xiaogege.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.bramevo.android.core.AppInfo;
import com.zenrinex.xiaogege.R;
import com.zenrinex.xiaogege.model.LiveHornModel;

import java.util.ArrayList;
import java.util.List;

public class HornView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;

    private View bigHornLayout;
    private ScrollTextView bigHornText;

    private View smallHornLayout;
    private ScrollTextView smallHornText;

    /**
     * True from the moment `showNextHorn` takes a horn until a row's fade-out ends, so a horn
     * added mid-display is only queued and does not start a second sequence.
     */
    private boolean animating;
    /**
     * First in, first out: index 0 is the horn on screen, and it is removed only after its scroll
     * finishes.
     */
    private List<LiveHornModel> pendingHorns = new ArrayList<>();

    public HornView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HornView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.live_horn_layout, this, true);

        bigHornLayout = view.findViewById(R.id.big_horn_layout);
        bigHornText = (ScrollTextView)view.findViewById(R.id.big_horn_text);

        smallHornLayout = view.findViewById(R.id.small_horn_layout);
        smallHornText = (ScrollTextView)view.findViewById(R.id.small_horn_text);


        // All four views start invisible; `showNextHorn` reveals a row layout and the scroll
        // methods reveal its text.
        bigHornLayout.setVisibility(INVISIBLE);
        bigHornText.setVisibility(INVISIBLE);

        smallHornLayout.setVisibility(INVISIBLE);
        smallHornText.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    // type 1 为大喇叭，type 2 为小喇叭
    private void setScrollText(final LiveHornModel horn) {
        // The text is set before the row fades in, so the row appears already holding the new
        // message.
        if(horn.type == 1) {
            bigHornText.setHorn(horn);
        } else if(horn.type == 2) {
            smallHornText.setHorn(horn);
        }
    }

    public void addHorn(LiveHornModel horn) {
        pendingHorns.add(horn);
        showNextHorn();
    }

    public void showNextHorn() {
        // The `animating` guard plus a non-empty queue means this is a no-op while another horn is
        // on screen.
        if(pendingHorns.size() > 0 && !animating) {
            animating = true;
            final LiveHornModel horn = pendingHorns.get(0);
            setScrollText(horn);

            // Fades the row in over 500 ms; the text slide-in starts only when this fade ends, so
            // the text never moves across a still-transparent row.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {

                    if(horn.type == 1) {
                        scrollBigHorn(horn);
                    } else if(horn.type == 2) {
                        scrollSmallHorn(horn);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if(horn.type == 1) {
                bigHornLayout.setVisibility(VISIBLE);
                bigHornLayout.startAnimation(alphaAnimation);
            } else if(horn.type == 2) {
                smallHornLayout.setVisibility(VISIBLE);
                smallHornLayout.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Runs one horn in the big row: a 500 ms slide-in, then 4000 ms of stillness, then
     * `startScroll`. Each call sets a new scroll listener tied to this horn, so the finish handler
     * removes the right queue entry.
     */
    private void scrollBigHorn(final LiveHornModel horn) {
        Animation animationIn = AnimationUtils.loadAnimation(AppInfo.getAppContext(),
                R.anim.activity_in_from_right);
        animationIn.setDuration(500);

        // Created before the listeners so that both fade-out branches in `onScrollFinished` share
        // the one instance whose end handler resets state.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                // Holds the text still for 4000 ms after it lands before scrolling starts.
                AppInfo.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bigHornText.startScroll();
                    }
                }, 4000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bigHornText.setOnScrollListener(new ScrollTextView.OnScrollListener() {
            @Override
            public void onScrollFinished() {
                // Removes the finished horn, which is the queue head, so `get(0)` below yields the
                // next one in arrival order.
                pendingHorns.remove(horn);
                if(pendingHorns.size() > 0) {
                    final LiveHornModel newHorn = pendingHorns.get(0);

                    setScrollText(newHorn);
                    // When the next horn is also big, the row stays visible and `animating` stays
                    // true while it chains. When it is small, the big row fades out first, and the
                    // end handler then starts the small row through `showNextHorn`.
                    if(newHorn.type == 1) {
                        scrollBigHorn(newHorn);
                    } else if(newHorn.type == 2) {
                        bigHornText.setVisibility(INVISIBLE);
                        bigHornLayout.startAnimation(alphaAnimation);
                    }
                } else {
                    bigHornText.setVisibility(INVISIBLE);
                    bigHornLayout.startAnimation(alphaAnimation);
                }
            }
        });

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // `animating` is cleared before `showNextHorn` so its guard passes. Example: with
                // queue [big A, small B], A finishes and is removed. The big row then fades out,
                // and B fades in on the small row.
                bigHornLayout.setVisibility(INVISIBLE);
                animating = false;
                showNextHorn();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bigHornText.startAnimation(animationIn);
        bigHornText.setVisibility(VISIBLE);
    }

    /**
     * Mirror of `scrollBigHorn` for the small row: a following type 2 horn chains directly, while
     * a type 1 horn first fades this row out.
     */
    private void scrollSmallHorn(final LiveHornModel horn) {
        Animation animationIn = AnimationUtils.loadAnimation(AppInfo.getAppContext(),
                R.anim.activity_in_from_right);
        animationIn.setDuration(500);

        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);

        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                AppInfo.getUIHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smallHornText.startScroll();
                    }
                }, 4000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        smallHornText.setOnScrollListener(new ScrollTextView.OnScrollListener() {
            @Override
            public void onScrollFinished() {
                pendingHorns.remove(horn);
                if(pendingHorns.size() > 0) {
                    final LiveHornModel newHorn = pendingHorns.get(0);

                    setScrollText(newHorn);
                    if(newHorn.type == 1) {
                        smallHornText.setVisibility(INVISIBLE);
                        smallHornLayout.startAnimation(alphaAnimation);
                    } else if(newHorn.type == 2) {
                        scrollSmallHorn(newHorn);

                    }
                } else {
                    smallHornText.setVisibility(INVISIBLE);
                    smallHornLayout.startAnimation(alphaAnimation);
                }
            }
        });

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                smallHornLayout.setVisibility(INVISIBLE);
                animating = false;
                showNextHorn();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        smallHornText.startAnimation(animationIn);
        smallHornText.setVisibility(VISIBLE);
    }
}
