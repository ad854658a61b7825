/*
 * Rotates text messages one at a time through a TextSwitcher, driven by a queue. marqueeRunner is
 * the single loop. Each run polls the head, shows it, re-appends it to the tail, and reposts
 * itself; an empty poll clears the text, tells the listener and stops. addText either queues
 * behind existing messages or, on an empty queue, schedules the runner so the current text keeps
 * at least the minimum period. Window visibility pauses and resumes the loop, close clears the
 * queue and hides the bar, and running records whether the loop is active.
 */
package com.norvivik.solvelia.guide.widget;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;

import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * 跑马灯消息条。依次轮播消息队列中的文本，并控制每条文本的最短展示时间，
 * 在下一个消息出现的时候，延迟一定的时间再切换。
 *
 * @see MarqueeTextView
 */
public class MarqueeTextQueueBar extends RelativeLayout {
    /**
     * 打开此开关时，展示过的消息重新放回队尾，循环展示消息队列
     */
    private static final boolean CYCLE_SHOW_TEXT_QUEUE = true;

    private CharSequence currentText;
    /**
     * Set only for non-null texts and starts at 0, so the first addText normally sees a shown
     * period far above the minimum and shows at once.
     */
    private long currentTextShowTime;

    private MarqueeListener marqueeListener;
    private View.OnClickListener closeListener;

    private final LinkedList<CharSequence> textQueue = new LinkedList<>();
    private boolean running;
    private TextSwitcher switcher;

    /** 当消息队列为空的时，等待下一个消息入队，时间的最大值 */
    private int maxSwitchPeriod = getResources().getInteger(
            R.integer.dg_config_marquee_text_queue_switcher_max_period);
    /** 等待下一个消息入队时间的最小值 */
    private int minSwitchPeriod = getResources().getInteger(
            R.integer.dg_config_marquee_text_queue_switcher_min_period);

    private int realAnimDuration = getResources()
            .getInteger(R.integer.dg_config_marquee_text_queue_switcher_anim_real_duration);
    /** 子视图不是TextView时使用的文字大小 */
    private final float defaultTextSize = getResources().getDimension(R.dimen.dg_marquee_queue_text_size);


    /**
     * Only this runnable advances the queue; every path removes it before reposting so at most one
     * copy is queued.
     */
    private final Runnable marqueeRunner = new Runnable() {
        @Override
        public void run() {
            CharSequence text = textQueue.poll();
            Timber.i("poll a text: " + text);

            if (text == null) {
                // An empty queue clears the display and reports false to the listener.
                setTextAndBringToFront(null);
                if (marqueeListener != null) {
                    marqueeListener.onMarqueeStateChanged(false);
                }
                running = false;
            } else {
                setTextAndBringToFront(text);

                // Re-queued at the tail, so even a single text returns to the queue and keeps
                // rotating until the queue is cleared.
                if (CYCLE_SHOW_TEXT_QUEUE) {
                    textQueue.addLast(text);
                }
                if (textQueue.isEmpty()) {
                    // 队列中没有下一条消息，可以延迟更长时间
                    postDelayed(this, maxSwitchPeriod);
                } else {
                    // 否则，尽快展示下一条消息
                    postDelayed(this, minSwitchPeriod);
                }
                running = true;
            }
        }
    };

    public MarqueeTextQueueBar(Context context) {
        this(context, null);
    }

    public MarqueeTextQueueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Focus and click are switched off on the inflated view while LinkMovementMethod keeps link
     * spans working; setTextAndBringToFront later sets a click listener, which makes the view
     * clickable again.
     */
    private final ViewSwitcher.ViewFactory defaultFactory = new ViewSwitcher.ViewFactory() {
        @SuppressWarnings({"deprecation", "NullableProblems"})
        @Override
        public View makeView() {
            MarqueeTextView textView = (MarqueeTextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.dg_marquee_queue_switcher_text_view, switcher, false);
            textView.setMovementMethod(LinkMovementMethod.getInstance()); // allow click
            textView.setFocusable(false);
            textView.setClickable(false);
            textView.setLongClickable(false);
            return textView;
        }
    };

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        switcher = (TextSwitcher) findViewById(R.id.marquee_queue_switcher);
        // Must precede any setText, because the factory creates the switcher's children.
        switcher.setFactory(defaultFactory);
        findViewById(R.id.marquee_queue_close_button).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A custom close listener replaces the default close entirely.
                        if (closeListener != null) closeListener.onClick(v);
                        else close();
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // When the attached check passes, the queued runner is removed and the loop marked
        // stopped; the queue is kept.
        if (ViewUtils.isAttachedToWindow(this)) {
            removeCallbacks(marqueeRunner);
            running = false;
            super.onDetachedFromWindow();
        }
    }

    /**
     * 当所在窗口可见性改变时调用
     *
     * @see View#dispatchWindowVisibilityChanged(int)
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window pauses the loop but keeps the queue. When the window is visible again,
        // playback resumes only if the bar itself is visible.
        if (visibility != VISIBLE) {
            hide();
        } else {
            if (getVisibility() == VISIBLE) {
                show();
            }
        }
    }

    public void setMarqueeListener(MarqueeListener listener) {
        marqueeListener = listener;
    }

    public void setCloseListener(OnClickListener listener) {
        closeListener = listener;
    }

    /**
     * @return 子视图文字大小，如果不是TextView，则返回默认大小。
     */
    public float getTextSize() {
        // Checks the bar's own first child, not the switcher's.
        View firstChild = getChildAt(0);
        if (firstChild instanceof TextView) {
            return ((TextView) firstChild).getTextSize();
        } else {
            return defaultTextSize;
        }
    }

    public float getDefaultTextSize() {
        return defaultTextSize;
    }

    /** 在设置文本时，把{@link TextSwitcher}的子View提前。 */
    @SuppressWarnings("deprecation")
    private void setTextAndBringToFront(final CharSequence charSequence) {
        Timber.v("setText to :" + charSequence);
        if (switcher != null) {
            currentText = charSequence;
            // The listener goes on the next view, the one setText is about to show, so a click
            // reports the text that view displays; null after a clear.
            switcher.getNextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (marqueeListener != null) {
                        marqueeListener.onMarqueeClicked(charSequence);
                    }
                }
            });
            switcher.setText(charSequence);
            // When child 0 is showing, it is moved to the end of the child list, and -1 (which
            // ViewAnimator wraps to the last index) re-selects that same view, so it is drawn
            // last, above the other.
            if (switcher.getDisplayedChild() == 0) {
                switcher.getCurrentView().bringToFront();
                switcher.setDisplayedChild(-1);
            }
            if (charSequence != null) {
                // A clear does not restart the timer, so the minimum period still counts from the
                // last real text.
                currentTextShowTime = SystemClock.elapsedRealtime();
            }
        }
    }

    private long getCurrentShownPeriod() {
        return SystemClock.elapsedRealtime() - currentTextShowTime;
    }

    private void hide() {
        // The queue is kept, so show can resume from it.
        removeCallbacks(marqueeRunner);
        running = false;
        setTextAndBringToFront(null);
    }

    public void close() {
        hide();
        textQueue.clear();
        setVisibility(GONE);
    }

    private void show() {
        // 队列中还有消息且未在播放时，重新开始播放
        if (!textQueue.isEmpty() && !running) {
            // Drops any stale runner before posting, keeping one loop.
            removeCallbacks(marqueeRunner);
            post(marqueeRunner);
            running = true;
        }
    }

    public CharSequence getCurrentText() {
        return currentText;
    }

    /**
     * Example: ["a", "", "b"] stops the loop and clears the queue. "a" takes addText's empty-queue
     * path and schedules the runner, "" is skipped, and "b" is appended.
     */
    public void setTexts(List<? extends CharSequence> texts) {
        removeCallbacks(marqueeRunner);
        running = false;
        textQueue.clear();
        for (CharSequence text : texts) {
            addText(text);
        }
    }

    /**
     * 添加一条消息。如果当前消息展示未满最小周期，则延迟展示新消息。
     */
    public void addText(CharSequence charSequence) {
        // Null and empty texts are dropped.
        if (TextUtils.isEmpty(charSequence)) return;
        if (!textQueue.isEmpty()) {
            // Queued behind the others; the existing schedule is left unchanged.
            textQueue.offer(charSequence);
        } else {
            if (getCurrentShownPeriod() > minSwitchPeriod) {
                // 如果当前队列没有消息了，并且消息最近展示的时间已经大于 指定的最小延迟，那么立即展示.
                removeCallbacks(marqueeRunner);
                textQueue.offer(charSequence);
                post(marqueeRunner);
                running = true;
            } else {
                // 如果展示的时间小于最小延迟，等待满足延迟后，展示当前消息，保持原有节奏。
                removeCallbacks(marqueeRunner);
                // Example: with a minimum of 3000 ms and the current text shown for 1200 ms, the
                // runner fires after 1800 ms; Math.max keeps the delay from going negative if time
                // passed between the two reads.
                long restPeriod = minSwitchPeriod - getCurrentShownPeriod();
                textQueue.offer(charSequence);
                postDelayed(marqueeRunner, Math.max(0, restPeriod));
                running = true;
            }
        }
    }

    public static interface MarqueeListener {
        /**
         * 轮播状态改变，消息队列播放结束时以 false 调用
         */
        void onMarqueeStateChanged(boolean start);

        /**
         * 被点击了
         */
        void onMarqueeClicked(@Nullable CharSequence text);
    }
}
