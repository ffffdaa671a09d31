/*
 * Builds ChannelSpec objects from JSON. parseChannel reads "type", maps it case-insensitively to
 * one of six known names or "unknown", and parses the nested "options" object with parseOptions.
 * parseOptions copies every key, but a key equal to "channels" in any case must hold an array of
 * channel objects, each parsed by parseChannel, so channels can nest. JSON errors are swallowed
 * rather than thrown.
 */
package app.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelSpec
{

    public String channelType;
    public ConcurrentHashMap options;
    public String label;

    public ChannelSpec()
    {
    }

    public static ConcurrentHashMap parseOptions(JSONObject jsonobject)
    {
        ConcurrentHashMap concurrenthashmap = new ConcurrentHashMap();
        Iterator iterator = jsonobject.keys();
        do
        {
            boolean flag = iterator.hasNext();
            if (!flag)
            {
                break;
            }
            String s = (String)iterator.next();
            try
            {
                // The list is stored under the key as spelled in the input, so "Channels" stays
                // "Channels". If the value is not an array, getJSONArray throws and the outer
                // catch drops the key entirely.
                if (s.equalsIgnoreCase("channels"))
                {
                    JSONArray jsonarray = jsonobject.getJSONArray(s);
                    ArrayList arraylist = new ArrayList();
                    // The list ends at the first entry that cannot be read.
                    try
                    {
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                            arraylist.add(parseChannel(jsonobject1));
                        }

                    }
                    catch (JSONException jsonexception) { }
                    concurrenthashmap.put(s, arraylist);
                } else
                {
                    Object obj = jsonobject.get(s);
                    concurrenthashmap.put(s, obj);
                }
            }
            catch (JSONException jsonexception1) { }
        } while (true);
        return concurrenthashmap;
    }

    /**
     * The label always stays empty. If "type" is missing, channelType stays "unknown" and options
     * stays null; if only "options" is missing or not an object, the type is kept but options is
     * null. For example {"type":"PubNub"} gives channelType "pubnub" and options null.
     */
    public static ChannelSpec parseChannel(JSONObject jsonobject)
    {
        ChannelSpec channelspec = new ChannelSpec();
        String s1 = "unknown";
        channelspec.channelType = "unknown";
        channelspec.label = "";
        try
        {
            String s = jsonobject.getString("type");
            if ("pubnub".equalsIgnoreCase(s))
            {
                s1 = "pubnub";
            } else
            if ("sender_test".equalsIgnoreCase(s))
            {
                s1 = "sender_test";
            } else
            if ("google_cast".equalsIgnoreCase(s))
            {
                s1 = "google_cast";
            } else
            if ("dual_preferred".equalsIgnoreCase(s))
            {
                s1 = "dual_preferred";
            } else
            if ("dual_redundant".equalsIgnoreCase(s))
            {
                s1 = "dual_redundant";
            } else
            if ("local".equalsIgnoreCase(s))
            {
                s1 = "local";
            }
            channelspec.channelType = s1;
            channelspec.options = parseOptions(jsonobject.getJSONObject("options"));
        }
        catch (JSONException jsonexception) { }
        return channelspec;
    }
}
