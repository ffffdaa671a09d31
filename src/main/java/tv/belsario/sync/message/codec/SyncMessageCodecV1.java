/*
 * Converts sync messages to and from the two-part JSON wire form {"h": header, "b": body} at
 * protocol version 1. encode builds the body from the command plus either hello status or video
 * info, depending on the message's class, and builds the header from the message header and this
 * device's identity. decode reads the header, then dispatches the body on the command name to a
 * per-command decoder. Each decoder fills a new message object through shared helpers for command,
 * video status and ad status fields. Absent keys are skipped so objects keep their defaults, while
 * present keys of the wrong type raise JSONException.
 */
package tv.belsario.sync.message.codec;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.controller.IDUtils;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.ISyncAdStatus;
import tv.belsario.sync.message.ISyncVideoStatus;
import tv.belsario.sync.message.OllehMessage;
import tv.belsario.sync.message.SenderTestGetVideoInfoMessage;
import tv.belsario.sync.message.StartMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.SyncMessageHeader;
import tv.belsario.sync.message.SyncTextTrackStatus;
import tv.belsario.sync.message.VideoInfoMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.JSONUtils;
import tv.belsario.utils.Logger;

public class SyncMessageCodecV1 implements ISyncMessageCodec {

    public static final String LOG_TAG = "SyncMessageCodecV1";

    private static SyncMessageCodecV1 instance = null;

    /**
     * Created lazily on the first call and reused afterwards; SyncCodecFactory hands out this same
     * instance for every numeric version.
     */
    public static SyncMessageCodecV1 getInstance() {
        if (instance == null) {
            instance = new SyncMessageCodecV1();
        }
        return instance;
    }

    @Override
    public JSONObject encode(SyncMessage message) throws JSONException {

        JSONObject body = new JSONObject();
        // Every encoded body carries vers 1, which the receiving factory needs as a number in
        // order to pick a codec.
        body.put("vers", 1);
        body.put("cmd", encodeCommand(message));
        
        if (message instanceof HelloMessage) {
            JSONObject hstatus = new JSONObject();
            hstatus.put("id", ((HelloMessage) message).getSenderID());
            hstatus.put("type", ((HelloMessage) message).getSenderType());
            // vip is sent as the string "true" or "false"; on decode, org.json's getBoolean
            // accepts that string form as well as a real boolean.
            hstatus.put("vip", String.valueOf(((HelloMessage) message).isVideoInProgress()));
            body.put("hstatus", hstatus);

        } else if (message instanceof VideoInfoMessage) {
            // Because of the else-if, a message matching HelloMessage never gets vinfo, whatever
            // other types it also has.
            JSONObject vinfo = new JSONObject();
            vinfo.put("id", ((VideoInfoMessage) message).getGUID());
            vinfo.put("url", ((VideoInfoMessage) message).getVideoURL());
            vinfo.put("islive", ((VideoInfoMessage) message).isLive());
            body.put("vinfo", vinfo);

            // Extended metadata goes out only for start and test-get-video-info messages, and only
            // when they are also VideoInfoMessage instances, since this check sits inside that
            // branch.
            if (shouldIncludeExtendedInfo(message)) {
                JSONObject vinfoext = new JSONObject();
                // org.json's put removes the key when given null, so any getter below that returns
                // null leaves its key out of vinfoext.
                vinfoext.put("title", ((VideoInfoMessage) message).getTitle());
                vinfoext.put("desc", ((VideoInfoMessage) message).getVideoDescription());
                vinfoext.put("imgurl", ((VideoInfoMessage) message).getImageURL());
                vinfoext.put("cuepoints", JSONUtils.toJSONArray(((VideoInfoMessage) message).getCuepoints()));
                vinfoext.put("custommetadata", ((VideoInfoMessage) message).getCustomMetadata());
                vinfoext.put("protocoltype", ((VideoInfoMessage)message).getProtocolType());
                vinfoext.put("drmtype", ((VideoInfoMessage)message).getDrmType());
                vinfoext.put("drmlicenseurl", ((VideoInfoMessage)message).getDrmLicenseURL());
                vinfoext.put("drmcustomdata", ((VideoInfoMessage)message).getDrmCustomData());
                vinfoext.put("customstreaminfo", ((VideoInfoMessage)message).getCustomStreamInfo());
                body.put("vinfoext", vinfoext);
            }
        }

        // This check is outside the hello/video-info chain, so the error is added whichever branch
        // above ran.
        if (message instanceof SenderTestGetVideoInfoMessage) {
            if (((SenderTestGetVideoInfoMessage) message).error != null) {
                body.put("error", ((SenderTestGetVideoInfoMessage) message).encodeError());
            }
        }

        // id, ss and tx are copied from the message header, while nm, ty and st describe this
        // device through IDUtils; decodeHeader reads back only id, tx, ss and ty.
        JSONObject header = new JSONObject();
        header.put("id", message.getHeader().senderID);
        header.put("nm", IDUtils.getMyDeviceName()); // Display name
        header.put("ss", message.getHeader().ss); // Sender device screen
                                                  // size.
        header.put("tx", message.getHeader().tx); // Transaction ID.
        header.put("ty", IDUtils.getMySenderType()); // Sender type.
        header.put("st", IDUtils.getMySenderSubType()); // Sender sub type
        
        JSONObject encodedMessage = new JSONObject();
        encodedMessage.put("h", header);
        encodedMessage.put("b", body);

        Logger.d(LOG_TAG, "encode msg: " + encodedMessage.toString());
        
        return encodedMessage;
    }

    private boolean shouldIncludeExtendedInfo(SyncMessage message) {
        return message instanceof StartMessage || message instanceof SenderTestGetVideoInfoMessage;
    }

    private JSONObject encodeCommand(SyncMessage command) throws JSONException {

        JSONObject encodedCommand = new JSONObject();
        encodedCommand.put("type", command.getType());
        encodedCommand.put("ns", command.getNamespace());
        encodedCommand.put("name", command.getName());
        // The param key is omitted only for the literal "NONE"; any other value, including an
        // empty string, is sent.
        if (!"NONE".equals(command.getParam())) {
            encodedCommand.put("param", command.getParam());
        }
        return encodedCommand;
    }

    @Override
    public SyncMessage decode(JSONObject message) throws JSONException {

        // Both start as null: a message without "b" decodes to null, and one without "h" gets a
        // null header.
        SyncMessage syncMessage = null;
        SyncMessageHeader header = null;

        if (message.has("h")) {
            header = decodeHeader(message.getJSONObject("h"));
        }
        if (message.has("b")) {
            syncMessage = decodeBody(message.getJSONObject("b"));
        }
        // The header is attached only after the body produced a message, so for a command whose
        // decoder returns null the parsed header is discarded.
        if (syncMessage != null) {
            syncMessage.setHeader(header);
        }
        
        Logger.d(LOG_TAG, "decode msg: " + (syncMessage != null ? syncMessage.toString() : "null"));

        return syncMessage;
    }
    
    private SyncMessageHeader decodeHeader(JSONObject messageHeader) throws JSONException {

        SyncMessageHeader header = new SyncMessageHeader();

        /*
         * V1 headers attributes
         * 
         * -------------------------------------------------------------- Full
         * Attr Short Attr Description senderID id Device ID for originating
         * device senderType ty Device type for originating device tx tx
         * Transaction ID. ss ss Sender's screen size in the format, width:
         * height. nm Display name. st The device subtype (ex. phone, tablet,
         * stb, tv)
         */
        if (messageHeader.has("id")) {
            header.senderID = messageHeader.getString("id");
        }
        if (messageHeader.has("tx")) {
            header.tx = messageHeader.getInt("tx");
        }
        if (messageHeader.has("ss")) {
            header.ss = messageHeader.getString("ss");
        }
        if (messageHeader.has("ty")) {
            header.ty = messageHeader.getString("ty");
        }

        return header;
    }

    private SyncMessage decodeBody(JSONObject body) throws JSONException {

        // Logs and returns null only when cmd or its name is missing; a known name whose decoder
        // returns null yields null without this log.
        if (body.has("cmd")) {
            JSONObject command = body.getJSONObject("cmd");
            if (command.has("name")) {
                String commandName = command.getString("name");
                switch (commandName) {
                case "olleh":
                    return decodeOlleh(body);
                // These command names, from launch_applet through ccavailable, map to decoders
                // that return null, so decode returns null for them.
                case "launch_applet":
                    return decodeAppletLaunch(body);
                case "start_video":
                    return decodeVideoStart(body);
                case "status":
                    return decodeVideoStatusBody(body);
                case "play":
                    return decodeVideoPlay(body);
                case "pause":
                    return decodeVideoPause(body);
                case "seek":
                    return decodeVideoSeek(body);
                case "stop":
                    return decodeVideoStop(body);
                case "exit":
                    return decodeVideoExit(body);
                case "mute":
                    return decodeVideoMute(body);
                case "unmute":
                    return decodeVideoUnMute(body);
                case "vol_up":
                    return decodeVideoVolumeUp(body);
                case "vol_down":
                    return decodeVideoVolumeDown(body);
                case "ccavailable":
                    return decodeVideoCC(body);
                case "test_get_video_info":
                	return decodeTestGetVideoInfo(body);
                case "hello":
                default:
                    // unknown commands are treated as hello
                    return decodeHello(body);
                }
            }
        }

        Logger.e(LOG_TAG, String.format("Cannot decode SYNC command %s", body != null ? body.toString() : "NULL"));

        return null;
    }
    
    /**
     * Reads sender fields from hstatus; video status and the live flag are read only when vip is
     * present and true.
     */
    private SyncMessage decodeHello(JSONObject body) throws JSONException {

        HelloMessage cmd = new HelloMessage();

        if (body.has("cmd")) {
            decodeSyncCommand(cmd, body.getJSONObject("cmd"));
        }
        if (body.has("hstatus")) {
            JSONObject hstatus = body.getJSONObject("hstatus");
            if (hstatus.has("id")) {
                cmd.setSenderID(hstatus.getString("id"));
            }
            if (hstatus.has("type")) {
                cmd.setSenderType(hstatus.getString("type"));
            }
            if (hstatus.has("vip")) {
                boolean vip = hstatus.getBoolean("vip");
                cmd.setVideoInProgress(vip);
                if (vip && body.has("vstatus")) {
                    // decode the embedded video status
                	// HelloMessage extends video status
                    decodeVideoStatus(cmd, body.getJSONObject("vstatus"));
                }
                
                // This runs after decodeVideoStatus, so when vstatus says islive false and vinfo
                // says true, the message ends up live; decodeVideoStatusBody applies the two in
                // the reverse order.
                if (vip && body.has("vinfo")) {
                	// Read is live from vinfo, if it exists
                	// HelloMessage extends video status
                	JSONObject vinfo = body.getJSONObject("vinfo");
                	if (vinfo.has("islive")) {
                		cmd.setIsLive(vinfo.getBoolean("islive"));
                	}
                }
            }
        }

        return cmd;
    }
    
    /**
     * Matches decodeHello except that vinfo is never read, so the live flag can only come from
     * vstatus.
     */
    private SyncMessage decodeOlleh(JSONObject body) throws JSONException {

        OllehMessage cmd = new OllehMessage();

        if (body.has("cmd")) {
            decodeSyncCommand(cmd, body.getJSONObject("cmd"));
        }
        if (body.has("hstatus")) {
            JSONObject hstatus = body.getJSONObject("hstatus");
            if (hstatus.has("id")) {
                cmd.setSenderID(hstatus.getString("id"));
            }
            if (hstatus.has("type")) {
                cmd.setSenderType(hstatus.getString("type"));
            }
            if (hstatus.has("vip")) {
                boolean vip = hstatus.getBoolean("vip");
                cmd.setVideoInProgress(vip);
                if (vip && body.has("vstatus")) {
                    // decode the embedded video status
                    decodeVideoStatus(cmd, body.getJSONObject("vstatus"));
                }
            }
        }

        return cmd;
    }

    private SyncMessage decodeAppletLaunch(JSONObject body) {
        return null;
    }
    
    private SyncMessage decodeVideoStart(JSONObject body) {
        return null;
    }

    /**
     * vinfo's islive is set first and vstatus may override it, so vinfo true with vstatus false
     * gives a message that is not live.
     */
    private SyncMessage decodeVideoStatusBody(JSONObject body) throws JSONException {

        VideoStatusMessage cmd = new VideoStatusMessage();

        if (body.has("cmd")) {
            decodeSyncCommand(cmd, body.getJSONObject("cmd"));
        }
        if (body.has("vinfo")) {
            JSONObject vinfo = body.getJSONObject("vinfo");
            if (vinfo.has("islive")) {
            	cmd.setIsLive(vinfo.getBoolean("islive"));
            }
        }
        if (body.has("vstatus")) {
            decodeVideoStatus(cmd, body.getJSONObject("vstatus"));
        }

        // hasAd is true exactly when the body has an "adstatus" key; if that key holds JSON null
        // or a non-object, getJSONObject throws and the whole decode fails.
        cmd.setHasAd(body.has("adstatus"));
        if (cmd.hasAd()) {
            JSONObject adStatus = body.getJSONObject("adstatus");
            decodeAdStatus(cmd, adStatus);
        }

        return cmd;
    }

    private SyncMessage decodeVideoPlay(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoPause(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoSeek(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoStop(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoExit(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoMute(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoUnMute(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoVolumeUp(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoVolumeDown(JSONObject body) {
        return null;
    }

    private SyncMessage decodeVideoCC(JSONObject body) {
        return null;
    }
    
    private SyncMessage decodeTestGetVideoInfo(JSONObject body) throws JSONException {
    	
    	SenderTestGetVideoInfoMessage message = new SenderTestGetVideoInfoMessage();
    	
    	// optJSONObject returns null for a missing or non-object cmd, so this decoder skips a
    	// malformed cmd that the other decoders would reject with JSONException.
    	JSONObject cmd = body.optJSONObject("cmd");
    	if (cmd != null) {
    		decodeSyncCommand(message, cmd);
    	}

    	return message;
    }
    
    /**
     * Shared by all body decoders; each key sets its field only when present, and "st" becomes the
     * command status, which encodeCommand does not write back.
     */
    private void decodeSyncCommand(SyncMessage command, JSONObject cmd) throws JSONException {

        // decode the sync command
        if (cmd.has("type")) {
            command.setType(cmd.getString("type"));
        }
        if (cmd.has("ns")) {
            command.setNamespace(cmd.getString("ns"));
        }
        if (cmd.has("name")) {
            command.setName(cmd.getString("name"));
        }
        if (cmd.has("param")) {
            command.setParam(cmd.getString("param"));
        }
        if (cmd.has("st")) {
            command.setStatus(cmd.getString("st"));
        }
    }

    private void decodeVideoStatus(ISyncVideoStatus command, JSONObject vstatus) throws JSONException {
        // decode the video status
        if (vstatus.has("id")) {
            command.setGUID(vstatus.getString("id"));
        }
        if (vstatus.has("st")) {
            command.setVideoStatus(vstatus.getString("st"));
        }
        if (vstatus.has("du")) {
            command.setVideoDuration(vstatus.getLong("du"));
        }
        if (vstatus.has("po")) {
            command.setVideoPosition(vstatus.getLong("po"));
        }
        // A JSON null vol is skipped, leaving the receiver's current volume, which is 100 by
        // default on VideoStatusMessage.
        if (vstatus.has("vol") && !vstatus.isNull("vol")) {
            command.setVolumeLevel(vstatus.getInt("vol"));
        }
        
        if (vstatus.has("tr")) {
        	// optJSONObject yields null when "tr" is present but not an object, and that null is
        	// what the SyncTextTrackStatus constructor then receives.
        	command.setClosedCaptions(new SyncTextTrackStatus(vstatus.optJSONObject("tr")));
        }
        
        if (vstatus.has("caps")) {
        	command.setCapabilities(vstatus.getInt("caps"));
        }

        if (vstatus.has("islive")) {
            command.setIsLive(vstatus.getBoolean("islive"));
        }
    }

    /**
     * Sets only the ad fields present in adstatus; without "qu" the quartile keeps its prior
     * value, which is -1 by default on VideoStatusMessage.
     */
    private void decodeAdStatus(ISyncAdStatus command, JSONObject adStatus) throws JSONException {
        // decode the ad status
        if (adStatus.has("id")) {
            command.setAdID(adStatus.getString("id"));
        }
        if (adStatus.has("st")) {
            command.setAdStatus(adStatus.getString("st"));
        }
        if (adStatus.has("du")) {
            command.setAdDuration(adStatus.getLong("du"));
        }
        if (adStatus.has("po")) {
            command.setAdPosition(adStatus.getLong("po"));
        }
        if (adStatus.has("qu")) {
            command.setAdQuartile(adStatus.getInt("qu"));
        }
    }

}
