/*
 * Merges saved-state bundles for a set of lazily created state handles tied to a registry.
 * restoreState pulls this provider's bundle out of the registry, merges it over any earlier state
 * and marks the provider as restored. saveState returns the earlier state plus each handle's
 * non-empty bundle under its key and clears that mark, so the next restoreState reads the registry
 * again.
 */
package unnamed;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public final class SavedHandlesProvider
        implements StateSaver {
    public final StateRegistry registry;
    /**
     * True after restoreState has merged registry state; saveState resets it.
     */
    public boolean dirty;
    public Bundle savedState;
    public final LazyValue lazyHandles;

    public SavedHandlesProvider(StateRegistry registry, HandlesOwner owner) {
        // Null check by dereference: a null registry throws NullPointerException here.
        registry.getClass();
        this.registry = registry;
        this.lazyHandles = new LazyValue(new IndexedSupplier(owner, 28));
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle = new Bundle();
        Bundle saved = this.savedState;
        if (saved != null) {
            bundle.putAll(saved);
        }
        HandlesHolder holder = (HandlesHolder) this.lazyHandles.getValue();
        for (Map.Entry entry : (Set<Map.Entry>) holder.handles.entrySet()) {
            String key = (String)entry.getKey();
            StateHandle handle = (StateHandle)entry.getValue();
            Bundle handleState = handle.provider.saveState();
            // Handles with nothing to save are left out instead of storing empty bundles; a
            // handle's fresh bundle replaces any entry with the same key copied from savedState.
            if (NullSafeEquals.areEqual(handleState, Bundle.EMPTY)) continue;
            bundle.putBundle(key, handleState);
        }
        this.dirty = false;
        return bundle;
    }

    public final void restoreState() {
        // Skips repeat calls so the registry's state is consumed only once per restore.
        if (this.dirty) {
            return;
        }
        // The registry may yield null when nothing was stored under this key, which the merge
        // below allows for.
        Bundle bundle = this.registry.consumeState("androidx.lifecycle.internal.SavedStateHandlesProvider");
        Bundle restored = new Bundle();
        Bundle saved = this.savedState;
        if (saved != null) {
            restored.putAll(saved);
        }
        if (bundle != null) {
            // Registry values are put after the earlier state, so they win on key clashes.
            restored.putAll(bundle);
        }
        this.savedState = restored;
        this.dirty = true;
        // Creates the handles holder if it does not exist yet
        HandlesHolder holder = (HandlesHolder)this.lazyHandles.getValue();
    }
}
