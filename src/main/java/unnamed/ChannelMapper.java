/*
 * Contract for splitting a total size among items, with a default offset of zero.
 */
package unnamed;

public interface ChannelMapper {

	default float getOffset() {
		return 0;
	}

	void distributeSizes(MeasureDensity context, int totalSize, int[] sizes, LayoutOrientation output, int[] actualSizes);

}
