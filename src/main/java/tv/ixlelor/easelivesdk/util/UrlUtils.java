/*
 * Helpers for URL strings built on android.net.Uri: adding query parameters, reading one
 * parameter, and comparing two URLs part by part rather than as text.
 */
package tv.ixlelor.easelivesdk.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Set;

public class UrlUtils {
    public static String createUrl(String baseUrl, HashMap<String, Object> parameters) {
        return createUrl(baseUrl, parameters, false);
    }

    public static String createUrl(String baseUrl, HashMap<String, Object> parameters, boolean overwrite) {
        if (parameters == null || parameters.isEmpty()) {
            // A null or empty map returns baseUrl untouched, which is the only case where repeated
            // parameter values survive.
            return baseUrl;
        }
        Uri uri = Uri.parse(baseUrl);

        Uri.Builder builder = uri.buildUpon().clearQuery();

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        for (String queryParameterName : queryParameterNames) {
            if (overwrite && parameters.containsKey(queryParameterName)) {
                continue;
            }
            builder = builder.appendQueryParameter(queryParameterName, uri.getQueryParameter(queryParameterName));
        }

        for (String key : parameters.keySet()) {
            if (!overwrite && uri.getQueryParameter(key) != null) {
                continue;
            }
            Object value = parameters.get(key);
            // Null values are skipped, so with overwrite true a null entry removes the existing
            // parameter entirely.
            if (value != null) {
                builder = builder.appendQueryParameter(key, parameters.get(key).toString());
            }
        }

        return builder.toString();
    }

    /**
     * Any exception, such as one from null input, yields null, the same result as a missing key.
     */
    public static String getQueryParameter(String urlString, String key) {
        try {
            Uri uri = Uri.parse(urlString);
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean areUrlsEqual(String url1, String url2) {
        if (url1 == null && url2 == null) {
            return true;
        }
        if (url1 == null || url2 == null) {
            return false;
        }
        try {
            url1 = url1.replace("/?", "?");
            url2 = url2.replace("/?", "?");

            Uri uri1 = Uri.parse(url1);
            Uri uri2 = Uri.parse(url2);

            if (uri1.equals(uri2)) {
                return true;
            }

            // A URL without a scheme or host makes the getter return null, and the resulting
            // exception is caught below and returns false.
            if (!uri1.getScheme().equals(uri2.getScheme())) {
                return false;
            }

            if (!uri1.getHost().equals(uri2.getHost())) {
                return false;
            }

            if (!uri1.getPath().equals(uri2.getPath())) {
                return false;
            }

            int uri1Port = uri1.getPort();
            int uri2Port = uri2.getPort();
            if(uri1Port != -1 || uri2Port != -1) {
                if(uri1Port == -1) {
                    uri1Port = "http".equals(uri1.getScheme()) ? 80 : 443;
                }
                if(uri2Port == -1) {
                    uri2Port = "http".equals(uri2.getScheme()) ? 80 : 443;
                }
            }
            if(uri1Port != uri2Port) {
                return false;
            }
            // Query order is ignored and only the first value of each name is compared, so
            // "?a=1&b=2" equals "?b=2&a=1", and "?a=1&a=2" equals "?a=1". Fragments are not
            // compared past the first equals check.
            Set<String> uri1QueryParameterNames = uri1.getQueryParameterNames();
            Set<String> uri2QueryParameterNames = uri2.getQueryParameterNames();
            if (uri1QueryParameterNames.size() != uri2QueryParameterNames.size()) {
                return false;
            }

            boolean queryParametersEqual = true;
            for (String queryParameterName : uri1QueryParameterNames) {
                String uri2value = uri2.getQueryParameter(queryParameterName);
                if (uri2value == null) {
                    queryParametersEqual = false;
                    continue;
                }
                String uri1value = uri1.getQueryParameter(queryParameterName);
                if (!uri1value.equals(uri2value)) {
                    queryParametersEqual = false;
                }
            }
            return queryParametersEqual;
        } catch (Exception e) {
            return false;
        }
    }
}
