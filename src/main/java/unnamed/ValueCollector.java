/*
 * A collector that appends its first argument, cast to Value, to the state's values list.
 */
package unnamed;

import java.util.ArrayList;

public final class ValueCollector extends BaseCollector {
    public static final ValueCollector INSTANCE = new ValueCollector(0, 1, 1);

    @Override // unnamed.BaseCollector
    public final void collect(Arguments arguments, Schema value, Stats statsCollector, CollectorState state) {
        // Throws ClassCastException unless argument 0 is a Value and state.values is an ArrayList.
        Value currentGroup = (Value) arguments.get(0);
        ((ArrayList) state.values).add(currentGroup);
    }

    @Override // unnamed.BaseCollector
    public final String getName(int parameterIndex) {
        // Only parameter 0 is named here; every other index is named by the base class.
        if (parameterIndex == 0) {
            return "value";
        }
        return super.getName(parameterIndex);
    }

    public ValueCollector(int first, int second, int third) {
        super(first, second, third);
    }
}
