/*
 * Wraps a map of metrics settings and exposes fixed keys through getters that never return null: a
 * missing, null or empty value becomes an empty string.
 */
package tv.belsario.config.api;

import android.text.TextUtils;

import java.util.Map;

/**
 * Class that holds all the Metrics config information.
 * Note: Default values are set to generic '', so that in-case a config is not defined,
 * an empty string is returned.
 */
public class MetricsConfig {
	
	/**
	 * Supplied by the caller and read on every getter call. It must be non-null, because every
	 * getter calls get on it.
	 */
	private final Map<String, String> metricsMap;
	
	public MetricsConfig(Map<String, String> metricsMap) {
		this.metricsMap = metricsMap;
	}
	
	
	public String getMixpanelURL() { 
		
		String strURL = metricsMap.get("mixpanel_url");
		
		// TextUtils.isEmpty treats null and "" alike, so an absent key and an empty value both
		// give "". The other getters repeat this pattern.
		if (TextUtils.isEmpty(strURL)) { 
			
			strURL = "";
		}
		
		return strURL; 
	} 
	public String getMixpanelFilter() { 
		
		String strFilter = metricsMap.get("mixpanel_filter");
		
		if (TextUtils.isEmpty(strFilter)) { 
			
			strFilter = "";
		}
		
		return strFilter; 
		
	}
	public String getMixpanelToken() { 
		
		String strToken = metricsMap.get("mixpanel_token");
		
		if (TextUtils.isEmpty(strToken)) { 
			
			strToken = "";
		}
		
		return strToken; 
	}
	
	public String getBelsarioURL() { 

		String strURL = metricsMap.get("belsario_url");
		
		if (TextUtils.isEmpty(strURL)) { 
			
			strURL = "";
		}		
		
		return strURL;
		
	}
	
	public String getBelsarioFilter() { 

		String strFilter = metricsMap.get("belsario_filter");
		
		if (TextUtils.isEmpty(strFilter)) { 
			
			strFilter = "";
		}		
		
		return strFilter;
		
	}
	
	
	public String getAttributeFilter() { 

		String strFilter = metricsMap.get("attribute_filter");
		
		if (TextUtils.isEmpty(strFilter)) { 
			
			strFilter = "";
		}		
		
		return strFilter;
		
	}
	
}
