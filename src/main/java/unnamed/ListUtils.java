/*
 * A shallow copy: a new ArrayList whose later changes leave the source list untouched.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * List copies.
 */
public final class ListUtils {
    public static <T> List<T> toList(List<T> list) {
        return new ArrayList<>(list);
    }
}
