// Stand-in for PubNub Access Manager's grant tokens, for tests and the start command; not the real
// token format. The backend stand-in issues them (as a backend grants with its keyset's secret key)
// and the PubNub stand-in checks them: a signed list of channel patterns, write access, expiry.
package stubs.pubnub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Grants {
    /** The chat keyset's secret key, which only the backend and PubNub hold. */
    private static final byte[] SECRET_KEY = "sec-c-chat-stand-in".getBytes(StandardCharsets.UTF_8);

    private Grants() {}

    /**
     * A token for [userId] on the channels matching [channelPatterns] (regular expressions): read
     * access, and write access (publish, message actions) when [write] is set, until [expires].
     */
    public static String issue(String userId, List<String> channelPatterns, boolean write, int serial, Instant expires) {
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", userId);
        claims.add("channels", new Gson().toJsonTree(channelPatterns));
        claims.addProperty("write", write);
        claims.addProperty("serial", serial);
        claims.addProperty("exp", expires.getEpochSecond());
        String payload = b64(claims.toString().getBytes(StandardCharsets.UTF_8));
        return "pn-grant." + payload + "." + b64(sign(payload));
    }

    /** Whether [token] is one of ours, unexpired, and grants [channel] (and write access when [write]). */
    static boolean allows(String token, String channel, boolean write, Instant now) {
        if (token == null) return false;
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3 || !parts[0].equals("pn-grant")) return false;
        try {
            if (!MessageDigest.isEqual(sign(parts[1]), Base64.getUrlDecoder().decode(parts[2]))) return false;
            JsonObject claims = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.get("exp").getAsLong() < now.getEpochSecond()) return false;
            if (write && !claims.get("write").getAsBoolean()) return false;
            for (JsonElement pattern : claims.getAsJsonArray("channels")) {
                if (channel.matches(pattern.getAsString())) return true;
            }
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static byte[] sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA256"));
            return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
