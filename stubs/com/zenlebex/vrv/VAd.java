// Stand-in for the Verve ad SDK's ad (an ad service that can't be had here): the ad's content and
// its parsing are the SDK's, so the response is read as it comes and the ad element keeps nothing.
package com.zenlebex.vrv;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class VAd {
    public InputStream saveAdcellXmlResponse(InputStream response) {
        return response;
    }

    public void parse(XmlPullParser parser) {
    }
}
