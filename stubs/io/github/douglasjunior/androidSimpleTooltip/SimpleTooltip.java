// Stand-in for SimpleTooltip of androidSimpleTooltip, which no registry here serves.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup with a text beside its anchor view: to its left for Gravity.START, else below it. It
 * never dims the screen behind, as with a transparent overlay.
 */
public class SimpleTooltip {
    private final PopupWindow mPopup;
    private final View mAnchor;
    private final int mGravity;

    private SimpleTooltip(Builder builder) {
        mAnchor = builder.anchorView;
        mGravity = builder.gravity;
        TextView text = new TextView(builder.context);
        text.setText(builder.text);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
        int padding = Math.round(8 * builder.context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        if (builder.maxWidth > 0) text.setMaxWidth(builder.maxWidth);
        mPopup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (!builder.animated) mPopup.setAnimationStyle(0);
        if (builder.dismissOnInsideTouch) text.setOnClickListener(v -> dismiss());
    }

    public void show() {
        View content = mPopup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Only Gravity.START is handled here, with the tooltip placed to the left of the anchor.
        // Every other gravity drops below the anchor, whereas the library places the tooltip on
        // the matching side.
        if (mGravity == Gravity.START) {
            mPopup.showAsDropDown(mAnchor, -content.getMeasuredWidth(), -mAnchor.getHeight());
        } else {
            mPopup.showAsDropDown(mAnchor);
        }
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private boolean animated = true;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private int maxWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * This stub ignores the argument and never draws an overlay. In the library, false dims
         * the screen behind the tooltip.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismissOnInsideTouch) {
            this.dismissOnInsideTouch = dismissOnInsideTouch;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
            this.dismissOnOutsideTouch = dismissOnOutsideTouch;
            return this;
        }

        /**
         * Takes a dimension resource.
         */
        public Builder maxWidth(int maxWidthRes) {
            this.maxWidth = context.getResources().getDimensionPixelSize(maxWidthRes);
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
