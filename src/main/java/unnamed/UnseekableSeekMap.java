/*
 * Fixed-duration seek map that reports no data end position (-1) and maps every position to time
 * zero.
 */
package unnamed;

public final class UnseekableSeekMap extends FixedDurationSeekMap implements PositionSeeker {
   public UnseekableSeekMap(long durationUs) {
      super(durationUs);
   }

   @Override
   public final long getDataEndPosition() {
      return -1L;
   }

   @Override
   public final long getTimeUs(long position) {
      return 0L;
   }
}
