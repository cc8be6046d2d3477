// Stand-in for the q.rorbin badgeview library: QBadgeView, a small number badge laid over a view.
// Written by us from the app's callers; bindTarget puts the target and the badge into a
// FrameLayout that takes the target's place in its parent, and the badge is a round TextView
// showing the number (hidden at 0, "99+" above 99, a plain dot below 0).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This stub is a TextView whose text and rounded background draw the badge, unlike the library's
 * QBadgeView, which extends View and paints the badge itself.
 */
public class QBadgeView extends TextView implements Badge {
    private int number;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private boolean offsetInDp = true;

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int pad = Math.round(dp(4));
        setPadding(pad, 0, pad, 0);
        setMinWidth(Math.round(dp(16)));
        setMinHeight(Math.round(dp(16)));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE84E40);
        background.setCornerRadius(dp(8));
        setBackground(background);
        show();
    }

    /** Lays this badge over target, which must already be in a parent view. */
    public Badge bindTarget(View target) {
        if (target == null) {
            throw new IllegalArgumentException("target view is null");
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            throw new IllegalStateException("the target view must have a parent to bind a badge");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        BadgeContainer container;
        if (parent instanceof BadgeContainer) {
            container = (BadgeContainer) parent;
            // One badge per target: a newer badge replaces the old one.
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                if (container.getChildAt(i) instanceof QBadgeView) {
                    container.removeViewAt(i);
                }
            }
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeViewAt(index);
            container = new BadgeContainer(getContext());
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (targetParams != null) {
                parent.addView(container, index, targetParams);
            } else {
                parent.addView(container, index);
            }
        }
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        place();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        show();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        place();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetInDp = isDpValue;
        place();
        return this;
    }

    private void show() {
        if (number == 0) {
            setText("");
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (number < 0) {
            setText("");
            setMinWidth(Math.round(dp(8)));
            setMinHeight(Math.round(dp(8)));
        } else {
            setText(number > 99 ? "99+" : String.valueOf(number));
            setMinWidth(Math.round(dp(16)));
            setMinHeight(Math.round(dp(16)));
        }
    }

    /** Applies gravity and offsets to this badge's place in its container. */
    private void place() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        int x = Math.round(offsetInDp ? dp(offsetX) : offsetX);
        int y = Math.round(offsetInDp ? dp(offsetY) : offsetY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        int horizontal = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.END) {
            lp.setMarginEnd(x);
        } else if (horizontal == Gravity.START) {
            lp.setMarginStart(x);
        } else if (horizontal == Gravity.RIGHT) {
            lp.rightMargin = x;
        } else if (horizontal == Gravity.LEFT) {
            lp.leftMargin = x;
        }
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            lp.topMargin = y;
        } else if (vertical == Gravity.BOTTOM) {
            lp.bottomMargin = y;
        }
        setLayoutParams(lp);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The FrameLayout that holds a target and its badge in the target's old place. */
    static final class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
