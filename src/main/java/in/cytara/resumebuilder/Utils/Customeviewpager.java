package in.cytara.resumebuilder.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class Customeviewpager extends ViewPager implements ViewPager.PageTransformer {
    private float baseOffset = 0f;
    private int pageMargin;
    private boolean animationEnabled = true;
    private boolean fadeEnabled = false;
    private float fadeFactor = 0.5f;

    public Customeviewpager(Context context) {
        this(context, null);
    }

    public Customeviewpager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unclipped drawing lets neighbouring pages show inside the padding. Keeping three pages
        // alive on each side stops them from popping in.
        setClipChildren(false);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, this);
        setOffscreenPageLimit(3);

        //  Set padding to show other pages
        pageMargin = dpToPx(context.getResources(), 40);
        setPadding(pageMargin, pageMargin, pageMargin, pageMargin);
    }

    /**
     * Convenient method for converting dp to pixel.
     */

    public int dpToPx(Resources resource, int dp) {
        // The result is truncated: 40dp at density 2.625 is 105px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resource.getDisplayMetrics());
    }

    @Override
    public void transformPage(View page, float position) {
        // A margin of zero or less turns off all page effects.
        if (pageMargin <= 0) return;
        else if (!animationEnabled) return;

        // Integer division: a 105px margin gives 35px on each side of the page.
        page.setPadding(pageMargin / 3, pageMargin / 3, pageMargin / 3, pageMargin / 3); // padding on all sides of the page
        // The first fractional position seen is taken as the base offset of the settled page
        if (baseOffset == 0 && position > 0 && position < 1) {
            // Set once; later calls never change it while it is non-zero.
            baseOffset = position;
        }

        position -= baseOffset;
        float absPosition = Math.abs(position);

        if (position <= -1.0f || position >= 1.0f) {
            //  Page one or more positions away from the settled one
            if (fadeEnabled) page.setAlpha(fadeFactor);
        } else if (position == 0.0f) {
            //  Settled page
            page.setScaleX(1.0f + baseOffset);
            page.setScaleY(1.0f + baseOffset);
            page.setAlpha(1.0f);
        } else {
            //  Page in between: scale and fade with its distance
            float scaleFactor = baseOffset * (1.0f - absPosition);
            page.setScaleX(scaleFactor + 1.0f);
            page.setScaleY(1.0f + baseOffset * (1.0f - absPosition));
            // Alpha falls with distance but never below fadeFactor.
            if (fadeEnabled) page.setAlpha(Math.max(fadeFactor, 1.0f - absPosition));
        }
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setFadeFactor(float factor) {
        this.fadeFactor = factor;
    }

    @Override
    public void setPageMargin(int margin) {
        pageMargin = margin;
        setPadding(pageMargin, pageMargin, pageMargin, pageMargin);
    }
}
