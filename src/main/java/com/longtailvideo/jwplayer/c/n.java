package com.longtailvideo.jwplayer.c;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A fixed size in a and b overrides the ratio in c. With neither set, the parent's measure is
 * kept.
 */
public final class n extends SurfaceView {

    // fixed video width/height; used as the measured size when both are set
    public int a;
    public int b;
    // width/height ratio of the video
    private float c;
    // fill mode: scale so the video fills the whole view
    private boolean d;

    public n(Context context) {
        super(context);
    }

    /**
     * Sets the width/height ratio for the surface
     *
     * @param aspectRatio Aspect ratio for the surface
     */
    public final void setVideoWidthHeightRatio(float aspectRatio) {
        if (this.c != aspectRatio) {
            this.c = aspectRatio;
            requestLayout();
        }
    }

    /**
     * Sets the fill mode for the viewport so that the video will fill the width and height of the
     * view
     *
     * @param aspectRatio Aspect ratio for the surface, only used here to sure proper resizing logic
     *                    occurs
     */
    public final void setFillVideoMode(float aspectRatio) {
        // Nothing here clears d, so fill mode stays on. An unchanged ratio requests no layout, so
        // fill applies from the next measure pass.
        d = true;
        setVideoWidthHeightRatio(aspectRatio);
    }

    /**
     * Handles scaling the surface/viewport so that closely matches the aspect ratio
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specWidth = getMeasuredWidth();
        int specHeight = getMeasuredHeight();

        if (a != 0 && b != 0) {
            specWidth = a;
            specHeight = b;
        } else if (c != 0.0f) {
            // Example: 1000x1000 with c = 1.5 differs by 0.5. Fit mode cuts the height to 666, and
            // fill mode widens to 1500.
            float specAspectRatio = (float) specWidth / (float) specHeight;
            float aspectRatioDifference = this.c / specAspectRatio - 1;

            if (d) {
                // Scale to fill entire canvas
                if (specAspectRatio >= this.c) {
                    specHeight = (int) (specWidth / this.c);
                } else {
                    specWidth = (int) (specHeight * this.c);
                }
            } else {
                // Within 1% the parent's size is kept, so a small mismatch causes no resize.
                if (aspectRatioDifference > 0.01f) {
                    specHeight = (int) (specWidth / this.c);
                } else if (aspectRatioDifference < -0.01f) {
                    specWidth = (int) (specHeight * this.c);
                }
            }
        }

        setMeasuredDimension(specWidth, specHeight);
    }
}
