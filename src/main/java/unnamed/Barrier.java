/*
 * Holds a barrier type and forwards margin and gone-widget settings to its LayoutWidget.
 * applyToWidget resolves the stored type against a boolean flag and writes the result into a
 * target LayoutWidget.
 */
package unnamed;

import android.content.Context;

public final class Barrier extends HelperWidget {
    public LayoutWidget widget;
    public int type;
    public int resolvedType;

    public boolean getAllowsGoneWidget() {
        return widget.allowsGoneWidget;
    }

    public int getMargin() {
        return widget.margin;
    }

    public int getType() {
        return this.type;
    }

    public void setAllowsGoneWidget(boolean z) {
        widget.allowsGoneWidget = z;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: 8 dp at density 2.75 gives 22.0 + 0.5
     * = 22.5, which truncates to 22.
     */
    public void setDpMargin(int i) {
        widget.margin = (int) ((((float) i) * getResources().getDisplayMetrics().density) + 0.5f);
    }

    public void setMargin(int i) {
        widget.margin = i;
    }

    public void setType(int i) {
        type = i;
    }

    @Override
    public final void applyToWidget(Widget widget, boolean z) {
        // Types 5 and 6 swap meaning with z. True maps 5 to 1 and 6 to 0, false maps 5 to 0 and 6
        // to 1, and any other type passes through unchanged.
        resolvedType = type;
        if (z) {
            int i = type;
            if (i == 5) {
                resolvedType = 1;
            } else if (i == 6) {
                resolvedType = 0;
            }
        } else {
            int i2 = type;
            if (i2 == 5) {
                resolvedType = 0;
            } else if (i2 == 6) {
                resolvedType = 1;
            }
        }
        if (widget instanceof LayoutWidget) {
            ((LayoutWidget) widget).resolvedType = resolvedType;
        }
    }

    public Barrier(Context context) {
        super(context);
    }
}
