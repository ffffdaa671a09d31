/*
 * Builds and reads the JSON sync messages whose format is sketched below: a header object under
 * "h" and a body object under "b". Outgoing messages are assembled from createHeader, which fills
 * the sender id and app id from the ConfigManager singleton, then createBodyWithCmd, then
 * optionally addHelloStatus, and finally createMessage. Incoming messages pass through isValid,
 * and the getters then pull sender, transaction, session, command and device fields. No builder or
 * getter throws; each signals failure with null or a fallback value (-1, "DEFAULT", ""), so
 * callers must check results. The command getters read "cmd" from the object they are given, so
 * they expect the body rather than the whole message.
 */
package tv.belsario.sync;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigManager;
import tv.belsario.sync.presence.Device;
import tv.belsario.sync.presence.DeviceType;
import tv.belsario.sync.presence.DeviceTypeKt;
import tv.belsario.utils.Logger;

/***

 Sync messaging format. Sample:

 { "h" : { "id" : "sender_id", "app" : "app_id", "tx" : 1234, "ss" : "session_id" },
 "b" : {
 "vers" : 1,
 "cmd" : { "ns" : "namespace", "name" : "cmd_name", "type" : "req", "param" : "parameters" },
 ...
 }
 }
 ***/

public class SyncMessages {
  public static final String LOG_TAG = SyncMessages.class.getSimpleName();

  public static final String HEADER = "h";
  public static final String BODY = "b";

  public static final String CMD = "cmd";
  public static final String RSP = "rsp";
  public static final String REQ = "req";
  public static final String UPD = "upd";
  public static final String EVENT_INFO = "einfo";
  public static final String TYPE = "type";
  public static final String NAME = "name";
  public static final String PARAM = "param";
  public static final String PARAM_NONE = "NONE";
  public static final String NAMESPACE = "ns";
  public static final String EVENT_TYPE = "type";
  public static final String EVENT_DATA = "data";
  public static final String INT = "int";

  public static final String VERS = "vers";
  public static final String REMOTE_INFO = "remoteinfo";

  public static final String HELLO_STATUS = "hstatus";
  public static final String CARD_STATUS = "cstatus";
  public static final String VIDEO_STATUS = "vstatus";
  public static final String AD_STATUS = "adstatus";
  public static final String ERROR = "error";

  // Protocol fields for sender ids
  public static final String SENDER_ID = "id";
  public static final String SENDER_NAME = "nm";
  public static final String SENDER_TYPE = "ty";
  public static final String SENDER_APP = "app";
  public static final String SENDER_SUBTYPE = "st";
  public static final String SENDER_TX = "tx";
  public static final String SENDER_SESSION = "ss";

  // Protocol fields for video namespace
  public static final String VIDEO_ID = "id";
  public static final String DRM_CUSTOM_DATA = "drmcustomdata";
  public static final String DRM_LICENSE_URL = "drmlicenseurl";
  public static final String DRM_TYPE = "drmtype";
  public static final String CUSTOM_STREAM_INFO = "customstreaminfo";
  public static final String PROTOCOL_TYPE = "protocoltype";

  public static final String VIDEO_INFO = "vinfo";
  public static final String VIDEO_INFO_EXTENSION = "vinfoext";
  public static final String VIDEO_URL = "url";
  public static final String VIDEO_TITLE = "title";
  public static final String VIDEO_DESCRIPTION = "desc";
  public static final String VIDEO_CUE_POINTS = "cuepoints";
  public static final String VIDEO_IMAGE_URL = "imgurl";
  public static final String VIDEO_DURATION = "du";
  public static final String VIDEO_IS_DVR_SUPPORTED = "isdvrsupported";

  // CC fields
  public static final String VIDEO_CC_INFO = "ccinfo";

  // Main CC enabled flag, and cc url
  public static final String VIDEO_CC_ENABLED = "ccenabled";
  public static final String VIDEO_CC_URL = "ccurl";

  // In stream CC
  public static final String VIDEO_CLOSED_CAPTIONS = "tr";
  public static final String CC_AVAILABLE_TRACKS = "availableTextTracks";
  public static final String CC_LANGUAGE_CODE = "languageCode";
  public static final String CC_CURRENT_TEXT_TRACK = "currentTextTrack";
  public static final String CC_SCREEN_TRACK_ID = "screenTrackId";

  /**
   * Shares the string "st" with SENDER_SUBTYPE, and "id" is shared by SENDER_ID, VIDEO_ID, CARD_ID
   * and HELLO_ID, so which field a key means depends only on the object it is looked up in.
   */
  public static final String VIDEO_PLAYBACK_STATUS = "st";
  public static final String VIDEO_POSITION = "po";
  public static final String VIDEO_IS_LIVE = "islive";
  public static final String VIDEO_VOLUME = "vol";
  public static final String VIDEO_CC_AVAILABLE = "ccavailable";

  public static final String VIDEO_CC_TYPE = "cctype";

  public static final String VIDEO_CUSTOM_METADATA = "custommetadata";
  public static final String VIDEO_CAPS = "caps";

  public static final String VIDEO_DEEPLINK = "deeplink";

  // Protocol fields for card namespace
  public static final String CARD_ID = "id";

  // Protocol fields for ad namespace
  public static final String AD_COMPANION_IMAGE_URL = "ad_companion_image_url";
  public static final String AD_COMPANION_CLICK_URL = "ad_companion_click_url";
  public static final String AD_QUARTILE = "qu";

  // Protocol namespaces
  public static final String NS_APP = "app";
  public static final String NS_CHANNEL = "channel";
  public static final String NS_VIDEO = "video";

  // Protocol commands for channel namespace
  public static final String CMD_HELLO = "hello";               // device presence message
  public static final String CMD_OLLEH = "olleh";               // device channel acceptance message
  public static final String CMD_LAUNCH_APPLET = "launch_applet";
  public static final String CMD_WHAT_VIDEO = "what_video";
  public static final String CMD_TEST_GET_VIDEO_INFO = "test_get_video_info";

  // Protocol commands for app namespace
  public static final String CMD_EVENT = "event";
  public static final String CMD_STATUS = "status";

  // Protocol commands for video namespace
  public static final String CMD_START_VIDEO = "start_video";
  public static final String CMD_PLAY = "play";
  public static final String CMD_PAUSE = "pause";
  public static final String CMD_STOP = "stop";
  public static final String CMD_EXIT = "exit";
  public static final String CMD_SEEK = "seek";
  public static final String CMD_MUTE = "mute";
  public static final String CMD_UNMUTE = "unmute";
  public static final String CMD_VOL_UP = "vol_up";
  public static final String CMD_VOL_DOWN = "vol_down";
  public static final String CMD_CC_ENABLE = "cc_enable";
  public static final String CMD_CC_DISABLE = "cc_disable";

  // Message version of protocol
  public static final int VERS1 = 1;

  /**
   * Returns null instead of throwing if either put fails, so a caller that sends the result must
   * check for null first.
   */
  public static JSONObject createMessage(JSONObject header, JSONObject body) {
    JSONObject obj = new JSONObject();
    try {
      obj.put(HEADER, header);
      obj.put(BODY, body);
    } catch (Exception e) {
      obj = null;
    }
    return obj;
  }

  /**
   * Supplies exactly the three header keys isValid requires (id, tx, ss) plus the app id. It adds
   * no "ssinfo" object, so getSenderInfo and getDevice on a message built this way return null.
   */
  public static JSONObject createHeader(int txID, String sessionID) {
    JSONObject header = new JSONObject();
    try {
      header.put(SENDER_ID, ConfigManager.getInstance().getDeviceID());
      header.put(SENDER_APP, ConfigManager.getInstance().getAppID());
      header.put(SENDER_TX, txID);
      header.put(SENDER_SESSION, sessionID);
    } catch (Exception e) {
      header = null;
    }
    return header;
  }

  /**
   * The result passes isValid's body checks because vers is always VERS1 and cmd is always
   * present. params is stored as a plain string and read back with getCmdParam.
   */
  public static JSONObject createBodyWithCmd(String ns, String name, String type, String params) {
    JSONObject body = new JSONObject();
    JSONObject cmd = new JSONObject();
    try {
      body.put(VERS, VERS1);
      // cmd is attached before it is filled; this works because the body holds a reference to the
      // same JSONObject, so the later puts on cmd appear inside the body.
      body.put(CMD, cmd);
      cmd.put(NAMESPACE, ns);
      cmd.put(NAME, name);
      cmd.put(TYPE, type);
      cmd.put(PARAM, params);
    } catch (Exception e) {
      body = null;
    }
    return body;
  }

  /**
   * id and type stay null and vip stays the string "false" unless getHelloStatus finds those keys,
   * so readers must handle a null type.
   */
  public static class HelloStatus {
    public String id;
    public String type;
    public String vip = "false";
  }

  /**
   * Checks run in a fixed order and the first failure is logged and returns false: header present,
   * header has id, tx and ss, sender not Fire TV, body present, body has vers and cmd, vers equals
   * 1, and any hello status not from a screen. A wrong JSON type along the way, such as an "h"
   * that is not an object or a non-numeric vers, throws JSONException and also yields false.
   */
  public static boolean isValid(JSONObject message) {
    try {
      // check header exists
      if (!message.has(HEADER)) {
        Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message is missing header"));
        return false;
      }
      JSONObject header = message.getJSONObject(HEADER);
      // check sender ID, txID and session ID exist in header
      if (!header.has(SENDER_ID) ||
          !header.has(SENDER_TX) ||
          !header.has(SENDER_SESSION)) {
        Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Missing sender id or tx or ss in header"));
        return false;
      }
      // check it is not coming from Fire TV
      String senderID = header.getString(SyncMessages.SENDER_ID);
      // Lower-cased before comparing, so "FireTV-123" and "FIRETV_abc" are both rejected.
      if (senderID.toLowerCase().startsWith("firetv")) {
        Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message from Fire TV: " + header.getString(SENDER_ID)));
        return false;
      }
      // check body exists
      if (!message.has(BODY)) {
        Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message is missing body"));
        return false;
      }
      JSONObject body = message.getJSONObject(BODY);
      // check vers and cmd fields exist in body
      if (!body.has(VERS) ||
          !body.has(CMD)) {
        Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Missing vers or cmd in body"));
        return false;
      }
      // check vers == 1
      int version = body.getInt(VERS);
      if (version != VERS1) {
        Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Message vers must equal '1'"));
        return false;
      }

      // IF hello status present in body
      if (body.has(HELLO_STATUS)) {
        // Check that the sender is not a screen
        SyncMessages.HelloStatus hs = getHelloStatus(body);
        if (hs == null) {
          // we encountered a json exception
          Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Error parsing hello status properties"));
          return false;
        }

        // A missing type passes, and the comparison ignores case, so "Screen" and "SCREEN" are
        // both rejected.
        if (hs.type != null && hs.type.equalsIgnoreCase("screen")) {
          Logger.i(LOG_TAG, String.format("Message validation failed: %s", "Hello message came from screen device"));
          return false;
        }
      }

      return true;
    } catch (JSONException e) {
      return false;
    }
  }

  /**
   * Returns null when the header or its id key is missing.
   */
  public static String getSenderID(JSONObject message) {
    String id;
    try {
      JSONObject header = message.getJSONObject(HEADER);
      id = header.getString(SENDER_ID);
    } catch (Exception e) {
      id = null;
    }
    return id;
  }

  /**
   * Returns -1 when the header or tx is missing or tx is not an integer.
   */
  public static int getTXID(JSONObject message) {
    int txID;
    try {
      JSONObject header = message.getJSONObject(HEADER);
      txID = header.getInt(SENDER_TX);
    } catch (Exception e) {
      txID = -1;
    }
    return txID;
  }

  /**
   * Falls back to "DEFAULT" when the header or ss is missing, so the result is never null and such
   * messages are grouped under one session name.
   */
  public static String getSessionID(JSONObject message) {
    String session = "DEFAULT";
    try {
      JSONObject header = message.getJSONObject(HEADER);
      session = header.getString(SENDER_SESSION);
    } catch (Exception e) {
      // keep with default session
    }
    return session;
  }

  /**
   * Reads the "ssinfo" object from the header and turns it into a Device. Returns null when the
   * header has no such object or when building the Device fails; exceptions are logged rather than
   * thrown.
   */
  public static Device getDevice(JSONObject message) {
    try {
      JSONObject ssInfo = getSenderInfo(message);
      if (ssInfo == null) {
        return null;
      }
      return getDeviceFromSSInfo(ssInfo);
    } catch (Exception e) {
      Logger.e(LOG_TAG, "Exception in getDevice", e);
      return null;
    }
  }

  /**
   * Every field is read with an opt method, so missing keys do not fail. Strings become "",
   * booleans become false and the custom attributes become null; a sender-info object with only
   * REMOTE_DEVICE_ID still yields a Device with the other string fields empty.
   */
  private static Device getDeviceFromSSInfo(JSONObject ssInfo) {
    try {
      String id = ssInfo.optString("REMOTE_DEVICE_ID");
      String idfa = ssInfo.optString("REMOTE_IDFA");
      String idfv = ssInfo.optString("REMOTE_IDFV");
      String friendlyName = ssInfo.optString("REMOTE_FRIENDLY_NAME");
      String modelName = ssInfo.optString("REMOTE_MODEL_NAME");
      String modelNumber = ssInfo.optString("REMOTE_MODEL_NUMBER");
      String manufacturer = ssInfo.optString("REMOTE_MANUFACTURER");
      String deviceTypeValue = ssInfo.optString("REMOTE_DEVICE_TYPE");
      DeviceType deviceType = DeviceTypeKt.fromValue(deviceTypeValue);
      boolean limitAdTracking = ssInfo.optBoolean("REMOTE_LIMIT_AD_TRACKING");
      boolean isInForeground = ssInfo.optBoolean("REMOTE_IN_FOREGROUND");
      String networkSessionID = ssInfo.optString("REMOTE_NETWORK_SESSION_ID");
      JSONObject customAttributes = ssInfo.optJSONObject("REMOTE_CUSTOM_ATTRIBUTES");

      return new Device(id, idfa, idfv, friendlyName, modelName, modelNumber, manufacturer, deviceType, limitAdTracking, isInForeground, networkSessionID, customAttributes);
    } catch (Exception e) {
      Logger.e(LOG_TAG, "Exception in getDeviceFromSSInfo", e);
      return null;
    }
  }

  /**
   * optJSONObject yields null when "ssinfo" is absent or not an object; the catch path is only
   * reached when the header itself is missing.
   */
  public static JSONObject getSenderInfo(JSONObject message) {
    JSONObject remoteInfo;
    try {
      JSONObject header = message.getJSONObject(HEADER);
      remoteInfo = header.optJSONObject(SENDER_INFO);
    } catch (Exception e) {
      remoteInfo = null;
    }
    return remoteInfo;
  }

  /**
   * Returns null when "b" is missing or is not an object.
   */
  public static JSONObject getBody(JSONObject message) {
    JSONObject body = new JSONObject();
    try {
      body = message.getJSONObject(BODY);
    } catch (Exception e) {
      body = null;
    }
    return body;
  }

  /**
   * Expects the body (the object holding "cmd"), not the full message. Logs the whole cmd object
   * at info level on each call, and returns null when cmd or ns is missing.
   */
  public static String getCmdNS(JSONObject message) {
    String ns = null;
    try {
      JSONObject cmd = message.getJSONObject(CMD);
      Logger.i(LOG_TAG, cmd.toString());
      ns = cmd.getString(NAMESPACE);
      if (ns == null) {
        Logger.d(LOG_TAG, "NS is null!");
      }
    } catch (Exception e) {
      Logger.d(LOG_TAG, e.toString());
      ns = null;
    }
    return ns;
  }

  /**
   * Returns null when cmd or name is missing; like getCmdNS it expects the body.
   */
  public static String getCmdName(JSONObject message) {
    String cmdName;
    try {
      JSONObject cmd = message.getJSONObject(CMD);
      cmdName = cmd.getString(NAME);
    } catch (Exception e) {
      cmdName = null;
    }
    return cmdName;
  }

  /**
   * Uses opt lookups only, so a missing cmd or param gives "" rather than null.
   */
  public static String getCmdParam(JSONObject message) {
    String param = "";
    JSONObject cmd = message.optJSONObject(CMD);
    if (cmd != null) {
      param = cmd.optString(PARAM);
    }
    return param;
  }

  /**
   * Returns null when cmd or type is missing; like getCmdNS it expects the body.
   */
  public static String getCmdType(JSONObject message) {
    String type;
    try {
      JSONObject cmd = message.getJSONObject(CMD);
      type = cmd.getString(TYPE);
    } catch (Exception e) {
      type = null;
    }
    return type;
  }

  /**
   * Mutates and returns the same body instance. On failure it returns null; the hello-status
   * object is built before being attached, so a failure in the first three puts leaves the body
   * unchanged.
   */
  public static JSONObject addHelloStatus(JSONObject body, SyncMessages.HelloStatus hs) {
    JSONObject helloStatus = new JSONObject();
    try {
      helloStatus.put(HELLO_ID, hs.id);
      helloStatus.put(HELLO_TYPE, hs.type);
      helloStatus.put(HELLO_VIP, hs.vip);
      body.put(HELLO_STATUS, helloStatus);
    } catch (Exception e) {
      body = null;
    }
    return body;
  }

  /**
   * When the body has no hello status, it returns a default HelloStatus (vip "false", id and type
   * null) rather than null. isValid relies on null meaning only that parsing failed.
   */
  public static SyncMessages.HelloStatus getHelloStatus(JSONObject body) {
    SyncMessages.HelloStatus hs = new SyncMessages.HelloStatus();
    try {
      if (body.has(SyncMessages.HELLO_STATUS)) {
        JSONObject status = body.getJSONObject(SyncMessages.HELLO_STATUS);
        if (status.has(HELLO_ID)) {
          hs.id = status.getString(HELLO_ID);
        }
        if (status.has(SyncMessages.HELLO_TYPE)){
          hs.type = status.getString(SyncMessages.HELLO_TYPE);
        }
        if (status.has(SyncMessages.HELLO_VIP)) {
          hs.vip = status.getString(SyncMessages.HELLO_VIP);
        }
      }
    } catch (Exception e) {
      hs = null;
    }
    return hs;
  }

  public static final String HELLO_ID = "id";
  public static final String HELLO_TYPE = "type";
  public static final String HELLO_VIP = "vip";

  /**
   * Looked up inside the header by getSenderInfo, not in the body.
   */
  public static final String SENDER_INFO = "ssinfo";
}
