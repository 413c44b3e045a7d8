/*
 * Mutable bean for one ad's lifetime-value record, with one field per stored column, named in the
 * snake_case of that stored form. Nothing here validates its values: Strings default to null and
 * numbers to 0 until set. The tests build copies through DataConvertorLtvAd and, because the class
 * has no equals, compare them by the JSON that the convertor's Gson makes of them.
 */
package com.mibefen.sdk.engine.features.ltv;

import java.util.Set;

/**
 * One ad's lifetime-value record.
 */
public class LtvAd {
    private String pimp_id;
    private String imp_id;
    private int padf;
    private String creative_id;
    /**
     * mediation and ad_network are int codes, while their _ver companions are strings such as
     * 13.1.0 and 8.10.0 in the tests.
     */
    private int mediation;
    private String mediation_ver;
    private int ad_network;
    private String ad_network_ver;
    /**
     * The three timestamps stay 0 unless set; GameExample fills ad_loaded_ts from
     * System.currentTimeMillis, so there they hold epoch milliseconds.
     */
    private long ad_loaded_ts;
    private long ad_display_ts;
    private long ad_close_ts;
    /**
     * GameExample stores 0.01 * i here, giving 0.01 and 0.02 for its two rows.
     */
    private double revenue;
    /**
     * Null is a legal value: the convertor test round-trips a null set and reads an unparsable
     * stored value back as null.
     */
    private Set<Integer> blocked_triggers;

    public String getPimp_id() {
        return pimp_id;
    }

    public void setPimp_id(String pimp_id) {
        this.pimp_id = pimp_id;
    }

    public String getImp_id() {
        return imp_id;
    }

    public void setImp_id(String imp_id) {
        this.imp_id = imp_id;
    }

    public int getPadf() {
        return padf;
    }

    public void setPadf(int padf) {
        this.padf = padf;
    }

    public String getCreative_id() {
        return creative_id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public int getMediation() {
        return mediation;
    }

    public void setMediation(int mediation) {
        this.mediation = mediation;
    }

    public String getMediation_ver() {
        return mediation_ver;
    }

    public void setMediation_ver(String mediation_ver) {
        this.mediation_ver = mediation_ver;
    }

    public int getAd_network() {
        return ad_network;
    }

    public void setAd_network(int ad_network) {
        this.ad_network = ad_network;
    }

    public String getAd_network_ver() {
        return ad_network_ver;
    }

    public void setAd_network_ver(String ad_network_ver) {
        this.ad_network_ver = ad_network_ver;
    }

    public long getAd_loaded_ts() {
        return ad_loaded_ts;
    }

    public void setAd_loaded_ts(long ad_loaded_ts) {
        this.ad_loaded_ts = ad_loaded_ts;
    }

    public long getAd_display_ts() {
        return ad_display_ts;
    }

    public void setAd_display_ts(long ad_display_ts) {
        this.ad_display_ts = ad_display_ts;
    }

    public long getAd_close_ts() {
        return ad_close_ts;
    }

    public void setAd_close_ts(long ad_close_ts) {
        this.ad_close_ts = ad_close_ts;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public Set<Integer> getBlocked_triggers() {
        return blocked_triggers;
    }

    /**
     * Keeps the caller's set itself, not a copy, so a Set.of argument stays immutable and later
     * changes to a mutable one show here.
     */
    public void setBlocked_triggers(Set<Integer> blocked_triggers) {
        this.blocked_triggers = blocked_triggers;
    }
}
