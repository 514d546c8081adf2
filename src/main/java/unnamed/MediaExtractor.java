/*
 * Defines the calls a media extractor implements: sniff, init with a track output provider, read
 * with a seek target, seek and release.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface MediaExtractor{
	default MediaExtractor getUnderlyingImplementation(){
		return this;
	}

	int read(InputReader input, SeekTarget seekPosition) throws IOException;
	void seek(long position, long timeUs);
	void init(TrackOutputProvider output);
	boolean sniff(InputReader input);
	void release();

	/**
	 * Implementations that report no sniff failure details get the shared EmptyLists.EMPTY list by
	 * default.
	 */
	default List getSniffFailureDetails(){
		return EmptyLists.EMPTY;
	}
}
