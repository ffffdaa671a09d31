/*
 * A "hello" request in the video namespace, carrying the sender ID and sender type taken from
 * IDUtils when it is built, and a video-in-progress flag.
 */
package tv.belsario.sync.message;

import tv.belsario.config.controller.IDUtils;

public class HelloMessage extends VideoStatusMessage implements ISyncVideoHello {

	/**
	 * Starts false in the constructor and changes only through setVideoInProgress.
	 */
	protected boolean mVideoInProgress;
	protected String mSenderID;
	protected String mSenderType;

	/**
	 * The sender fields describe the device that creates the message; the setters can replace them
	 * afterwards.
	 */
	public HelloMessage() {
		mName = "hello";
		mNamespace = "video";
		mType = "req";
		// Set the sender type and ID
		mSenderID = IDUtils.getMyDeviceID();
		mSenderType = IDUtils.getMySenderType();
		mVideoInProgress = false;
	}

	@Override
	public String getSenderID() {
		return mSenderID;
	}

	@Override
	public void setSenderID(String senderID) {
		mSenderID = senderID;
	}

	@Override
	public String getSenderType() {
		return mSenderType;
	}

	@Override
	public void setSenderType(String senderType) {
		mSenderType = senderType;
	}

	@Override
	public boolean isVideoInProgress() {
		return mVideoInProgress;
	}

	@Override
	public void setVideoInProgress(boolean videoInProgress) {
		mVideoInProgress = videoInProgress;
	}
}
