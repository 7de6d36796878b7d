/*
 * Builds a horizontal card with a centred title and a centred content text, and paints a rounded
 * rectangle behind them in the colour given to setColor. The setters pass text or styling on to
 * the two TextViews, and setColor also repaints the card.
 */
package in.cytara.resumebuilder.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoCardView extends LinearLayout {

    float density;
    final int maxValue = 400;
    /**
     * Static, so it points at the title of the most recently constructed card; setTitle and the
     * title setters act on that card, whichever instance they are called on.
     */
    public static TextView titleView;
    private TextView contentView;
    private RectF bounds;
    private Paint backgroundPaint;
    int location[] = new int[2];

    InfoCardView(Context context ) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        // LinearLayout skips onDraw by default; without this the rounded background would never be
        // drawn.
        setWillNotDraw(false);

        bounds = new RectF();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams buttonsLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

        LinearLayout.LayoutParams contentTextLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

        // Converted from dp to pixels, e.g. at density 2 the sides and bottom get 40 px and the
        // top 6 px.
        int paddingLeft = (int) (20 * density);
        int paddingTop = (int) (3 * density);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#22ABF9"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
        contentView.setPadding(paddingLeft,paddingTop,paddingLeft,paddingLeft);
        contentView.setGravity(Gravity.CENTER);
        contentView.setLayoutParams(contentTextLayoutParams);

        LayoutParams contentViewParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is in raw pixels, not scaled by density, and these params replace the
        // ones set on contentView above.
        contentViewParams.setMargins(0, 20, 0, 0);


        addView(contentView, contentViewParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getLocationOnScreen(location);

        // The rectangle fills the canvas inset by the view's padding and is drawn with a 15-pixel
        // corner radius; until setColor runs, the paint keeps its default opaque black.
        bounds.set(getPaddingLeft(), getPaddingTop(), canvas.getWidth() - getPaddingRight(), canvas.getHeight() - getPaddingBottom());
        canvas.drawRoundRect(bounds, 15, 15, backgroundPaint);
    }

    public void setColor(int color) {
        // setColor replaces the whole ARGB value, so the alpha of color decides the final opacity.
        backgroundPaint.setAlpha(255);
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setContentSpan(Spannable span) {
        contentView.setText(span);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setContentTextSize(int textSize) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }

    public void setContentTypeFace(Typeface typeFace){
        contentView.setTypeface(typeFace);
    }

    public void setTitle(String text) {
        // A null title detaches the title view; a later non-null call sets its text but does not
        // add it back.
        if (text == null) {
            removeView(titleView);
        } else {
            titleView.setText(text);
        }
    }

    public void setTitleTextSize(int textSize) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
    }

    public void setTitleTypeFace(Typeface typeFace){
        titleView.setTypeface(typeFace);
    }
}
