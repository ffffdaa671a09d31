/*
 * Snapshot of a player's state: the playback status, the duration and position, and the GUID and
 * LUID of what is playing. Duration and position are each kept twice, as an int and as a long, and
 * each setter writes both so the pair stays in step; -1 in either field means the value is not yet
 * known. copy updates an existing object while holding its monitor, whereas the copy constructor
 * builds a fresh snapshot.
 */
package tv.belsario.screen.api.messages;

public class VideoStatus
{
    public PlaybackStatus mPlaybackStatus;
	protected long mDurationMs;
	protected long mPositionMs;	

    public int mDuration;
    public int mPosition;
    public String mGUID;
    public String mLUID;

    public VideoStatus()
    {
    	mPlaybackStatus = PlaybackStatus.UNKNOWN;
    	mDurationMs = -1;
    	mPositionMs = -1;
    	mDuration = -1;
    	mPosition = -1;
    	mGUID = "";
    	mLUID = "";
    }

    public VideoStatus(VideoStatus iStatus)
    {
    	mPlaybackStatus = iStatus.mPlaybackStatus;
    	mDurationMs = iStatus.mDurationMs;
    	mPositionMs = iStatus.mPositionMs;
    	mDuration = iStatus.mDuration;
    	mPosition = iStatus.mPosition;
        mGUID = iStatus.mGUID;
        mLUID = iStatus.mLUID;
    }

    /**
     * Synchronizing on this lets another thread that also locks this object see all seven fields
     * change as one update.
     */
    public void copy(VideoStatus iStatus)
    {
    	synchronized(this)
    	{
        	mPlaybackStatus = iStatus.mPlaybackStatus;
    		mDurationMs = iStatus.mDurationMs;
    		mPositionMs = iStatus.mPositionMs;
    		mDuration = iStatus.mDuration;
       		mPosition = iStatus.mPosition;
            mGUID = iStatus.mGUID;
            mLUID = iStatus.mLUID;
    	}
    }
    
    public int getDuration()
    {
        return mDuration;
    }
    
    public long getDurationMs()
    {
        return mDurationMs;
    }
    
    public int getPosition()
    {
        return mPosition;
    }
    
    public long getPositionMs()
    {
        return mPositionMs;
    }

    public void setDuration(int iDuration)
    {
    	mDuration = iDuration;
    	mDurationMs = iDuration;
    }
   
    /**
     * The (int) cast keeps only the low 32 bits, so the int field matches the long only up to
     * Integer.MAX_VALUE, about 24.8 days in milliseconds.
     */
    public void setDurationMs(long iDuration)
    {
    	mDurationMs = iDuration;
    	mDuration = (int) iDuration;
    }
    
    public void setPosition(int iPosition)
    {
    	mPosition = iPosition;    	
    	mPositionMs = iPosition;
    }
    
    public void setPositionMs(long iPosition)
    {
    	mPositionMs = iPosition;    	
    	mPosition = (int) iPosition;
    }
    
    /**
     * Prints only the int duration and position, not the long fields.
     */
    @Override
	public String toString() {
    	
    	StringBuilder oSB = new StringBuilder("VideoStatus [ ");
    	
        oSB.append("GUID=").append(mGUID);
        oSB.append(" LUID=").append(mLUID);
        oSB.append(" Status=").append(mPlaybackStatus.toString());
    	oSB.append(" du=").append(mDuration);
    	oSB.append(" po=").append(mPosition);
    	oSB.append("]");    	
    	
		return oSB.toString();
	}
}
