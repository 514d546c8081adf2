/*
 * Lets a response or an error carry the tracking map taken from response headers.
 */
package com.zenlebex.vrv;

import java.util.Map;

public interface IAdTrackParams {
    Map<String, String> getAdTrackParams();

    void setAdTrackParams(Map<String, String> map);
}
