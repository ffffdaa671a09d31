/*
 * Holds one process-wide JSON object of custom session properties and exposes ad-tracking values
 * from an advertising-id client chosen by device type. setCustomAttributes replaces the stored
 * object outright. addCustomAttributes builds a new merged object in which incoming keys override
 * existing ones, then stores it.
 */
package tv.belsario.utils.model.session.app;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;
import tv.belsario.utils.UtilsManager;
import tv.belsario.utils.ads.AdvertisingIdClientFactory;
import tv.belsario.utils.ads.AdvertisingIdClientInterface;

public class AppSessionModel {

	private static final String LOG_TAG = AppSessionModel.class.getSimpleName();

	// Private
	private static AppSessionModel sInstance = null;

	private JSONObject customProperties;
	/**
	 * Create new instance (if not already done) and return instance of this
	 * class
	 * 
	 * @return instance of this class
	 */
	public static AppSessionModel getInstance() {
		if (sInstance == null) {
			sInstance = new AppSessionModel();
			Logger.d(LOG_TAG, "New instance of Remote Control created");
		}

		return sInstance;
	}

	public synchronized void setCustomAttributes(JSONObject customAttributes) {
		this.customProperties = customAttributes;
	}

	public synchronized void addCustomAttributes(JSONObject customAttributes) {
		// A fresh object is filled, so the previously stored object is never modified. Example:
		// stored {a:1,b:2} plus {b:3,c:4} gives {a:1,b:3,c:4}.
		JSONObject properties = new JSONObject();

		if (customProperties != null) {
			for (Iterator<String> iter = customProperties.keys(); iter.hasNext();) {
				String key = iter.next();
				try {
					properties.put(key, customProperties.get(key));
				} catch (JSONException e) {
					// A key that fails is logged and skipped, and merging continues.
					Logger.e(LOG_TAG, "Error appending property: key = " + key);
				}
			}
		}

		// customAttributes must be non-null, because keys() is called on it without a check.
		for (Iterator<String> iter = customAttributes.keys(); iter.hasNext();) {
			String key = iter.next();
			try {
				properties.put(key, customAttributes.get(key));
			} catch (JSONException e) {
				Logger.e(LOG_TAG, "Error appending property: key = " + key);
			}
		}

		this.customProperties = properties;
	}

	public JSONObject getCustomProperties() {
		return customProperties;
	}

	public String getLimitAdTracking(String deviceType) {
		// A client is requested from the factory on every call, using the context held by
		// UtilsManager.
		AdvertisingIdClientInterface advertisingIdClient = AdvertisingIdClientFactory
				.getAdvertisingIdClient(UtilsManager.getContext(),
						deviceType);
		return advertisingIdClient.getLimitAdTracking();
	}

	public String getDeviceIDFA(String deviceType) {
		AdvertisingIdClientInterface advertisingIdClient = AdvertisingIdClientFactory
				.getAdvertisingIdClient(UtilsManager.getContext(),
						deviceType);
		return advertisingIdClient.getDeviceIDFA();
	}

	// IFA should be in uppercase
	public String getDeviceIDFAWithUpperCase(String deviceType) {
		// Uppercases the identifier from getDeviceIDFA; a null identifier throws
		// NullPointerException here.
		return getDeviceIDFA(deviceType).toUpperCase();
	}

}
