/*
 * Paints an animated scene across the whole view: a rotating linear gradient, three drifting
 * radial glows and rounded translucent rectangles that rise and wrap back to the bottom.
 * onSizeChanged builds the gradient and reseeds the bubbles for the new size, onDraw both moves
 * and paints each bubble, and phase drives every time-based motion. The TimeAnimator from
 * startAnimation runs while the view is attached and visible.
 */
package app.core;

import kotlin.random.Random;

import kotlin.random.PlatformRandomKt;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import java.util.ArrayList;

/**
 * A View that renders animated bubbles on a gradient background.
 *
 * Bubbles rise from the bottom with randomized size, speed, sway and alpha. Each bubble is filled
 * either white or pink.
 */
public final class BubbleAnimationView extends View {
    //region State
    public final Paint gradientPaint;
    public final Paint glowPaint;
    public final Paint bubblePaint;
    public final Paint strokePaint;

    public final Matrix shaderMatrix;

    /**
     * Null until the first onSizeChanged; until then onDraw paints the background without a
     * shader.
     */
    public LinearGradient gradient;
    public float phase;
    /**
     * Filled only by onSizeChanged, so until the view has a size only the background and glows are
     * drawn.
     */
    public final ArrayList<Bubble> bubbles;
    public final int bubbleCount;
    public TimeAnimator animator;
    public final RectF bubbleRect;
    //endregion

    /**
     * Initializes the instance.
     *
     * @param c The context.
     * @param bubbleCount The count of bubbles.
     */
    public BubbleAnimationView(Context c, int bubbleCount) {
        super(c);

        this.bubbleCount = bubbleCount;

        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(ViewFactory.dpToPx(c, 1.2f));
        this.strokePaint = p;

        this.shaderMatrix = new Matrix();

        this.bubbles = new ArrayList<>();

        this.bubbleRect = new RectF();
    }

    //region Lifecycle hooks
    /**
     * Starts bubble animation.
     */
    public final void startAnimation() {
        // Creates the animator at most once and starts it only if it is not already running, so
        // repeated calls from attach and visibility changes are harmless.
        TimeAnimator timeAnimator = this.animator;
        if (timeAnimator == null) {
            timeAnimator = new TimeAnimator();
            timeAnimator.setTimeListener(new BubbleFrameListener(this));
            this.animator = timeAnimator;
        }

        if (!timeAnimator.isStarted()) {
            timeAnimator.start();
        }
    }

    //region Lifecycle
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.startAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        TimeAnimator timeAnimator = this.animator;
        if (timeAnimator != null) {
            timeAnimator.cancel();
        }

        super.onDetachedFromWindow();
    }
    //endregion
    //endregion

    //region Rendering
    @Override
    public final void onDraw(Canvas cv) {
        float width = getWidth();
        float height = getHeight();
        if (width <= 0) {
            return;
        }

        // Animated gradient background
        Shader shader = this.gradient;
        Paint bgPaint = this.gradientPaint;
        if (shader != null) {
            Matrix mat = this.shaderMatrix;
            mat.reset();
            // The gradient is built centred on the origin and spanning the view diagonal; rotating
            // first and then translating to the view centre keeps the rotated band over the whole
            // view. At phase 15 the angle is 90 degrees.
            mat.postRotate((this.phase * 6.0f) % 360f);
            mat.postTranslate(width / 2f, height / 2f);
            shader.setLocalMatrix(mat);
            bgPaint.setShader(shader);
        }
        cv.drawRect(0, 0, width, height, bgPaint);

        // Subtle floating color glow blobs
        int[] blobColors = new int[] { 0x66E1306C, 0x55833AB4, 0x44F77737 };
        for (int i = 0; i < blobColors.length; i++) {
            // Each blob moves at its own rate (0.13, 0.18, 0.23 times phase) with a 2.1 offset per
            // index; centres stay within 0.12 to 0.88 of the width and 0.13 to 0.77 of the height,
            // and radius grows 0.55, 0.65, 0.75 of the width.
            float t = this.phase * (0.13f + 0.05f * i) + i * 2.1f;
            float cx = width * (0.5f + 0.38f * (float)Math.cos(t));
            float cy = height * (0.45f + 0.32f * (float)Math.sin(t * 1.3f));
            float radius = width * (0.55f + 0.1f * i);
            Paint gp = this.glowPaint;
            gp.setShader(new RadialGradient(
                    cx, cy, radius, blobColors[i], 0x00000000, Shader.TileMode.CLAMP));
            cv.drawCircle(cx, cy, radius, gp);
        }

        // Bubbles
        for (Bubble b : this.bubbles) {
            // Update physics
            b.y -= b.speed * (1f / 60f);
            // Position drops by speed/60 per drawn frame, not by elapsed time. Once a bubble is
            // two radii above the top, it reappears two radii below the bottom at a new random x.
            if (b.y < -b.radius * 2f) {
                b.y = height + b.radius * 2f;
                b.x = PlatformRandomKt.asJavaRandom(Random.Default).nextFloat() * width;
            }
            float r = b.radius;
            // The shape is r wide and 16/9 of r tall, centred on the bubble: r = 90 px gives a 90
            // by 160 rectangle.
            float w = r * 16f / 9f;
            cv.save();
            // Tilt is baseAngle plus a sine sway of at most sway degrees; adding x to the sine
            // argument puts bubbles at different positions out of step. save and restore confine
            // the rotation to this bubble.
            float rot = b.baseAngle + (float)Math.sin(this.phase * 0.4f + b.x) * b.sway;
            cv.rotate(rot, b.x, b.y);

            RectF rect = this.bubbleRect;
            rect.set(b.x - r / 2f, b.y - w / 2f, b.x + r / 2f, b.y + w / 2f);

            // Translucent background fill
            Paint bp = this.bubblePaint;
            int fillColor = b.pink
                    ? Color.argb(b.alpha, 225, 48, 108)
                    : Color.argb(b.alpha, 255, 255, 255);
            bp.setColor(fillColor);
            cv.drawRoundRect(rect, r * 0.18f, r * 0.18f, bp);

            // Outline stroke
            Paint sp = this.strokePaint;
            // The outline is 1.6 times as opaque as the fill and the highlight twice as opaque,
            // both capped at 255: alpha 40 gives a stroke of 64 and a highlight of 80.
            int strokeAlpha = (int)(b.alpha * 1.6f);
            if (strokeAlpha > 255) {
                strokeAlpha = 255;
            }
            sp.setColor(Color.argb(strokeAlpha, 255, 255, 255));
            cv.drawRoundRect(rect, r * 0.18f, r * 0.18f, sp);

            // Small inner highlight
            float hr = r * 0.16f;
            int hAlpha = b.alpha * 2;
            if (hAlpha > 255) {
                hAlpha = 255;
            }
            bp.setColor(Color.argb(hAlpha, 255, 255, 255));

            // Draw a highlight in triangle style using a path
            Path highlightPath = new Path();
            // The highlight is a triangle pointing toward +x with half-height hr = 0.16 r,
            // spanning from 0.6 hr left of the centre to hr right of it, drawn in the rotated
            // frame.
            highlightPath.moveTo(b.x - hr * 0.6f, b.y - hr);
            highlightPath.lineTo(b.x + hr, b.y);
            highlightPath.lineTo(b.x - hr * 0.6f, b.y + hr);
            highlightPath.close();
            cv.drawPath(highlightPath, bp);

            cv.restore();
        }
    }
    //endregion

    //region State notifications
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float diag = (float)Math.hypot(w, h);

        // Dark gradient palette
        int[] colors = new int[] {
                0xFF140726,
                0xFF3A0B4A,
                0xFF5E0F3E,
                0xFF2A0A3A,
                0xFF100520
        };
        // Spanning the full diagonal lets the gradient reach every corner at any rotation onDraw
        // applies.
        this.gradient = new LinearGradient(
                -diag / 2f, 0f, diag / 2f, 0f,
                colors, null, Shader.TileMode.CLAMP);

        // Re-seed bubbles based on view size
        ArrayList<Bubble> list = this.bubbles;
        list.clear();
        // Sizes and speeds are random dp values converted to pixels, positions fall anywhere in
        // the new bounds and sway lies in [-6, 6) degrees; a bubbleCount of zero or less leaves
        // the list empty.
        for (int i = 0; i < this.bubbleCount; i++) {
            Context c = getContext();
            Random random = Random.Default;
            float radius = ViewFactory.dpToPx(c, random.nextInt(30, 64));
            float x = random.nextFloat() * w;
            float y = random.nextFloat() * h;
            Context speedContext = getContext();
            float speed = ViewFactory.dpToPx(speedContext, random.nextInt(8, 24));
            float baseAngle = random.nextInt(-20, 20);
            float sway = random.nextFloat() * 12f - 6f;
            int alpha = random.nextInt(18, 52);
            boolean pink = random.nextBoolean();

            list.add(new Bubble(x, y, radius, speed, baseAngle, sway, alpha, pink));
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (this.animator == null) {
            return;
        }

        // Runs only when visible, attached and shown through every ancestor; any other change
        // cancels the animator.
        if (visibility == VISIBLE && isAttachedToWindow() && isShown()) {
            startAnimation();
        } else {
            TimeAnimator timeAnimator = this.animator;
            if (timeAnimator != null) {
                timeAnimator.cancel();
            }
        }
    }
    //endregion
}
