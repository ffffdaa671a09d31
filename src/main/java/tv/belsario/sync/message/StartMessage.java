/*
 * Video info request named "start_video" carrying a start time in seconds, which is also stored in
 * mParam as decimal text.
 */
package tv.belsario.sync.message;

public class StartMessage extends VideoInfoMessage
{
	long startTimeSecs;
	
	public StartMessage()
	{
		// A zero start gives param "0", which is not "NONE", so toString still prints "param=0".
		this(0);
	}
	
	public StartMessage(long startTimeSecs)
	{
		super();
		this.mName = "start_video";
		this.startTimeSecs = startTimeSecs;
		this.mParam = String.valueOf(startTimeSecs);
	}

	@Override
	public String toString()
	{
		return String.format("%s guid=%s", super.toString(), mVideoGUID);
	}

}
