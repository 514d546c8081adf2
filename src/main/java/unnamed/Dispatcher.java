/*
 * Gathers reusable exception helpers and one class that implements many single-method interfaces,
 * choosing behaviour by the type code given at construction. The accept, fromBundle and
 * createExtractors methods switch on that code, while onActivityResult, apply and transform ignore
 * it. The apply method reads transport contexts from a SQLite database and turns each row into a
 * built record. Each static throw helper builds a message from its arguments and never returns
 * normally, and sneakyThrow lets two of them raise checked exceptions from methods without a
 * throws clause.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;

import com.cydero.notification.NotificationFragment;

import io.bidmachine.media3.common.util.Consumer;
import io.bidmachine.media3.exoplayer.source.SampleQueue;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class Dispatcher implements DatabaseFunction, ActivityResultListener, StreamExtractorFactory, BundleValueCreator, DoubleTransform, ElementConsumer, Consumer, ObjectFunction {
    // Selects the behaviour of the switching methods; any code not matched by a case falls to that
    // switch's default branch.
    public final int type;

    public Dispatcher(int type) {
        this.type = type;
    }

    public static void throwClassCastException() {
        throw new ClassCastException();
    }

    // The message puts the declared length first, e.g. contentLength 100 and streamLength 90 give
    // "Content-Length (100) and stream length (90) disagree".
    public static void throwContentLengthMismatch(int streamLength, long contentLength) throws IOException {
        throw new IOException("Content-Length (" + contentLength + ") and stream length (" + streamLength + ") disagree");
    }

    public static void throwIllegalStateWithNumber(int value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    // The empty-string start makes the operands concatenate as strings, so a null argument shows
    // as "null", and the cause is kept on the exception.
    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        String message = "" + first + second + third;
        throw new IllegalStateException(message, cause);
    }

    // For prefix "p: " with 1 and 2 the message is "p: 1 and 2".
    public static void throwIllegalArgumentForPair(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append((Object) " and ").append(second).toString());
    }

    public static void throwIllegalStateWithSuffix(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    // Throws the checked exception without declaring it
    public static void throwFileNotFound(String message) {
        throw sneakyThrow(new FileNotFoundException(message));
    }

    // Mutates the caller's builder; the int character is cast to char so it appends as a symbol,
    // e.g. 5 and ')' add "5)".
    public static void throwIllegalArgumentWithNumberAndChar(StringBuilder builder, int value, int character) {
        builder.append(value);
        builder.append((char) character);
        throw new IllegalArgumentException(builder.toString());
    }

    public static void throwIllegalArgumentWithValues(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        throw new IllegalArgumentException(builder.toString());
    }

    public static void throwIllegalArgumentWithCause(Throwable cause) {
        throw new IllegalArgumentException(cause);
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalStateWithTwoValues(Object first, Object second, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    // Throws the checked exception without declaring it
    public static void throwIOException(Object value, String prefix) {
        throw sneakyThrow(new IOException(new StringBuilder(prefix).append(value).toString()));
    }

    public static void throwXmlPullParserException(String message) throws XmlPullParserException {
        throw new XmlPullParserException(message);
    }

    // Joins prefix, first and second with no separators before throwing MessageException.
    public static void throwMessageException(Object first, Object second, String prefix) {
        throw new MessageException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalStateWithValue(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalArgumentWithTwoValues(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalArgumentForValues(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    // Type 25 releases the reference in a ReferenceHolder, 26 hands the object to SampleQueue.a,
    // and any other code treats it as a ReferenceEntry; an object of the wrong type fails with
    // ClassCastException at the cast.
    @Override
    public void accept(Object object) {
        switch (type) {
            case 25: {
                ((ReferenceHolder) object).reference.release();
                break;
            }
            case 26: {
                SampleQueue.a((SampleQueue.b) object);
                break;
            }
            default: {
                ((ReferenceEntry) object).reference.release();
            }
        }
    }

    // Forwards the Boolean permission result to the fragment regardless of the type code.
    @Override
    public void onActivityResult(Object object) {
        NotificationFragment.onPermissionResult((Boolean) object);
    }

    @Override
    public Object apply(Object object) {
        // The join with events plus DISTINCT returns each context that has at least one event
        // exactly once, however many events point to it.
        Cursor query = ((SQLiteDatabase) object).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
        try {
            ArrayList contexts = new ArrayList<>();
            // Columns are read by position in SELECT order: 1 is the backend name, 2 the priority
            // code, 3 the extras.
            while (query.moveToNext()) {
                ContextRecordBuilder builder = ScheduleRequest.a();
                builder.setBackendName(query.getString(1));
                builder.priority = PriorityMapping.fromValue(query.getInt(2));
                String extras = query.getString(3);
                // Extras are stored as Base64 text and decoded with flag 0, the default alphabet;
                // a null column stays null rather than becoming an empty array.
                builder.extras = extras == null ? null : Base64.decode(extras, 0);
                contexts.add(builder.build());
            }
            return contexts;
        }
        finally {
            // Closing in finally releases the cursor even when a row fails to decode or build.
            query.close();
        }
    }

    // Type 11 accepts only bundles tagged as a percent rating; every other code reads the stored
    // rating type and delegates to the matching creator.
    @Override
    public BundleValue fromBundle(Bundle bundle) {
        switch (type) {
            case 11: {
                int ratingType = bundle.getInt(RatingBase.KEY_TYPE, -1);
                boolean isPercent = true;
                if (ratingType != 1) {
                    isPercent = false;
                }
                // The check is given false unless the stored type is 1, including when the key is
                // missing and the default -1 is read.
                InitCallback.checkArgument(isPercent);
                float percent = bundle.getFloat(PercentRating.KEY_PERCENT, -1.0f);
                // -1 marks a missing percent, producing an unrated PercentRating instead of one
                // holding -1.
                return percent == -1.0f ? new PercentRating() : new PercentRating(percent);
            }
            default: {
                int ratingType = bundle.getInt(RatingBase.KEY_TYPE, -1);
                Object rating = null;
                // Codes 0, 1, 2 and 3 map to flag, percent, scale and vote ratings; anything else,
                // including a missing key read as -1, goes to the unknown-type failure with the
                // code in the message.
                if (ratingType != 0) {
                    if (ratingType != 1) {
                        if (ratingType != 2) {
                            if (ratingType != 3) {
                                Failures.throwIllegalArgument(HashCombiner.withNumber(ratingType, "Unknown RatingType: "));
                            } else {
                                rating = VoteRating.CREATOR.fromBundle(bundle);
                            }
                        } else {
                            rating = ScaleRating.CREATOR.fromBundle(bundle);
                        }
                    } else {
                        rating = PercentRating.CREATOR.fromBundle(bundle);
                    }
                } else {
                    rating = FlagRating.CREATOR.fromBundle(bundle);
                }
                return (RatingBase) rating;
            }
        }
    }

    // Type 4 yields the alternate extractor and every other code the standard one, each call
    // building a fresh one-element array.
    @Override
    public StreamExtractor[] createExtractors() {
        switch (type) {
            case 4: {
                return new StreamExtractor[]{new AlternateExtractor()};
            }
        }
        return new StreamExtractor[]{new StandardExtractor()};
    }

    // Identity transform: the input comes back unchanged.
    @Override
    public double transform(double value) {
        return value;
    }

    // T is inferred as RuntimeException at the call sites, so the compiler accepts a checked
    // exception passing through; the RuntimeException return type lets callers write throw
    // sneakyThrow(...).
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
