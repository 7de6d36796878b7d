package in.cytara.resumebuilder.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * In-app tutorial: one step at a time, a dimmed overlay is laid over the activity's content frame
 * with a text pointing at a target view. Tapping the overlay closes it and calls
 * TourListener.onNext with the target just shown, so the caller can build and show the next
 * step. Back closes the overlay and ends the tour without calling the listener.
 */
public class TourGuide {

    public enum TourGravity {
        /** The text is centred, and its block is centred across the screen. */
        center
    }

    public enum TourPlacement {
        /** The text sits outside the target: below it when the target is in the upper half of
         * the screen, otherwise above it. */
        outside
    }

    public interface TourListener {
        void onNext(View shownView);
    }

    /**
     * Holds the settings of the next step. The builder can be changed after build(); every
     * build() takes a copy of the settings at that moment and shows nothing by itself.
     */
    public static class TourBuilder {
        private final Activity activity;
        private String text = "";
        private TourGravity gravity = TourGravity.center;
        private TourPlacement placement = TourPlacement.outside;
        private View target;
        private int padding;
        private boolean highlight;
        private TourListener listener;

        public TourBuilder(Activity activity) {
            this.activity = activity;
        }

        public TourBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public TourBuilder setGravity(TourGravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public TourBuilder setPlacement(TourPlacement placement) {
            this.placement = placement;
            return this;
        }

        /**
         * padding is the gap in dp between the target and its highlight frame; highlight says
         * whether the frame is drawn at all.
         */
        public TourBuilder setTarget(View target, int padding, boolean highlight) {
            this.target = target;
            this.padding = padding;
            this.highlight = highlight;
            return this;
        }

        public TourBuilder setListener(TourListener listener) {
            this.listener = listener;
            return this;
        }

        public TourGuide build() {
            return new TourGuide(this);
        }
    }

    private final Activity activity;
    private final String text;
    private final TourGravity gravity;
    private final TourPlacement placement;
    private final View target;
    private final int padding;
    private final boolean highlight;
    private final TourListener listener;
    private FrameLayout overlay;
    private ViewTreeObserver.OnPreDrawListener placer;

    private TourGuide(TourBuilder builder) {
        activity = builder.activity;
        text = builder.text;
        gravity = builder.gravity;
        placement = builder.placement;
        target = builder.target;
        padding = builder.padding;
        highlight = builder.highlight;
        listener = builder.listener;
    }

    public void show() {
        final float density = activity.getResources().getDisplayMetrics().density;
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB3000000);
        overlay.setClickable(true);
        overlay.setFocusableInTouchMode(true);

        final View frame = new View(activity);
        if (highlight) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) (2 * density), Color.WHITE);
            border.setCornerRadius(4 * density);
            frame.setBackground(border);
        }
        overlay.addView(frame, new FrameLayout.LayoutParams(0, 0));

        final TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(18);
        int textPadding = (int) (16 * density);
        textView.setPadding(textPadding, textPadding, textPadding, textPadding);
        if (gravity == TourGravity.center) {
            textView.setGravity(Gravity.CENTER);
        }
        overlay.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onNext(target);
                }
            }
        });
        overlay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.requestFocus();

        // The target is measured again before every frame, so the frame and the text follow it
        // while the screen scrolls (the caller scrolls just before showing some steps).
        placer = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                return place(frame, textView, (int) (padding * density), (int) (8 * density));
            }
        };
        overlay.getViewTreeObserver().addOnPreDrawListener(placer);
    }

    /**
     * Lays the frame around the target and the text outside it. Returns false, so the frame is
     * skipped and laid out again, only when a position changed.
     */
    private boolean place(View frame, TextView textView, int pad, int gap) {
        int[] targetPos = new int[2];
        int[] overlayPos = new int[2];
        target.getLocationInWindow(targetPos);
        overlay.getLocationInWindow(overlayPos);
        int left = targetPos[0] - overlayPos[0] - pad;
        int top = targetPos[1] - overlayPos[1] - pad;
        int width = target.getWidth() + 2 * pad;
        int height = target.getHeight() + 2 * pad;

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
        frameParams.leftMargin = left;
        frameParams.topMargin = top;

        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (placement == TourPlacement.outside) {
            if (top + height / 2 < overlay.getHeight() / 2) {
                textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                textParams.topMargin = top + height + gap;
            } else {
                textParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                textParams.bottomMargin = overlay.getHeight() - top + gap;
            }
        }

        if (sameParams((FrameLayout.LayoutParams) frame.getLayoutParams(), frameParams)
                && sameParams((FrameLayout.LayoutParams) textView.getLayoutParams(), textParams)) {
            return true;
        }
        frame.setLayoutParams(frameParams);
        textView.setLayoutParams(textParams);
        return false;
    }

    private static boolean sameParams(FrameLayout.LayoutParams a, FrameLayout.LayoutParams b) {
        return a.width == b.width && a.height == b.height && a.gravity == b.gravity
                && a.leftMargin == b.leftMargin && a.topMargin == b.topMargin
                && a.bottomMargin == b.bottomMargin;
    }

    private void dismiss() {
        if (overlay == null) {
            return;
        }
        overlay.getViewTreeObserver().removeOnPreDrawListener(placer);
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
    }
}
