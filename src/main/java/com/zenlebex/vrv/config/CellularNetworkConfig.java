package com.zenlebex.vrv.config;

import java.util.List;

/**
 * Lists of cellular network modes mapped per generation.
 */
public class CellularNetworkConfig extends BaseConfig {
    private static final String CELLULAR_NETWORK_CONFIG = "cellular_network_config";
    private static final String CELLULAR_SLOW_2G = "slow_2g";
    private static final String CELLULAR_2G = "2g";
    private static final String CELLULAR_SLOW_3G = "slow_3g";
    private static final String CELLULAR_3G = "3g";
    private static final String CELLULAR_4G = "4g";
    private static final String CELLULAR_5G = "5g";
    /**
     * These defaults are the mode names used for matching, so changing their spelling changes
     * which generation a network maps to.
     */
    private static final String[] DEFAULT_SLOW_2G = {"GSM", "GPRS"};
    private static final String[] DEFAULT_2G = {"iDen", "1xRTT", "CDMA", "TD_SCDMA"};
    private static final String[] DEFAULT_SLOW_3G = {"EDGE", "UMTS"};
    private static final String[] DEFAULT_3G = {"EVDO revision 0", "EVDO revision A", "HSPA", "HSDPA", "EVDO revision B", "HSPAP", "HSUPA", "eHRPD"};
    private static final String[] DEFAULT_4G = {"LTE", "LTE_CA"};
    private static final String[] DEFAULT_5G = new String[0]; //No network modes for 5g by default

    private List<String> cellularSlow2g;
    private List<String> cellular2g;
    private List<String> cellularSlow3g;
    private List<String> cellular3g;
    private List<String> cellular4g;
    private List<String> cellular5g;

    CellularNetworkConfig(String str) {
        super(str);
    }

    @Override
    protected String getName() {
        return CELLULAR_NETWORK_CONFIG;
    }

    @Override
    void parse(String str) {
        // Each generation falls back to its own default list when its key is missing. The 5g
        // default is empty, so no mode counts as 5g unless it is configured.
        cellularSlow2g = ConfigParseHelper.getJsonArrValues(str, CELLULAR_SLOW_2G, false, DEFAULT_SLOW_2G);
        cellular2g = ConfigParseHelper.getJsonArrValues(str, CELLULAR_2G, false, DEFAULT_2G);
        cellularSlow3g = ConfigParseHelper.getJsonArrValues(str, CELLULAR_SLOW_3G, false, DEFAULT_SLOW_3G);
        cellular3g = ConfigParseHelper.getJsonArrValues(str, CELLULAR_3G, false, DEFAULT_3G);
        cellular4g = ConfigParseHelper.getJsonArrValues(str, CELLULAR_4G, false, DEFAULT_4G);
        cellular5g = ConfigParseHelper.getJsonArrValues(str, CELLULAR_5G, false, DEFAULT_5G);
    }

    /**
     * Returns the list of cellular network modes on slow 2g networks
     *
     * @return list of network modes
     */
    public List<String> getCellularSlow2g() {
        return cellularSlow2g;
    }

    /**
     * Returns the list of cellular network modes on 2g networks
     *
     * @return list of network modes
     */
    public List<String> getCellular2g() {
        return cellular2g;
    }

    /**
     * Returns the list of cellular network modes on slow 3g networks
     *
     * @return list of network modes
     */
    public List<String> getCellularSlow3g() {
        return cellularSlow3g;
    }

    /**
     * Returns the list of cellular network modes on 3g networks
     *
     * @return list of network modes
     */
    public List<String> getCellular3g() {
        return cellular3g;
    }

    /**
     * Returns the list of cellular network modes on 4g networks
     *
     * @return list of network modes
     */
    public List<String> getCellular4g() {
        return cellular4g;
    }

    /**
     * Returns the list of cellular modes on 5g networks
     *
     * @return list of network modes
     */
    public List<String> getCellular5g() {
        return cellular5g;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CellularNetworkConfig.class != o.getClass()) return false;

        CellularNetworkConfig that = (CellularNetworkConfig) o;

        if (cellularSlow2g != null ? !cellularSlow2g.equals(that.cellularSlow2g) : that.cellularSlow2g != null)
            return false;
        if (cellular2g != null ? !cellular2g.equals(that.cellular2g) : that.cellular2g != null)
            return false;
        if (cellularSlow3g != null ? !cellularSlow3g.equals(that.cellularSlow3g) : that.cellularSlow3g != null)
            return false;
        if (cellular3g != null ? !cellular3g.equals(that.cellular3g) : that.cellular3g != null)
            return false;
        if (cellular4g != null ? !cellular4g.equals(that.cellular4g) : that.cellular4g != null)
            return false;
        return cellular5g != null ? cellular5g.equals(that.cellular5g) : that.cellular5g == null;
    }

    @Override
    public int hashCode() {
        int result = cellularSlow2g != null ? cellularSlow2g.hashCode() : 0;
        result = 31 * result + (cellular2g != null ? cellular2g.hashCode() : 0);
        result = 31 * result + (cellularSlow3g != null ? cellularSlow3g.hashCode() : 0);
        result = 31 * result + (cellular3g != null ? cellular3g.hashCode() : 0);
        result = 31 * result + (cellular4g != null ? cellular4g.hashCode() : 0);
        result = 31 * result + (cellular5g != null ? cellular5g.hashCode() : 0);
        return result;
    }
}
