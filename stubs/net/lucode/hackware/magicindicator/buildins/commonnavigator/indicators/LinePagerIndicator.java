// Stand-in for the MagicIndicator tab strip: a small replacement written for this project from its callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * A rounded line at the bottom, under the current title, sliding to the next title as the pages
 * move.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * The line is as wide as the title.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * The line is lineWidth wide, centred under the title.
     */
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private int[] colors;
    private ViewGroup titleContainer;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * One colour per page, used in turn (page i takes colors[i % length]); the colour blends into
     * the next page's while the pages move.
     */
    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    /**
     * Lifts the line this far above the bottom edge.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
        invalidate();
    }

    @Override
    public void onPageScrolled(ViewGroup titleContainer, int position, float positionOffset) {
        this.titleContainer = titleContainer;
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleContainer == null || position >= titleContainer.getChildCount()) {
            return;
        }
        int next = Math.min(position + 1, titleContainer.getChildCount() - 1);
        View from = titleContainer.getChildAt(position);
        View to = titleContainer.getChildAt(next);
        float left = lineLeft(from) + (lineLeft(to) - lineLeft(from)) * positionOffset;
        float right = lineRight(from) + (lineRight(to) - lineRight(from)) * positionOffset;
        if (colors != null && colors.length > 0) {
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset,
                    colors[position % colors.length], colors[next % colors.length]));
        }
        float bottom = getHeight() - yOffset;
        lineRect.set(left, bottom - lineHeight, right, bottom);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float lineLeft(View title) {
        if (mode == MODE_EXACTLY) {
            return title.getLeft() + (title.getWidth() - lineWidth) / 2;
        }
        return title.getLeft();
    }

    private float lineRight(View title) {
        if (mode == MODE_EXACTLY) {
            return title.getLeft() + (title.getWidth() + lineWidth) / 2;
        }
        return title.getRight();
    }
}
