/*
 * Turns the config API's JSON reply into a ConfigDB. parse(String) builds a JSONObject and stops
 * with a RuntimeException when isErrorResponse finds error code 100. Otherwise parse(JSONObject)
 * stores the full object, externalIpAddress, kind and updated, then hands the first entry of
 * data.items to parseItems. parseItems calls one helper per section, and each helper writes into
 * the single configDB field that parse returns. JSON failures are logged and rethrown.
 */
package tv.belsario.config.controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ChannelConfig;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.config.api.SystemConfig;
import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.utils.JSONUtils;
import tv.belsario.utils.Logger;

public class ConfigResponseParser
{
    private static final String LOG_TAG = ConfigResponseParser.class.getSimpleName();
    /**
     * The one ConfigDB per parser that every helper writes into, so repeated parse calls on the
     * same parser land in the same instance.
     */
    private ConfigDB configDB = new ConfigDB();


    /***************
     * Parse the JSON response and return Structure with JSON elements
     *
     * @param jsonResponse JSON as a string
     */
    public ConfigDB parse(String jsonResponse) throws JSONException
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonResponse);

            // The error check runs before any field is read, so a code 100 reply never reaches
            // data parsing, while replies with other error codes are parsed as normal config.
            if (isErrorResponse(jsonObject))
            {
                // A RuntimeException is not a JSONException, so it passes the catch below without
                // being logged there.
                throw new RuntimeException("JSON response contains a non recoverable error !! Stopping SDK from proceeding further !!");
            }

            return parse(jsonObject);
        } catch (JSONException e)
        {
            Logger.e(LOG_TAG, "Failed parsing JSON response with error : " + e.getMessage());
            throw e;
        }
    }

    /***************
     * Parse the JSON object and return Structure with JSON elements
     */
    public ConfigDB parse(JSONObject jsonObject) throws JSONException
    {
        try
        {
            Logger.v(LOG_TAG, "Started ");

            // The whole object is stored before any required field is read, so it stays in
            // configDB even when a later getString or getJSONObject throws.
            configDB.setFullConfig(jsonObject);

            // get top level external IP address
            configDB.setExternalIPV4Address(jsonObject.getString("externalIpAddress"));

            // data element
            JSONObject jsonDataElement = jsonObject.getJSONObject("data");
            configDB.setKind(jsonDataElement.getString("kind"));

            configDB.setUpdated(jsonDataElement.getString("updated"));

            // parse items element
            JSONArray itemsArray = jsonDataElement.getJSONArray("items");
            // Only the first item is parsed. An empty items array is turned into a JSONException,
            // so the caller sees the same failure as for malformed JSON.
            if (itemsArray != null && itemsArray.length() > 0)
            {
                parseItems(itemsArray.getJSONObject(0));
            }
            else
            {
                Logger.e(LOG_TAG, "Items element missing in JSON response !! ");
                throw new JSONException("missing \"Items\" element in JSON response");
            }
        }
        catch (JSONException e)
        {
            Logger.e(LOG_TAG, "Failed parsing ITEMS from JSON response with error : " + e.getMessage());
            throw e;
        }

        return configDB;
    }


    /***************
     * Parse the items element: devices, metrics params, channel keys, features and optional configs
     */
    protected void parseItems(JSONObject jsonObject) throws JSONException
    {
        Logger.v(LOG_TAG, "parseItems: start parsing screen devices");

        // Screen devices are optional. metricsParams, channelKeys and features use getJSONObject,
        // which throws when the key is missing, while systemConfig, uiConfig, tips and syncInfo
        // use opt calls and are skipped when absent.
        if(jsonObject.has("allowedScreenDevices")) {
            parseAllowedScreenDevices(jsonObject.getJSONArray("allowedScreenDevices"));
        }

        Logger.v(LOG_TAG, "parseItems: finished parsing screen devices");

        //parse metrics params

        parseMetricsConfig(jsonObject.getJSONObject("metricsParams"));

        // parse Channel Keys
        parseChannelConfig(jsonObject.getJSONObject("channelKeys"));

        //parsing features
        parseFeatures(jsonObject.getJSONObject("features"));

        //parsing System Config
        parseSystemConfig(jsonObject.optJSONObject("systemConfig"));

        //parsing UI Config
        parseUIConfig(jsonObject.optJSONObject("uiConfig"));

        //parsing tips Config
        parseTipsConfig(jsonObject.optJSONArray("tips"));

        //parsing sync info
        parseSyncInfo(jsonObject.optJSONObject("syncInfo"));
    }

    /*****************
     * Parse Allowed Devices Element
     *
     * @param allowedScreenDevices array of screen device objects
     */
    protected void parseAllowedScreenDevices(JSONArray allowedScreenDevices) throws JSONException
    {
        try
        {
            // Each device is logged and deserialized from its own string form. A JSONException at
            // any index ends the loop, and devices from earlier indexes stay added to configDB.
            for (int i = 0; i < allowedScreenDevices.length(); i++)
            {
                JSONObject jsonAllowedDevice = allowedScreenDevices.getJSONObject(i);

                Logger.v(LOG_TAG, "screen device " + i + " - " + jsonAllowedDevice.toString());

                ScreenDeviceConfig screenDeviceConfig = ScreenDeviceConfig.deserialize(jsonAllowedDevice.toString());
                configDB.addAllowedScreenDevices(screenDeviceConfig);
            }

            Logger.d(LOG_TAG, "Finished parsing allowed screen devices : " + configDB.getAllowedDeviceSet());
        }
        catch(JSONException e)
        {
            Logger.d(LOG_TAG, "Error while parsing Allowed Screen Devices, switching to recovery mode");
            throw e;
        }
    }

    /*****************
     * Parse Features Element and store the features and their values
     *
     * @param jsonFeatures features object
     */
    protected void parseFeatures(JSONObject jsonFeatures)
    {
        // The object is passed through its string form so JSONUtils can build the map, and the
        // stored value is a new ConcurrentHashMap copy of that map.
        Map<String, String> features = JSONUtils.deserialize(jsonFeatures.toString());
        configDB.setFeatures(new ConcurrentHashMap<String, Object>(features));

        Logger.d(LOG_TAG, "Finished parsing features : " + configDB.getFeatures());
    }

    /*****************
     * Parse Metrics Params Element and store the metrics params
     *
     * @param jsonMetricsParams metrics params object
     */
    protected void parseMetricsConfig(JSONObject jsonMetricsParams)
    {
        Map<String, String> metricsParams = JSONUtils.deserialize(jsonMetricsParams.toString());
        configDB.setMetricsParams(new ConcurrentHashMap<String, Object>(metricsParams));

        Logger.d(LOG_TAG, "Finished parsing metrics config : " + configDB.getMetricsParams());
    }

    /*****************
     * Parse Channel Keys Element
     * and store them
     *
     * @param jsonChannelKeysObject channel keys object
     */
    protected void parseChannelConfig(JSONObject jsonChannelKeysObject) throws JSONException
    {
        ChannelConfig channelConfig = ChannelConfig.deserialize(jsonChannelKeysObject.toString());
        // An incomplete channel config fails the whole parse with a JSONException, and sections
        // parsed before it, such as metrics, stay set in configDB.
        if(channelConfig.isIncomplete())
        {
            Logger.e(LOG_TAG, "Channel keys missing in JSON response for config API");
            throw new JSONException("Channel Keys not available");
        }
        else
        {
            configDB.setChannelKeys(channelConfig);
        }

        Logger.d(LOG_TAG, "Finished parsing Channel Keys : " + configDB.getChannelKeys());
        return;
    }

    /**
     * A null means the optional systemConfig section was absent, and any value configDB already
     * held is left as it was.
     */
    protected void parseSystemConfig(JSONObject systemConfig){
        if(systemConfig != null) {
            configDB.setSystemConfig(new SystemConfig(systemConfig));
        }
    }

    protected void parseUIConfig(JSONObject uiConfig){
        if(uiConfig != null){
            configDB.setUIConfig(new UIConfig(uiConfig));
        }
    }

    /**
     * Each entry of the tips array is read with getString, and the list is stored through
     * setTestIPs. An empty array stores an empty list.
     */
    protected void parseTipsConfig(JSONArray tipsArray) throws JSONException {
        if(tipsArray != null){
            List<String> tipsData = new ArrayList<>();
            for(int i = 0 ; i < tipsArray.length();i++){
                String ip = tipsArray.getString(i).toString();
                tipsData.add(ip);
            }
            configDB.setTestIPs(tipsData);
        }
    }

    void parseSyncInfo(JSONObject jsonObject)
    {
        if(jsonObject != null)
        {
            // Only the nested channel object is read, so a syncInfo without it leaves the sync
            // channel config unset.
            JSONObject scJsonObj = jsonObject.optJSONObject("channel");

            if(scJsonObj != null)
            {
                configDB.setSyncChannelConfig(SyncChannelConfig.deserialize(scJsonObj));
            }
        }
    }

    /******************************
     * Check if this is a non recoverable error response (error code 100)
     */
    public boolean isErrorResponse(JSONObject jsonObject) throws JSONException
    {
        Logger.d(LOG_TAG, "Verifying if JSON response has error object ");
        try
        {
            if(!jsonObject.has("error"))
            {
                return false;
            }

            JSONObject jsonErrorObj = jsonObject.getJSONObject("error");

            if(jsonErrorObj != null)
            {
                // Only code 100 counts as fatal. A missing code or message throws a JSONException,
                // which is logged and rethrown, so parse(String) fails with it.
                if(jsonErrorObj.getInt("code") == 100)
                {
                    String err = jsonErrorObj.getString("message");
                    Logger.e(LOG_TAG, "JSON response has ERROR object " + err);
                    return true;
                }
            }
        } catch (JSONException e)
        {
            Logger.e(LOG_TAG, "JSON Parse exception while validating error : " + e.getMessage());
            throw e;
        }

        Logger.d(LOG_TAG, "JSON response does not contain error object");
        return false;
    }
}
