// Stand-in for Unity LevelPlay (see ../LevelPlay.java): one impression's data.
package com.unity3d.mediation.impression;

public class LevelPlayImpressionData {
    private final String adFormat;
    private final Double revenue;
    private final String precision;
    private final String country;
    private final String adNetwork;
    private final String mediationAdUnitId;
    private final String mediationAdUnitName;
    private final String instanceId;
    private final String instanceName;
    private final String placement;
    private final String creativeId;
    private final String segmentName;

    public LevelPlayImpressionData(String adFormat, Double revenue, String precision, String country, String adNetwork,
                                   String mediationAdUnitId, String mediationAdUnitName, String instanceId,
                                   String instanceName, String placement, String creativeId, String segmentName) {
        this.adFormat = adFormat;
        this.revenue = revenue;
        this.precision = precision;
        this.country = country;
        this.adNetwork = adNetwork;
        this.mediationAdUnitId = mediationAdUnitId;
        this.mediationAdUnitName = mediationAdUnitName;
        this.instanceId = instanceId;
        this.instanceName = instanceName;
        this.placement = placement;
        this.creativeId = creativeId;
        this.segmentName = segmentName;
    }

    public String getAdFormat() { return adFormat; }
    public Double getRevenue() { return revenue; }
    public String getPrecision() { return precision; }
    public String getCountry() { return country; }
    public String getAdNetwork() { return adNetwork; }
    public String getMediationAdUnitId() { return mediationAdUnitId; }
    public String getMediationAdUnitName() { return mediationAdUnitName; }
    public String getInstanceId() { return instanceId; }
    public String getInstanceName() { return instanceName; }
    public String getPlacement() { return placement; }
    public String getCreativeId() { return creativeId; }
    public String getSegmentName() { return segmentName; }
}
