/*
 * A Builder fills the private fields and adds the custom view as the only child. show() attaches
 * the overlay to the activity's decor view and registers a global layout listener, which
 * recomputes the hole and the custom view's margins on each layout pass. dispatchDraw then paints
 * the cover with the hole cut out, before the child is drawn. Clicks are taken by the overlay
 * itself.
 */
package com.evtevia.view.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * First-run coach mark: covers the activity with bgColor, leaves a transparent hole around the
 * target view and shows a custom view below the hole. A tap anywhere on it goes to the click
 * callback. The target is located again on every layout, so show() may be called before the
 * target is laid out; hide() may be called at any time.
 */
public class GuideView extends RelativeLayout {

    /** Where the custom view goes: centred below the hole, or below it starting at the target centre. */
    public enum Direction {
        BOTTOM, RIGHT_BOTTOM
    }

    /** CIRCULAR: a circle of the given radius on the target centre; CIRCULAR2: an oval around the target, a quarter radius wider on every side. */
    public enum MyShape {
        CIRCULAR, CIRCULAR2
    }

    public interface OnClickCallback {
        void onClickedGuideView();
    }

    /**
     * Must be set before show(), because every layout pass reads its position and size.
     */
    private View targetView;
    private View customGuideView;
    private Direction direction = Direction.BOTTOM;
    private MyShape shape = MyShape.CIRCULAR;
    /**
     * Radius of a CIRCULAR hole; CIRCULAR2 uses only a quarter of it, as padding on each side.
     */
    private int radius;
    /**
     * Paints the cover; its colour is set only by setBgColor, and without that call Paint's
     * default opaque black is used.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Hole bounds in this view's coordinates, written by locateTarget and read by dispatchDraw.
     */
    private final RectF hole = new RectF();
    private OnClickCallback onClickCallback;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            locateTarget();
        }
    };

    /**
     * The constructor is private, so instances come only from Builder. Setting a click listener
     * makes the overlay clickable, so it takes every tap and none reach the views beneath.
     */
    private GuideView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickCallback != null) {
                    onClickCallback.onClickedGuideView();
                }
            }
        });
    }

    /** Puts the overlay over the whole activity window; a second call while shown does nothing. */
    public void show() {
        if (getParent() != null) {
            return;
        }
        // The context must be an Activity, or this cast throws.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered after addView, so it sits on the window's observer, which is the one hide()
        // removes it from.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void hide() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** Works out the hole from the target's place in the window and moves the custom view under it. */
    private void locateTarget() {
        int[] target = new int[2];
        int[] own = new int[2];
        targetView.getLocationInWindow(target);
        getLocationInWindow(own);
        // Subtracting the overlay's own window position turns the target's window position into
        // this view's coordinates.
        float left = target[0] - own[0];
        float top = target[1] - own[1];
        float cx = left + targetView.getWidth() / 2f;
        float cy = top + targetView.getHeight() / 2f;
        // Example: target at (100, 300) relative to the overlay, 200 by 80, radius 60, gives
        // centre (200, 340). CIRCULAR makes the hole (140, 280, 260, 400); CIRCULAR2 pads by 15 to
        // make (85, 285, 315, 395).
        if (shape == MyShape.CIRCULAR) {
            hole.set(cx - radius, cy - radius, cx + radius, cy + radius);
        } else {
            hole.set(left - radius / 4f, top - radius / 4f, left + targetView.getWidth() + radius / 4f,
                    top + targetView.getHeight() + radius / 4f);
        }
        LayoutParams lp = (LayoutParams) customGuideView.getLayoutParams();
        // The custom view's top goes on the hole's bottom edge; with RIGHT_BOTTOM its left margin
        // is the centre x, 200 in the example above.
        int topMargin = (int) hole.bottom;
        int leftMargin = direction == Direction.RIGHT_BOTTOM ? (int) cx : 0;
        // Only changed margins are written back: setLayoutParams requests another layout, which
        // fires this listener again, and writing on every pass would never settle.
        if (lp.topMargin != topMargin || lp.leftMargin != leftMargin) {
            lp.topMargin = topMargin;
            lp.leftMargin = leftMargin;
            if (direction == Direction.BOTTOM) {
                // In BOTTOM the left margin is 0 and this rule centres the view across the
                // overlay.
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            customGuideView.setLayoutParams(lp);
        }
        // Redraws the cover for the new hole even when the margins are unchanged.
        invalidate();
    }

    /**
     * Drawn in dispatchDraw because a ViewGroup skips onDraw unless it is marked as drawing;
     * painting before super keeps the custom view above the cover.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The even-odd rule leaves the hole shape unpainted inside the full-size rectangle.
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(hole, Path.Direction.CW);
        canvas.drawPath(path, paint);
        super.dispatchDraw(canvas);
    }

    /**
     * Every setter writes straight into the one GuideView that newInstance made, so a Builder
     * makes a single overlay. build() may run only once, because adding a child that already has a
     * parent throws.
     */
    public static class Builder {

        private GuideView guideView;

        /**
         * The context should be the Activity that show() will cover.
         */
        public static Builder newInstance(Context context) {
            Builder builder = new Builder();
            builder.guideView = new GuideView(context);
            return builder;
        }

        public Builder setTargetView(View targetView) {
            guideView.targetView = targetView;
            return this;
        }

        /** Keeps the view's RelativeLayout.LayoutParams when it has them. */
        public Builder setCustomGuideView(View customGuideView) {
            guideView.customGuideView = customGuideView;
            return this;
        }

        /**
         * Without this call the direction stays BOTTOM.
         */
        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.shape = shape;
            return this;
        }

        /** Hole radius in px. */
        public Builder setRadius(int radius) {
            // With radius left at 0, a CIRCULAR hole has no area and a CIRCULAR2 hole gets no
            // padding.
            guideView.radius = radius;
            return this;
        }

        /** Colour of the cover, usually translucent. */
        public Builder setBgColor(int bgColor) {
            guideView.paint.setColor(bgColor);
            return this;
        }

        public Builder setOnclickListener(OnClickCallback onClickCallback) {
            guideView.onClickCallback = onClickCallback;
            return this;
        }

        /**
         * customGuideView must be set first. Layout params of any other type are replaced by
         * wrap-content RelativeLayout ones, because locateTarget casts them to
         * RelativeLayout.LayoutParams.
         */
        public GuideView build() {
            View custom = guideView.customGuideView;
            if (!(custom.getLayoutParams() instanceof LayoutParams)) {
                custom.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            guideView.addView(custom);
            return guideView;
        }
    }
}
