// Stand-in for the Verve ad SDK's ad request (an ad service that can't be had here): the ad size
// asked for, as text; none means a full-screen ad.
package com.zenlebex.models;

public class AdRequest {
    public String width;
    public String height;
}
