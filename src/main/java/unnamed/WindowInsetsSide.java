/*
 * Tracks one window insets type as Compose snapshot state. update copies that type's insets and
 * visibility from a WindowInsetsCompat, and each SampleReader override returns one edge of the
 * current insets. Equality and hash use only the type, so instances with different names but the
 * same type are equal.
 */
package unnamed;

import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsSide implements SampleReader {
    public final int insetsType;
    public final String name;
    public final ParcelableSnapshotMutableState insetsState;
    public final ParcelableSnapshotMutableState visibleState;

    /**
     * Starts with zero insets and marked visible until the first update arrives.
     */
    public WindowInsetsSide(int insetsType, String name) {
        this.insetsType = insetsType;
        this.name = name;

        Insets initialInsets = Insets.NONE;
        SnapshotPolicy policy = SnapshotPolicy.defaultPolicy;

        this.insetsState = KotlinUtils.createState(initialInsets, policy);
        this.visibleState = KotlinUtils.createState(Boolean.TRUE, policy);
    }

    /**
     * Each override ignores its arguments and returns one edge: skip gives bottom, read right,
     * skipBuffered top and readBuffered left.
     */
    @Override
    public int skip(ScreenDensity param) {
        return getInsets().bottom;
    }

    @Override
    public int read(ScreenDensity source, LayoutDir sink) {
        return getInsets().right;
    }

    @Override
    public int skipBuffered(ScreenDensity param) {
        return getInsets().top;
    }

    @Override
    public int readBuffered(ScreenDensity source, LayoutDir sink) {
        return getInsets().left;
    }

    public Insets getInsets() {
        return (Insets) insetsState.getValue();
    }

    // --- Object methods ---
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WindowInsetsSide)) return false;
        return this.insetsType == ((WindowInsetsSide) o).insetsType;
    }

    @Override
    public int hashCode() {
        return this.insetsType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append('(');
        sb.append(getInsets().left);
        sb.append(", ");
        sb.append(getInsets().top);
        sb.append(", ");
        sb.append(getInsets().right);
        sb.append(", ");
        // Produces name(left, top, right, bottom), for example bars(0, 24, 0, 48).
        return StringBuilderUtil.appendAndBuild(sb, getInsets().bottom, ')');
    }

    /**
     * Updates the side with the given [insets].
     */
    public void update(WindowInsetsCompat windowInsets, int type) {
        // A type of 0 updates unconditionally. Otherwise the update runs only if type shares a bit
        // with this side's type: type 3 with insetsType 2 updates, type 4 doesn't.
        if ((type != 0) && ((type & this.insetsType) == 0)) {
            return;
        }
        Insets newInsets = windowInsets.getInsets(this.insetsType);
        insetsState.setValue(newInsets);

        boolean insetsVisible = windowInsets.isVisible(this.insetsType);
        visibleState.setValue(insetsVisible);
    }
}
