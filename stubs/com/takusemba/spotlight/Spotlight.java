// Stand-in for the Spotlight tutorial overlay library (com.takusemba:spotlight), written for this
// project from its callers; not the library's code.
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A full-size overlay laid over a container that dims everything except the current
 * {@link Target}'s shape and shows that target's overlay view on top. Targets are shown one at a
 * time: {@link #start()}, then {@link #next()} per step, and {@link #finish()} at any time.
 */
public final class Spotlight {

    private final List<Target> targets;
    private final ViewGroup container;
    private final long duration;
    private final TimeInterpolator interpolator;
    @Nullable
    private final OnSpotlightListener listener;
    private final SpotlightView view;

    private int index = -1;
    private boolean started;
    private boolean finished;
    @Nullable
    private ValueAnimator shapeAnimator;

    private Spotlight(Builder builder) {
        this.targets = builder.targets;
        this.container = builder.container;
        this.duration = builder.duration;
        this.interpolator = builder.interpolator;
        this.listener = builder.listener;
        this.view = new SpotlightView(builder.activity, builder.backgroundColor);
    }

    /** Adds the overlay to the container and shows the first target. */
    public void start() {
        if (started || finished) {
            return;
        }
        started = true;
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start();
        if (listener != null) {
            listener.onStarted();
        }
        show(0);
    }

    /** Shows the following target, or finishes after the last one. */
    public void next() {
        if (!started || finished) {
            return;
        }
        show(index + 1);
    }

    /** Removes the overlay from the container. */
    public void finish() {
        if (!started || finished) {
            return;
        }
        finished = true;
        cancelShapeAnimation();
        view.animate().cancel();
        view.setTarget(null, null);
        // In this stub the overlay is removed at once and onEnded runs straight away, while the
        // library first fades the overlay out over the set duration and only then removes it and
        // tells the listener.
        container.removeView(view);
        if (listener != null) {
            listener.onEnded();
        }
    }

    private void show(int position) {
        if (position >= targets.size()) {
            finish();
            return;
        }
        index = position;
        Target target = targets.get(position);
        // In this stub the previous target's shape is dropped at once, whereas the library first
        // plays that target's closing animation before it opens the next one.
        cancelShapeAnimation();
        view.setTarget(target, anchorOf(target));

        long shapeDuration = target.shape != null ? Math.max(0L, target.shape.getDuration()) : 0L;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(shapeDuration);
        if (target.shape != null) {
            animator.setInterpolator(target.shape.getInterpolator());
        }
        animator.addUpdateListener(a -> view.setShapeProgress((float) a.getAnimatedValue()));
        shapeAnimator = animator;
        animator.start();
    }

    private void cancelShapeAnimation() {
        if (shapeAnimator != null) {
            shapeAnimator.removeAllUpdateListeners();
            shapeAnimator.cancel();
            shapeAnimator = null;
        }
    }

    /** The target's anchor in the container's coordinates. */
    private PointF anchorOf(Target target) {
        if (target.anchorPoint != null) {
            return new PointF(target.anchorPoint.x, target.anchorPoint.y);
        }
        if (target.anchorView != null) {
            int[] viewLocation = new int[2];
            int[] containerLocation = new int[2];
            target.anchorView.getLocationInWindow(viewLocation);
            container.getLocationInWindow(containerLocation);
            return new PointF(
                    viewLocation[0] - containerLocation[0] + target.anchorView.getWidth() / 2f,
                    viewLocation[1] - containerLocation[1] + target.anchorView.getHeight() / 2f);
        }
        return new PointF(container.getWidth() / 2f, container.getHeight() / 2f);
    }

    public static final class Builder {

        private final Activity activity;
        private List<Target> targets = Collections.emptyList();
        private int backgroundColor = 0xB3000000;
        private long duration = 1000L;
        private TimeInterpolator interpolator = new DecelerateInterpolator(2f);
        private ViewGroup container;
        @Nullable
        private OnSpotlightListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(List<Target> targets) {
            this.targets = new ArrayList<>(targets);
            return this;
        }

        public Builder setBackgroundColorRes(@ColorRes int colorRes) {
            this.backgroundColor = ContextCompat.getColor(activity, colorRes);
            return this;
        }

        /** Duration of the overlay's fade in, in milliseconds. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** Interpolator of the overlay's fade in. */
        public Builder setAnimation(TimeInterpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setOnSpotlightListener(OnSpotlightListener listener) {
            this.listener = listener;
            return this;
        }

        public Spotlight build() {
            if (container == null) {
                container = activity.findViewById(android.R.id.content);
            }
            return new Spotlight(this);
        }
    }

    /** The overlay itself: background with the target's shape cut out, ripple, overlay view. */
    private static final class SpotlightView extends FrameLayout {

        private final int backgroundColor;
        private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint effectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Nullable
        private Target target;
        @Nullable
        private PointF anchor;
        private float shapeProgress;
        private long effectStart;

        SpotlightView(Context context, int backgroundColor) {
            super(context);
            this.backgroundColor = backgroundColor;
            shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Keeps touches from reaching the screen underneath.
            setClickable(true);
        }

        void setTarget(@Nullable Target target, @Nullable PointF anchor) {
            View oldOverlay = this.target != null ? this.target.overlay : null;
            if (oldOverlay != null && oldOverlay.getParent() == this) {
                removeView(oldOverlay);
            }
            this.target = target;
            this.anchor = anchor;
            this.shapeProgress = 0f;
            this.effectStart = AnimationUtils.currentAnimationTimeMillis();
            if (target != null && target.overlay != null) {
                ViewParent parent = target.overlay.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(target.overlay);
                }
                addView(target.overlay, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            invalidate();
        }

        void setShapeProgress(float progress) {
            shapeProgress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(backgroundColor);
            if (target == null || anchor == null) {
                return;
            }
            if (target.shape != null) {
                target.shape.draw(canvas, anchor, shapeProgress, shapePaint);
            }
            if (target.effect != null) {
                long pulse = Math.max(1L, target.effect.getDuration());
                long elapsed = AnimationUtils.currentAnimationTimeMillis() - effectStart;
                float progress = (Math.max(0L, elapsed) % pulse) / (float) pulse;
                target.effect.draw(canvas, anchor, progress, effectPaint);
                // The ripple keeps pulsing for as long as the overlay is drawn.
                postInvalidateOnAnimation();
            }
        }
    }
}
