/*
 * Exposes insets held in a Compose snapshot state, so reads see the current value and setInsets
 * replaces it. Each SampleReader method returns one side and ignores density and direction: skip
 * returns bottom, read returns right, skipBuffered returns top, and readBuffered returns left.
 * equals and hashCode follow only the current insets and ignore the label, so two instances with
 * different labels but equal insets are equal. Their results also change whenever the state is
 * set.
 */
package unnamed;

import androidx.compose.runtime.ParcelableSnapshotMutableState;
import java.util.Objects;

public final class MutableInsets implements SampleReader {
    public final String label;
    public final ParcelableSnapshotMutableState state;

    public MutableInsets(InsetValues insets, String label) {
        this.label = label;
        // The STRUCTURAL policy treats setting an InsetValues equal to the current one as no
        // change.
        this.state = KotlinUtils.newState(insets, EqualityPolicies.STRUCTURAL);
    }

    @Override
    public final int skip(PixelDensity density) {
        return currentInsets().bottom;
    }

    @Override
    public final int read(PixelDensity density, ReadingDirection direction) {
        return currentInsets().right;
    }

    @Override
    public final int skipBuffered(PixelDensity density) {
        return currentInsets().top;
    }

    @Override
    public final int readBuffered(PixelDensity density, ReadingDirection direction) {
        return currentInsets().left;
    }

    public final InsetValues currentInsets() {
        return (InsetValues) this.state.getValue();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MutableInsets)) {
            return false;
        }
        return NullSafeEquals.equal(currentInsets(), ((MutableInsets) obj).currentInsets());
    }

    public final void setInsets(InsetValues insets) {
        this.state.setValue(insets);
    }

    @Override
    public final int hashCode() {
        // Hashes the current insets, consistent with equals.
        return Objects.hashCode(currentInsets());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // currentInsets() is read again for each side, so a concurrent setInsets could mix values
        // from two insets.
        sb.append(this.label).append("(left=").append(currentInsets().left).append(", top=").append(currentInsets().top).append(", right=").append(currentInsets().right).append(", bottom=");
        return MessageFormatter.finish(sb, currentInsets().bottom, ')');
    }
}
