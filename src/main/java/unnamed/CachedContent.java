/*
 * Tracks which byte ranges of one cached item, identified by id and key, are present, holding
 * stored spans in a sorted set and, separately, a list of ranges. getCachedLength asks findSpan
 * for the span covering or following a position, then walks later spans to merge coverage that has
 * no holes. isCached instead checks the range list for a single range enclosing a request. equals
 * compares id, key, spans and source; the range list plays no part in equality or hashing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public final class CachedContent {
    public final int id;
    public final String key;
    public ContentMetadata source;
    public final TreeSet spans;
    public final ArrayList fragments;

    public CachedContent(int id, String key, ContentMetadata source) {
        this.id = id;
        this.key = key;
        this.source = source;
        this.spans = new TreeSet();
        this.fragments = new ArrayList();
    }

    // Returns the cached length from position, or the negated length of the uncached gap.
    public final long getCachedLength(long position, long length) {
        boolean positionValid;
        boolean lengthValid = true;
        if (position < 0) {
            positionValid = false;
        } else {
            positionValid = true;
        }
        InitCallback.checkArgument(positionValid);
        if (length < 0) {
            lengthValid = false;
        }
        InitCallback.checkArgument(lengthValid);
        CacheSpan span = findSpan(position, length);
        long spanLength = span.length;
        boolean spanCached = span.isCached;
        long limit = Long.MAX_VALUE;
        if (!spanCached) {
            long cappedLength = spanLength;
            // A gap of length -1 has no span after it, so it is treated as unbounded and the
            // caller's length caps the result; e.g. a gap of 50 with length 100 returns -50.
            if (cappedLength == -1) {
                cappedLength = Long.MAX_VALUE;
            }
            return -Math.min(cappedLength, length);
        }
        // If position + length overflows it turns negative, so the limit stays at Long.MAX_VALUE
        // rather than cutting the walk short.
        long end = position + length;
        if (end >= 0) {
            limit = end;
        }
        long cachedEnd = span.position + spanLength;
        if (cachedEnd < limit) {
            // Walks the spans after the found one in set order, extending cachedEnd while each
            // next span starts at or before it; e.g. spans [0,100) and [100,150) with position 20
            // and length 200 give cachedEnd 150 and return 130.
            Iterator it = this.spans.tailSet(span, false).iterator();
            while (true) {
                if (it.hasNext()) {
                    CacheSpan cacheSpan = (StoredCacheSpan) it.next();
                    long nextPosition = cacheSpan.position;
                    // A span starting beyond cachedEnd leaves a hole, so coverage without holes
                    // ends here.
                    if (nextPosition > cachedEnd) {
                        break;
                    }
                    // Taking the max keeps cachedEnd from shrinking when a later span ends inside
                    // what is already covered.
                    cachedEnd = Math.max(cachedEnd, nextPosition + cacheSpan.length);
                    if (cachedEnd >= limit) {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return Math.min(cachedEnd - position, length);
    }

    public final StoredCacheSpan findSpan(long position, long length) {
        // Probe with length -1, used only as a lookup key for floor and ceiling; the set's
        // ordering decides which neighbours come back.
        StoredCacheSpan cacheSpan = new StoredCacheSpan(this.key, position, -1L, -9223372036854775807L, null);
        TreeSet spans = this.spans;
        StoredCacheSpan cacheSpan2 = (StoredCacheSpan) spans.floor(cacheSpan);
        // The floor span is returned only if it actually reaches past position; otherwise position
        // lies in a hole.
        if (cacheSpan2 != null && cacheSpan2.position + cacheSpan2.length > position) {
            return cacheSpan2;
        }
        CacheSpan nextSpan = (StoredCacheSpan) spans.ceiling(cacheSpan);
        if (nextSpan != null) {
            long gap = nextSpan.position - position;
            // Length -1 means open-ended, so the hole runs up to the next span; otherwise it is
            // capped at that gap, e.g. position 250, next span at 300 and length 100 give 50. With
            // no next span the length passes through unchanged, possibly -1.
            length = length == -1L ? gap : Math.min(gap, length);
        }
        return new StoredCacheSpan(this.key, position, length, -9223372036854775807L, null);
    }

    public final boolean isCached(long position, long length) {
        for (int i = 0; i < this.fragments.size(); i++) {
            CacheRange cacheRange = (CacheRange) this.fragments.get(i);
            long rangeLength = cacheRange.length;
            boolean contained = false;
            // A range of length -1 covers everything from its start onward; a bounded range needs
            // a known request length and must enclose the whole request, e.g. a range at 10 of
            // length 20 accepts (15, 5) but rejects (15, -1).
            if (rangeLength == -1 ? position >= cacheRange.position : length != -1 && cacheRange.position <= position && position + length <= cacheRange.position + rangeLength) {
                contained = true;
            }
            if (contained) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && CachedContent.class == obj.getClass()) {
            CachedContent cachedContent = (CachedContent) obj;
            return this.id == cachedContent.id && this.key.equals(cachedContent.key) && this.spans.equals(cachedContent.spans) && this.source.equals(cachedContent.source);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode() + HashCombiner.combine(this.id * 31, 31, this.key);
    }
}
