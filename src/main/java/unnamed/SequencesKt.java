/*
 * Helpers that build, slice and consume item sequences. asSequence, generateSequence, mapSequence
 * and groupSequence wrap their input in sequence objects. takeSequence and dropSequence return
 * narrowed views, with shortcuts for zero and for DropTakeSequence. firstOrNull, joinToString and
 * toList pull elements through the iterator to produce a result.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class SequencesKt extends SequenceSupport {
    public static ItemSequence asSequence(Iterator $this$asSequence) {
        // Throws NullPointerException on a null iterator before any sequence object is built.
        $this$asSequence.getClass();
        return new OnceSequence(new SourceSequence($this$asSequence, 4));
    }

    /**
     * Negative n reports a failure through ArgumentChecks, and null is returned if that call
     * returns. With n of zero the shared empty sequence is returned. A DropTakeSequence handles
     * the request itself.
     */
    public static ItemSequence takeSequence(SourceSequence $this$take, int n) {
        if (n < 0) {
            ArgumentChecks.fail(TextJoin.concat("Requested element count ", n, " is less than zero."));
            return null;
        } else if (n == 0) {
            return NoItems.INSTANCE;
        } else {
            if ((Object) $this$take instanceof DropTakeSequence) {
                return ((DropTakeSequence) (Object) $this$take).take(n);
            }
            // The last argument 0 marks the take form, and dropSequence passes 1 for the drop
            // form.
            return new SubSequence($this$take, n, 0);
        }
    }

    public static Object firstOrNull(ItemSequence $this$firstOrNull) {
        // Returns null both for an empty sequence and for one whose first element is null, so
        // callers cannot tell these apart.
        Iterator it = $this$firstOrNull.iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    public static ItemSequence generateSequence(UnaryFunction nextFunction, Object seed) {
        nextFunction.getClass();
        // A null seed yields the shared empty sequence without calling nextFunction, and the seed
        // is wrapped only when it is non-null.
        if (seed == null) {
            return NoItems.INSTANCE;
        }
        return new DerivedSequence(new ValueThunk(seed, 19), nextFunction);
    }

    public static String joinToString(String str, ItemSequence $this$joinTo) throws IOException {
        $this$joinTo.getClass();
        StringBuilder buffer = new StringBuilder();
        ((Appendable) buffer).append((CharSequence) "");
        int i = 0;
        Iterator it = $this$joinTo.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            i++;
            // The separator goes before every element except the first, so "a", "b", "c" joined
            // with ", " gives "a, b, c", and an empty sequence gives "".
            if (i > 1) {
                ((Appendable) buffer).append((CharSequence) str);
            }
            // A null transform leaves the element formatting to appendElement's default handling.
            NullSafeEquals.appendElement(buffer, element, null);
        }
        ((Appendable) buffer).append((CharSequence) "");
        return buffer.toString();
    }

    public static DerivedSequence mapSequence(ItemSequence $this$map, UnaryFunction transform) {
        $this$map.getClass();
        transform.getClass();
        return new DerivedSequence($this$map, transform);
    }

    public static FilteredSequence groupSequence(ItemSequence $this$groupBy, UnaryFunction keySelector) {
        // Maps each item through keySelector, then wraps the mapped sequence in a FilteredSequence
        // with a false flag and a fixed selector.
        return new FilteredSequence(new DerivedSequence($this$groupBy, keySelector), false, new SelectorLambda(21));
    }

    /**
     * Negative n reports a failure. With n of zero the source comes back unchanged. A
     * DropTakeSequence handles the request itself.
     */
    public static ItemSequence dropSequence(SourceSequence $this$drop, int n) {
        if (n >= 0) {
            if (n == 0) {
                return $this$drop;
            }
            if ((Object) $this$drop instanceof DropTakeSequence) {
                return ((DropTakeSequence) (Object) $this$drop).drop(n);
            }
            return new SubSequence($this$drop, n, 1);
        }
        ArgumentChecks.fail(TextJoin.concat("Requested element count ", n, " is less than zero."));
        return null;
    }

    public static List toList(ItemSequence $this$toList) {
        Iterator it = $this$toList.iterator();
        // An empty sequence returns the shared NoListItems instance, and a single element returns
        // listOfOne, so only two or more elements produce a fresh ArrayList.
        if (!it.hasNext()) {
            return NoListItems.INSTANCE;
        }
        Object first = it.next();
        if (!it.hasNext()) {
            return CoreHelpers.listOfOne(first);
        }
        List destination = new ArrayList();
        destination.add(first);
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }
}
