package tv.belsario.sync.message;

/**
 * The ad a sync status message reports, if any: id, status, duration, position and quartile.
 */
public interface ISyncAdStatus {
    boolean hasAd();
    void setHasAd(boolean hasAd);
    String getAdID();
    void setAdID(String adID);
    String getAdStatus();
    void setAdStatus(String adStatus);
    long getAdDuration();
    void setAdDuration(long adDuration);
    long getAdPosition();
    void setAdPosition(long adPosition);
    int getAdQuartile();
    void setAdQuartile(int adQuartile);
}
