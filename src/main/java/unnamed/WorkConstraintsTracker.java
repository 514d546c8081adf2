/*
 * Holds only a log tag, built by LogManager.tagWithPrefix from this class's name.
 */
package unnamed;

public abstract class WorkConstraintsTracker {
  public static final String TAG = LogManager.tagWithPrefix("WorkConstraintsTracker");
}
