/*
 * Reads an XML ad response from a URL connection into a VAd and holds it together with the
 * tracking parameters set through IAdTrackParams; isEmpty reports true until parse has found an ad
 * element.
 */
package com.zenlebex.vrv;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VAdResponse implements IAdTrackParams
{
    private final static String TAG = "VAdResponse";
    private Map<String, String> adTrackParams;
    private VAd vAd;

    private void setvAd(VAd vAd) {
        this.vAd = vAd;
    }

    @Override
    public Map<String, String> getAdTrackParams() {
        return adTrackParams;
    }

    public VAd getvAd() {
        return vAd;
    }

    public boolean isEmpty() {
        return (vAd == null);
    }

    void parse(URLConnection urlConnection) throws IOException, XmlPullParserException {
        // getContentLength gives -1 when the length is unknown, so only an exact zero skips
        // parsing and leaves vAd null.
        long responseLen = urlConnection.getContentLength();

        //A zero-length response has nothing to parse.  Just return.
        if (responseLen == 0)
        {
            return;
        }

        XmlPullParser parser = Xml.newPullParser();
        InputStream is = Utils.debugDump("Parsing vAd response win len:" + responseLen,
                urlConnection.getInputStream());
        VAd vAd = new VAd();
        parser.setInput(vAd.saveAdcellXmlResponse(is), null);

        int eventType;
        // Advances to the first start tag named ad, hands the parser to VAd.parse, stores the
        // result and stops; a document without an ad tag ends the loop with vAd still null.
        do {
            eventType = parser.next();
            if(eventType == XmlPullParser.START_TAG && "ad".equals(parser.getName())) {
                vAd.parse(parser);
                setvAd(vAd);
                break;
            }
        }while(eventType != XmlPullParser.END_DOCUMENT);
    }

    @Override
    public void setAdTrackParams(Map<String, String> trackAdParams) {
        adTrackParams = trackAdParams;
    }
}
