/*
 * Mutable fields that track the progress of a line-based layout pass, with a toString that lists
 * most of them for debugging.
 */
package unnamed;

public final class LayoutState {
    public int mAvailable;
    public boolean mInfinite;
    public boolean mRecycle;
    public int mFlexLinePosition;
    public int mPosition;
    public int mOffset;
    public int mScrollingOffset;
    public int mLastScrollDelta;

    public int mLayoutDirection;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LayoutState{mAvailable=");
        sb.append(this.mAvailable);
        sb.append(", mFlexLinePosition=");
        sb.append(this.mFlexLinePosition);
        sb.append(", mPosition=");
        sb.append(this.mPosition);
        sb.append(", mOffset=");
        sb.append(this.mOffset);
        sb.append(", mScrollingOffset=");
        sb.append(this.mScrollingOffset);
        sb.append(", mLastScrollDelta=");
        sb.append(this.mLastScrollDelta);
        sb.append(", mItemDirection=");
        // Item direction is always printed as the literal 1, since no field holds it. mInfinite
        // and mRecycle are left out of the string.
        sb.append(1);
        sb.append(", mLayoutDirection=");
        sb.append(this.mLayoutDirection);
        sb.append('}');
        return sb.toString();
    }
}
