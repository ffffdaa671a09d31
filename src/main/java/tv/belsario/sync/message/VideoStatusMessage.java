/*
 * Holds one decoded playback status snapshot: the content's GUID, play state, position and
 * duration, volume, caption track, live flag, a capability bit mask, and the state of any ad in
 * progress. The codec creates it for a "status" command and fills it through the ISyncVideoStatus
 * and ISyncAdStatus setters. The codec reads a field only where the JSON has it, so any field not
 * sent keeps the default declared here. toString combines the parent's text with these values for
 * logging.
 */
package tv.belsario.sync.message;

import tv.belsario.utils.StringUtils;

public class VideoStatusMessage extends VideoInfoMessage implements ISyncVideoStatus, ISyncAdStatus{

	
	private String mGUID = "";
	private String mVideoStatus = "";
	private long mVideoDuration = 0;
	private long mVideoPosition = 0;
    /**
     * Stays 100 when the incoming vstatus lacks "vol" or sends it as JSON null, because the
     * decoder skips both cases.
     */
    private int mVolumeLevel = 100;
    private boolean mIsLive = false;
    /**
     * Bit mask read by the may* methods below; it is zero until setCapabilities is called, so a
     * status without "caps" makes every may* check return false.
     */
    private int mCapabilities;
    
    /**
     * Starts as a fresh track status and is replaced, not merged, by setClosedCaptions.
     */
    private SyncTextTrackStatus mSyncTextTrackStatus = new SyncTextTrackStatus();
	
	private boolean mHasAd = false;
	private String mAdID = "";
	private String mAdStatus = "";
	private long mAdPosition = 0;
	private long mAdDuration = 0;
	/**
	 * -1 is the value kept when no quartile is reported; the decoder overwrites it only when the
	 * ad status carries "qu".
	 */
	private int mAdQuartile = -1;
	// end of ad-info

	@Override
	public String getGUID() {
		return mGUID;
	}
	
	@Override
	public void setGUID(String mGUID) {
		this.mGUID = mGUID;
	}
	
	@Override
	public String getVideoStatus() {
		return mVideoStatus;
	}
	
	@Override
	public void setVideoStatus(String videoStatus) {
		this.mVideoStatus = videoStatus;
	}
	
	@Override
	public long getVideoDuration() {
		return mVideoDuration;
	}
	
	@Override
	public void setVideoDuration(long videoDuration) {
		this.mVideoDuration = videoDuration;
	}
	
	@Override
	public long getVideoPosition() {
		return mVideoPosition;
	}
	
	@Override
	public void setVideoPosition(long videoPosition) {
		this.mVideoPosition = videoPosition;
	}

	@Override
	public int getVolumeLevel() {
		return mVolumeLevel;
	}

	@Override
	public void setVolumeLevel(int mVolumeLevel) {
		this.mVolumeLevel = mVolumeLevel;
	}

	@Override
	public void setClosedCaptions(SyncTextTrackStatus status) {
		mSyncTextTrackStatus = status;
	}

	@Override
	public SyncTextTrackStatus getClosedCaptions() {
		return mSyncTextTrackStatus;
	}

    @Override
    public boolean isLive() {
        return mIsLive;
    }

    @Override
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    @Override
    public int getCapabilities() {
        return mCapabilities;
    }

    @Override
    public void setCapabilities(int caps) {
        mCapabilities = caps;
    }

    @Override
    public boolean mayPlayPause() {
        // Each may* check tests one bit. For example, caps = 5 (binary 101) sets the 1 and 4 bits,
        // so mayPlayPause and maySeekBackward return true and the other three return false.
        return (mCapabilities & 1) == 1;
    }

    @Override
    public boolean maySeekForward() {
        return (mCapabilities & 2) == 2;
    }

    @Override
    public boolean maySeekBackward() {
        return (mCapabilities & 4) == 4;
    }

    @Override
    public boolean mayShowCaptions() {
        return (mCapabilities & 8) == 8;
    }

    @Override
    public boolean mayAdjustVolume() {
        return ((mCapabilities & 0x10) == 0x10);
    }

    @Override
	public boolean hasAd() {
		return mHasAd;
	}

	@Override
	public void setHasAd(boolean hasAd) {
		this.mHasAd = hasAd;
	}

	@Override
	public String getAdID() {
		return mAdID;
	}

	@Override
	public void setAdID(String adID) {
		this.mAdID = adID;
	}

	@Override
	public String getAdStatus() {
		return mAdStatus;
	}

	@Override
	public void setAdStatus(String adStatus) {
		this.mAdStatus = adStatus;
	}

	@Override
	public long getAdDuration() {
		return mAdDuration;
	}

	@Override
	public void setAdDuration(long adDuration) {
		this.mAdDuration = adDuration;
	}

	@Override
	public long getAdPosition() {
		return mAdPosition;
	}

	@Override
	public void setAdPosition(long adPosition) {
		this.mAdPosition = adPosition;
	}

	@Override
	public int getAdQuartile() {
		return mAdQuartile;
	}

	@Override
	public void setAdQuartile(int adQuartile) {
		this.mAdQuartile = adQuartile;
	}

	@Override
	public String toString() {

		// Starts from the parent's text plus GUID and status, then appends the timeline and ad
		// sections only when their numbers are positive.
		String buffer = String.format("%s %s %s", super.toString(), mGUID, mVideoStatus);
        // Both values must be positive, so a position of 0 with a duration of 600 leaves the
        // timeline out entirely.
        if (mVideoPosition > 0 && mVideoDuration > 0) {
	        buffer = String.format("%s %s/%s", buffer, StringUtils.getDisplayTimeText((int) mVideoPosition), StringUtils.getDisplayTimeText((int) mVideoDuration));
        }

        // The ad section needs hasAd set and a positive ad position and duration; the long values
        // are cast to int before being formatted as display time.
        if (mHasAd && mAdPosition > 0 && mAdDuration > 0) {
	        buffer = String.format("%s ad(%s %s/%s)", buffer, mAdStatus, StringUtils.getDisplayTimeText((int) mAdPosition), StringUtils.getDisplayTimeText((int) mAdDuration));
        }

        return buffer;
	}
}
