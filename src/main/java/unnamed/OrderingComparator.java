/*
 * A comparator base that can be reversed. from returns an existing instance unchanged and wraps
 * any other comparator.
 */
package unnamed;

import java.util.Comparator;

public abstract class OrderingComparator implements Comparator {
    public OrderingComparator() {
    }

    public static OrderingComparator from(Comparator comparator) {
        return comparator instanceof OrderingComparator ? (OrderingComparator) comparator : new ComparatorWrapper(comparator);
    }

    /**
     * Each call wraps this comparator in a new ReversedComparator.
     */
    public OrderingComparator descending() {
        return new ReversedComparator(this);
    }

    public OrderingComparator(int ignored) {
    }
}
