/*
 * Holds a layout anchor: an adapter position, a pixel coordinate along the layout axis, whether
 * filling runs from the end, and a valid flag. The default constructor starts from the reset
 * state. The AnchorSource constructor leaves the Java defaults instead (position 0, coordinate 0,
 * valid false). Coordinates come from the axis helper stored in helper, taken either from the
 * padded edge of the axis or from the bounds of a child view.
 */
package unnamed;

import android.view.View;

public final class AnchorInfo {
    public boolean layoutFromEnd = false;
    public Object helper;
    public int position;
    /**
     * Integer.MIN_VALUE after reset marks the coordinate as unset.
     */
    public int coordinate;
    public boolean valid;
    // 1 for the default-constructed anchor, 0 when built around an AnchorSource
    public final int orientation;

    public AnchorInfo() {
        orientation = 1;
        reset();
    }

    public AnchorInfo(AnchorSource helper) {
        orientation = 0;
        this.helper = helper;
    }

    /**
     * Puts the anchor at the padded end edge when laying out from the end, otherwise at the padded
     * start edge.
     */
    public void assignEdgeCoordinate() {
        AxisHelper axis = (AxisHelper) helper;
        coordinate = layoutFromEnd ? axis.endAfterPadding() : axis.startAfterPadding();
    }

    /**
     * Assigns anchor coordinate and position from the given view.
     *
     * @param child    The view that is now the anchor view
     * @param position The position of the view
     */
    public void assignFromView(int position, View child) {
        AxisHelper axis = (AxisHelper) this.helper;
        final int spaceChange = axis.totalSpaceChange();
        // A non-negative total space change takes the simple path: from the end, the anchor is the
        // child's decorated end shifted by that change; otherwise it is the child's decorated
        // start.
        if (-1 < spaceChange) {
            this.position = position;
            if (layoutFromEnd) {
                this.coordinate = axis.decoratedEnd(child) + axis.totalSpaceChange();
                return;
            } else {
                this.coordinate = axis.decoratedStart(child);
                return;
            }
        }
        // With a negative space change the anchor is moved so the child stays inside the padded
        // area as far as it can.
        this.position = position;
        if (layoutFromEnd) {
            // This is how far the child's end sat from the padded end before the space change; for
            // example, end padding 1000, change -50 and child end 900 give 150, and a coordinate
            // of 850.
            final int desiredCoordinate = axis.endAfterPadding()
                    - spaceChange - axis.decoratedEnd(child);
            coordinate = axis.endAfterPadding() - desiredCoordinate;
            if (desiredCoordinate > 0) {// we could shift it.
                final int estimatedChildStart = coordinate
                        - axis.decoratedMeasurement(child);
                final int highestViewStart = axis.startAfterPadding();
                final int prevViewTop = axis.decoratedStart(child);
                final int prevViewOffset = prevViewTop - highestViewStart;
                final int previousEndMargin;
                previousEndMargin = Math.min(prevViewOffset, 0);
                final int startReference = highestViewStart + previousEndMargin;
                // Continuing the example with a child 900 tall starting at start padding 0: the
                // estimated start is -50 against a reference of 0, so the delta is -50 and the
                // coordinate grows by min(150, 50) to 900.
                final int childStartDelta = estimatedChildStart - startReference;
                if (childStartDelta < 0) {
                    coordinate += Math.min(desiredCoordinate, -childStartDelta);
                }
            }
        } else {

            final int childStart = axis.decoratedStart(child);
            // Only a child that starts after the padded start can be pulled back toward it.
            final int startOffset = childStart
                    - axis.startAfterPadding();
            coordinate = childStart;
            if (startOffset > 0) {
                final int estimatedEnd = childStart + axis.decoratedMeasurement(child);
                final int previousEndMargin;
                previousEndMargin = axis.endAfterPadding()
                        - spaceChange - axis.decoratedEnd(child);
                final int endReference = axis.endAfterPadding() - Math.min(0,
                        previousEndMargin);
                // Example: start padding 0, child at 100 measuring 950, end padding 1000, change
                // -50, child end 1050. The margin is 0 and the reference 1000, so endOffset is -50
                // and the coordinate becomes 100 - min(100, 50) = 50.
                final int endOffset = endReference - estimatedEnd;
                if (endOffset < 0) {
                    coordinate -= Math.min(startOffset, -endOffset);
                }
            }
        }
    }

    public void reset() {
        position = -1;
        coordinate = Integer.MIN_VALUE;
        layoutFromEnd = false;
        valid = false;
    }

    public void advancePosition(int itemCount) {
        // Any positive count turns on layoutFromEnd, and nothing here clears it; for example,
        // position 5 advanced by 3 becomes 8 with layoutFromEnd true, while a negative count only
        // moves the position.
        layoutFromEnd |= itemCount > 0;
        position += itemCount;
    }

    @Override
    public String toString() {
        // Only the default-constructed variant prints its fields; the other falls back to
        // Object.toString.
        switch (orientation) {
            case 1:
                StringBuilder sb = new StringBuilder();
                sb.append("AnchorInfo{mPosition=");
                sb.append(position);
                sb.append(", mCoordinate=");
                sb.append(coordinate);
                sb.append(", mLayoutFromEnd=");
                sb.append(layoutFromEnd);
                sb.append(", mValid=");
                return StringBuilders.finish(sb, valid, '}');
            default:
                return super.toString();
        }
    }
}
