// Stand-in for the Spotlight tutorial overlay library (com.takusemba:spotlight), written for this
// project from its callers; not the library's code.
package com.takusemba.spotlight;

import android.graphics.PointF;
import android.view.View;

import androidx.annotation.Nullable;

import com.takusemba.spotlight.effet.RippleEffect;

import app.ui.pulse.PulseStyle;

/** One step of a {@link Spotlight}: where to look, what shape to cut out and what to show. */
public final class Target {

    @Nullable
    final PointF anchorPoint;
    @Nullable
    final View anchorView;
    @Nullable
    final PulseStyle shape;
    @Nullable
    final RippleEffect effect;
    @Nullable
    final View overlay;

    Target(Builder builder) {
        this.anchorPoint = builder.anchorPoint;
        this.anchorView = builder.anchorView;
        this.shape = builder.shape;
        this.effect = builder.effect;
        this.overlay = builder.overlay;
    }

    public static final class Builder {

        private PointF anchorPoint;
        private View anchorView;
        private PulseStyle shape;
        private RippleEffect effect;
        private View overlay;

        public Builder() {
        }

        /** Anchor at a fixed point, in the container's coordinates. */
        public Builder setAnchor(float x, float y) {
            this.anchorPoint = new PointF(x, y);
            this.anchorView = null;
            return this;
        }

        /** Anchor at the centre of view, measured when the target is shown. */
        public Builder setAnchor(View view) {
            this.anchorView = view;
            this.anchorPoint = null;
            return this;
        }

        public Builder setShape(PulseStyle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setEffect(RippleEffect effect) {
            this.effect = effect;
            return this;
        }

        public Builder setOverlay(View overlay) {
            this.overlay = overlay;
            return this;
        }

        public Target build() {
            return new Target(this);
        }
    }
}
