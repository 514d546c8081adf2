/*
 * Turns a list of closed-caption formats into one output track each and passes caption samples on
 * to those tracks. createTracks() must run before readSample(): it fills tracks[i] for entry i of
 * captionFormats, and readSample() hands the whole array to s43.r. type decides only whether a
 * format's own id is kept when its track is created.
 */
package unnamed;

import java.util.List;

public final class ClosedCaptionTracks {
    public final int type;
    public final List captionFormats;

    public final bk5[] tracks;
    /**
     * The list is stored as given and the array length is fixed from its size here, so entries
     * added later never receive a track.
     */
    public ClosedCaptionTracks(List captionFormats, int type) {
        this.type = type;
        switch (type) {
            case 1: {
                this.captionFormats = captionFormats;
                tracks = new bk5[captionFormats.size()];
                return;
            }
            default: {
                this.captionFormats = captionFormats;
                tracks = new bk5[captionFormats.size()];
                return;
            }
        }
    }

    public void readSample(long sampleTimeUs, qy3 byteReader) {
        if (byteReader.a() < 9) return;
        final int firstByte = byteReader.g();
        final int secondByte = byteReader.g();
        final int thirdByte = byteReader.t();
        // A sample goes on to s43.r only when the two g() reads and the t() read equal these exact
        // values; otherwise, and whenever byteReader.a() is below 9, it is dropped without
        // touching the tracks.
        if (firstByte != 434 || secondByte != 1195456820 || thirdByte != 3) return;

        s43.r(sampleTimeUs, byteReader, tracks);
    }

    public final void createTracks(is1 extractorOutput, mn5 trackIdGenerator) {
        switch (type) {
            // Type 0 keeps a format's own id and generates one only when that id is null.
            case 0: {
                for (int i = 0; i < tracks.length; i++) {
                    trackIdGenerator.a();
                    trackIdGenerator.b();
                    bk5 output = extractorOutput.track_2(trackIdGenerator.e, 3);
                    final w02 format = (w02) captionFormats.get(i);
                    final String mimeType = format.m;
                    final boolean validMimeType = "application/cea-608".equals(mimeType)
                                             || "application/cea-708".equals(mimeType);
                    // Only the CEA-608 and CEA-708 MIME types pass; the check result and this
                    // message go to m55.m.
                    m55.m("Invalid closed caption mime type provided: " + mimeType, validMimeType);
                    String formatId = format.b;
                    if (formatId == null) {
                        trackIdGenerator.b();
                        formatId = trackIdGenerator.f;
                    }
                    // Only the id, the MIME type and the source's e, d, E and o fields reach the
                    // new format; its other fields are not copied.
                    t02 formatBuilder = new t02();
                    formatBuilder.a = formatId;
                    formatBuilder.k = mimeType;
                    formatBuilder.d = format.e;
                    formatBuilder.c = format.d;
                    formatBuilder.C = format.E;
                    formatBuilder.m = format.o;
                    output.c(new w02(formatBuilder));
                    tracks[i] = output;
                }
                return;
            }
            default: {
                for (int i = 0; i < tracks.length; i++) {
                    trackIdGenerator.a();
                    trackIdGenerator.b();
                    bk5 output = extractorOutput.track_2(trackIdGenerator.e, 3);
                    final w02 format = (w02) captionFormats.get(i);
                    final String mimeType = format.m;
                    final boolean validMimeType = "application/cea-608".equals(mimeType)
                                             || "application/cea-708".equals(mimeType);
                    m55.m("Invalid closed caption mime type provided: " + mimeType, validMimeType);
                    t02 formatBuilder = new t02();
                    // Every type other than 0 takes the generated id and ignores format.b.
                    trackIdGenerator.b();
                    formatBuilder.a = trackIdGenerator.f;
                    formatBuilder.k = mimeType;
                    formatBuilder.d = format.e;
                    formatBuilder.c = format.d;
                    formatBuilder.C = format.E;
                    formatBuilder.m = format.o;
                    output.c(new w02(formatBuilder));
                    tracks[i] = output;
                }
                return;
            }
        }
    }
}
