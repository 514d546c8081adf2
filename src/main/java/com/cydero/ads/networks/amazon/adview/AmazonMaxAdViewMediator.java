/*
 * Base for Amazon ad-view requests tagged "MAX"; the size is set through setAdViewLayout and read
 * by requestAdView.
 */
package com.cydero.ads.networks.amazon.adview;

import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdSize;
import com.cydero.ads.networks.amazon.AmazonMediator;

public abstract class AmazonMaxAdViewMediator
{
    protected int width;
    protected int height;

    public void requestAdView(String uuid, final DTBAdCallback callback)
    {
        // width and height stay 0 until setAdViewLayout runs, so a request made before it asks for
        // a 0x0 size.
        AmazonMediator.requestAd(new DTBAdSize(width, height, uuid), callback, "MAX");
    }

    public void setAdViewLayout(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
