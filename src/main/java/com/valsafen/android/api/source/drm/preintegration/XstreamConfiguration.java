package com.valsafen.android.api.source.drm.preintegration;

import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.api.source.drm.DRMIntegrationId;

/**
 * The DRM configuration for an Xstream licence server: a ticket is fetched first, then the licence.
 */
public class XstreamConfiguration extends DRMConfiguration {

    /** The URL that hands out tickets (and the licence server URL). */
    private String ticketAcquisitionUrl;
    /** The id of the stream the ticket is for. */
    private String streamId;
    /** The session id sent with the ticket request, or null. */
    private String sessionId;

    public XstreamConfiguration() {
        setIntegration(DRMIntegrationId.XSTREAM);
    }

    public XstreamConfiguration(String ticketAcquisitionUrl, String streamId) {
        this();
        this.ticketAcquisitionUrl = ticketAcquisitionUrl;
        this.streamId = streamId;
    }

    public String getTicketAcquisitionUrl() {
        return ticketAcquisitionUrl;
    }

    public void setTicketAcquisitionUrl(String ticketAcquisitionUrl) {
        this.ticketAcquisitionUrl = ticketAcquisitionUrl;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
