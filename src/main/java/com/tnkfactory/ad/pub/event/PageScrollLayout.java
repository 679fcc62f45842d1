/*
 * Builds a paging carousel: a RelativeLayout wraps a horizontal or vertical scroll view whose
 * single LinearLayout holds the pages. handleTouch records where a drag starts and ends, and on
 * release picks a page from the scroll offset and the drag direction. scrollToPage then animates
 * there with a Scroller, whose frames scrollTask replays by reposting itself. An optional
 * auto-scroll task moves ahead one page per interval while the view is attached, and an optional
 * indicator mirrors currentPage. Page size, margin and viewport are plain fields used only for the
 * stride and timing arithmetic, so they must match the real layout.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public final class PageScrollLayout extends RelativeLayout {
    /**
     * Set only when the view is attached with a positive autoScrollDelay; a touch down removes its
     * pending posts, and the touch handling never reposts it.
     */
    public Runnable autoScrollTask;
    public long autoScrollDelay;
    public long autoScrollInterval;

    public ScrollView verticalScroll;
    public HorizontalScrollView horizontalScroll;
    public LinearLayout pageContainer;
    public int orientation;

    /**
     * Touch coordinate along the paging axis at the down event and at the latest move; cancel
     * resets both to -1.
     */
    public float downPos;
    public float lastPos;

    public Scroller scroller;
    public Runnable scrollTask;

    /**
     * pageSize plus pageMargin is the scroll distance between the starts of two pages;
     * viewportSize only shapes the animation duration.
     */
    public int pageSize;
    public int pageMargin;
    public int viewportSize;
    public int currentPage;

    public PageIndicator pageIndicator;

    public ClipOutlineProvider clipProvider;

    /**
     * Reads the offset from whichever scroll view the chosen orientation created; the other one
     * stays null.
     */
    private int getCurrentScrollPosition() {
        if (this.orientation == 1) {
            return this.verticalScroll.getScrollY();
        }
        return this.horizontalScroll.getScrollX();
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Static, so both scroll views' touch listeners can share it. A down stops auto-scroll and any
     * running snap animation so the finger takes over; the return value is what the listener hands
     * back to the scroll view.
     */
    public static boolean handleTouch(PageScrollLayout pageScrollLayout, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Runnable runnable = pageScrollLayout.autoScrollTask;
                if (runnable != null) {
                    pageScrollLayout.removeCallbacks(runnable);
                }
                if (!pageScrollLayout.scroller.isFinished()) {
                    pageScrollLayout.scroller.abortAnimation();
                    pageScrollLayout.removeCallbacks(pageScrollLayout.scrollTask);
                }
                pageScrollLayout.downPos = -1.0f;
                pageScrollLayout.lastPos = -1.0f;
                float x = pageScrollLayout.orientation == 1 ? motionEvent.getY() : motionEvent.getX();
                pageScrollLayout.downPos = x;
                pageScrollLayout.lastPos = x;
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the finger moved toward smaller coordinates (left or up), which
                // means the content was pushed forward.
                float drag = pageScrollLayout.downPos - pageScrollLayout.lastPos;
                float currentScrollPosition = pageScrollLayout.getCurrentScrollPosition();
                // Snap to the next page in the direction of the drag
                float page;
                if (drag > 0.0f) {
                    // Forward: add one page size, divide by the stride, then truncate. Example:
                    // with size 800, margin 50 and offset 300, 1100/850 = 1.29, so page 1.
                    page = (currentScrollPosition + pageScrollLayout.pageSize) / (pageScrollLayout.pageSize + pageScrollLayout.pageMargin);
                } else {
                    // Backward or no drag: subtract one page size, divide, add one, then truncate
                    // toward zero. Example: offset 700 gives -100/850 + 1 = 0.88, so page 0;
                    // offset 900 gives 1.12, so page 1.
                    page = ((currentScrollPosition - pageScrollLayout.pageSize) / (pageScrollLayout.pageSize + pageScrollLayout.pageMargin)) + 1.0f;
                }
                pageScrollLayout.currentPage = (int) page;
                pageScrollLayout.scrollToPage(pageScrollLayout.currentPage);
                PageIndicator pageIndicator = pageScrollLayout.pageIndicator;
                if (pageIndicator != null) {
                    pageIndicator.currentIndex = pageScrollLayout.currentPage;
                    pageIndicator.invalidate();
                }
                // Returning true keeps the release from reaching the scroll view's own touch
                // handling, so its fling does not compete with the snap animation.
                return true;
            case MotionEvent.ACTION_MOVE:
                pageScrollLayout.lastPos = pageScrollLayout.orientation == 1 ? motionEvent.getY() : motionEvent.getX();
                break;
            // Cancel stops any snap and clears the positions, but does not settle on a page.
            case MotionEvent.ACTION_CANCEL:
                if (!pageScrollLayout.scroller.isFinished()) {
                    pageScrollLayout.scroller.abortAnimation();
                    pageScrollLayout.removeCallbacks(pageScrollLayout.scrollTask);
                }
                pageScrollLayout.downPos = -1.0f;
                pageScrollLayout.lastPos = -1.0f;
                break;
        }
        return false;
    }

    /**
     * The view must already have layout params, since its width or height becomes pageSize for all
     * pages, with the last page added overriding earlier ones.
     */
    public final void addPage(View view) {
        int size;
        if (this.orientation == 1) {
            size = view.getLayoutParams().height;
        } else {
            size = view.getLayoutParams().width;
        }
        this.pageSize = size;
        // The rounded clip applies only to pages added after setPageClipRound.
        ClipOutlineProvider outlineProvider = this.clipProvider;
        if (outlineProvider != null) {
            view.setOutlineProvider(outlineProvider);
        }
        this.pageContainer.addView(view);
    }

    /**
     * Align 1 and 2 pin the row to the top or bottom; 0 and any other value center it vertically,
     * always left-aligned.
     */
    public final void initHorizontal(Context context, int align) {
        this.orientation = 0;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        HorizontalScrollView mScrollView = new HorizontalScrollView(context);
        this.horizontalScroll = mScrollView;
        mScrollView.setLayoutParams(layoutParams);
        this.horizontalScroll.setVerticalScrollBarEnabled(false);
        this.horizontalScroll.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        switch (align) {
            case 0:
                layoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 1:
                layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                layoutParams2.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            default:
                layoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
        }

        LinearLayout mPagesContainer = new LinearLayout(context);
        this.pageContainer = mPagesContainer;
        mPagesContainer.setLayoutParams(layoutParams2);
        this.pageContainer.setOrientation(LinearLayout.HORIZONTAL);

        this.horizontalScroll.addView(this.pageContainer);
        addView(this.horizontalScroll);

        // The decelerating interpolator makes each snap slow down as it lands.
        this.scroller = new Scroller(this.horizontalScroll.getContext(), new DecelerateInterpolator(2.0f));

        // Applies one Scroller step per run and reposts itself until the animation ends, moving
        // the scroll view frame by frame.
        this.scrollTask = new Runnable() {
            @Override
            public final void run() {
                if (PageScrollLayout.this.scroller.computeScrollOffset()) {
                    PageScrollLayout.this.horizontalScroll.scrollTo(PageScrollLayout.this.scroller.getCurrX(), PageScrollLayout.this.scroller.getCurrY());
                }

                if (!PageScrollLayout.this.scroller.isFinished()) {
                    PageScrollLayout.this.post(this);
                }
            }
        };

        this.horizontalScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // Forwards events from its own scroll view only.
                if (v != PageScrollLayout.this.horizontalScroll) {
                    return false;
                }
                return PageScrollLayout.handleTouch(PageScrollLayout.this, event);
            }
        });
    }

    /**
     * A page that consumes the press keeps the down from the scroll view, which then sees only
     * the later moves, so the down is handed to handleTouch here as well.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            handleTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll runs only when a positive delay was set before attaching; the first step
        // waits for the delay, and later steps wait for the interval.
        if (this.autoScrollDelay > 0) {
            Runnable delayedRunnable = new Runnable() {
                @Override
                public final void run() {
                    int nextPage;
                    if (PageScrollLayout.this.getPageCount() == 0) {
                        nextPage = 0;
                    } else {
                        // Wraps past the last page: with 3 pages, page 2 moves on to 0.
                        nextPage = (PageScrollLayout.this.currentPage + 1) % PageScrollLayout.this.getPageCount();
                    }
                    PageScrollLayout.this.currentPage = nextPage;
                    PageScrollLayout.this.scrollToPage(PageScrollLayout.this.currentPage);
                    PageIndicator pageIndicator = PageScrollLayout.this.pageIndicator;
                    if (pageIndicator != null) {
                        pageIndicator.currentIndex = PageScrollLayout.this.currentPage;
                        pageIndicator.invalidate();
                    }
                    PageScrollLayout.this.postDelayed(this, PageScrollLayout.this.autoScrollInterval);
                }
            };
            this.autoScrollTask = delayedRunnable;
            postDelayed(delayedRunnable, this.autoScrollDelay);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removes pending auto-scroll steps so they do not keep reposting after the view leaves
        // the window.
        super.onDetachedFromWindow();
        Runnable mRunnable = this.autoScrollTask;
        if (mRunnable != null) {
            removeCallbacks(mRunnable);
        }
    }

    /**
     * Counts the children of the page row, giving 0 before an init method has created it.
     */
    public int getPageCount() {
        LinearLayout linearLayout = this.pageContainer;
        if (linearLayout == null) {
            return 0;
        }
        return linearLayout.getChildCount();
    }

    /**
     * Does nothing while there are no pages.
     */
    public final void scrollToPage(int pageNum) {
        int page;
        if (getPageCount() == 0) {
            return;
        }
        // Clamps the target into 0..count-1, so requests out of range land on the first or last
        // page.
        if (pageNum < 0) {
            page = 0;
        } else if (pageNum >= getPageCount()) {
            page = getPageCount() - 1;
        } else {
            page = pageNum;
        }
        // Distance from the current offset to the target page's start, using the same stride as
        // handleTouch.
        int diff = (page * (this.pageSize + this.pageMargin)) - getCurrentScrollPosition();

        int duration;
        float abs = Math.abs(diff);
        // Longer moves take longer but always stay under 1000 ms. Example: diff 850 with viewport
        // 1100 gives 850/1950 = 0.44, about 435 ms; diff 0 gives 0.
        duration = (int) ((abs / (this.viewportSize + abs)) * 1000.0f);

        if (this.orientation == 1) {
            this.scroller.startScroll(0, getCurrentScrollPosition(), 0, diff, duration);
        } else {
            this.scroller.startScroll(getCurrentScrollPosition(), 0, diff, 0, duration);
        }

        // Starts the frame loop in scrollTask.
        post(this.scrollTask);
    }

    /**
     * Also takes viewportSize from this layout's own params, so those must be set first; here the
     * margin only enters the stride arithmetic.
     */
    public void setPageMargin(int margin) {
        this.pageMargin = margin;
        this.viewportSize = this.orientation == 1 ? getLayoutParams().height : getLayoutParams().width;
    }

    /**
     * Replaces any previous indicator; its count is taken now, so pages added afterwards are not
     * counted.
     */
    public void setPageIndicator(PageIndicator indicator) {
        PageIndicator pageIndicator = this.pageIndicator;
        if (pageIndicator != null) {
            removeView(pageIndicator);
        }
        this.pageIndicator = indicator;
        if (indicator != null) {
            indicator.setCount(getPageCount());
            addView(this.pageIndicator);
        }
    }

    public void setPageClipRound(int radius) {
        this.clipProvider = new ClipOutlineProvider(radius);
    }

    /**
     * Vertical form of initHorizontal: align 1 and 2 pin the column left or right, other values
     * center it, and it always starts from the top.
     */
    public final void initVertical(Context context, int align) {
        this.orientation = 1;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        ScrollView mScrollView = new ScrollView(context);
        this.verticalScroll = mScrollView;
        mScrollView.setLayoutParams(layoutParams);
        this.verticalScroll.setVerticalScrollBarEnabled(false);
        this.verticalScroll.setHorizontalScrollBarEnabled(false);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        switch (align) {
            case 0:
                layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 1:
                layoutParams2.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                layoutParams2.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            default:
                layoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
        }

        LinearLayout mPagesContainer = new LinearLayout(context);
        this.pageContainer = mPagesContainer;
        mPagesContainer.setLayoutParams(layoutParams2);
        this.pageContainer.setOrientation(LinearLayout.VERTICAL);

        this.verticalScroll.addView(this.pageContainer);
        addView(this.verticalScroll);

        this.scroller = new Scroller(this.verticalScroll.getContext(), new DecelerateInterpolator(2.0f));

        this.scrollTask = new Runnable() {
            @Override
            public final void run() {
                if (PageScrollLayout.this.scroller.computeScrollOffset()) {
                    PageScrollLayout.this.verticalScroll.scrollTo(PageScrollLayout.this.scroller.getCurrX(), PageScrollLayout.this.scroller.getCurrY());
                }

                if (!PageScrollLayout.this.scroller.isFinished()) {
                    PageScrollLayout.this.post(this);
                }
            }
        };

        this.verticalScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (v != PageScrollLayout.this.verticalScroll) {
                    return false;
                }
                return PageScrollLayout.handleTouch(PageScrollLayout.this, event);
            }
        });
    }

    /**
     * Defaults are page 800, margin 50, viewport 1100, interval 2000 ms and auto-scroll off.
     * Orientation 1 builds the vertical form, and any other value builds the horizontal one.
     */
    public PageScrollLayout(Context context, int orientation, int align) {
        super(context);
        this.orientation = 0;
        this.clipProvider = null;
        this.horizontalScroll = null;
        this.verticalScroll = null;
        this.pageIndicator = null;
        this.downPos = -1.0f;
        this.lastPos = -1.0f;
        this.currentPage = 0;
        this.pageMargin = 50;
        this.pageSize = 800;
        this.viewportSize = 1100;
        this.autoScrollDelay = 0L;
        this.autoScrollInterval = 2000L;
        this.autoScrollTask = null;

        switch (orientation) {
            case 1:
                initVertical(context, align);
                return;
            default:
                initHorizontal(context, align);
                return;
        }
    }
}
