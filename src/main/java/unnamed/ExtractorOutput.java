/*
 * Contract for receiving tracks by id and type, an end-of-tracks signal and a seek map.
 */
package unnamed;

public interface ExtractorOutput {

    ck5 track(int id, int type);

    void endTracks();

    void seekMap(hp4 seekMap);

    uy0 PLACEHOLDER = new uy0(9);
}
