/*
 * Discovers network devices over SSDP, and also serves as a general holder whose four shared
 * fields take a different meaning for each constructor. For discovery, openSocket creates a
 * unicast socket and a multicast socket joined to the SSDP group. sendSearch then sends an
 * M-SEARCH from the unicast socket, and receiveUnicast or receiveMulticast each read one datagram
 * and turn it into an SsdpDevice through parseSsdpResponse. The other constructors reuse the same
 * fields for a custom tab intent builder, a license request executor, an extractor output wrapper,
 * cache editors and a response holder. Every method casts the fields to what its own constructor
 * stored, so calling it on an instance built another way fails with a cast exception.
 */
package app.media.dispatch

import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.Z_2
import androidx.media3.common.C
import app.discovery.SsdpDevice
import logging.Logger
import java.io.File
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.MulticastSocket
import java.net.SocketException
import java.util.Collections
import java.util.Scanner
import java.util.TreeMap
import java.util.UUID
import C2.F_2
import C2.G_2
import C2.v
import C2.x_2
import L9.o0_2

class SsdpClient : F_2, R2.q_2 {
    companion object {
        @JvmStatic
        fun parseSsdpResponse(message: String): SsdpDevice? {
            // Headers missing from the message keep the value NONE; a LOCATION of NONE parses to a
            // Uri with no host, so the device IP then ends up null.
            var location: String = "NONE"
            var st: String = "NONE"
            var server: String = "NONE"
            var nts: String = "NONE"
            var usn: String = "NONE"


            // Trimming every character up to a space removes a leading CRLF, so the first scanned
            // line is the start line and not an empty one.
            val scanner = Scanner(message.trim { it <= ' ' })

            // Dissect first line
            if (!scanner.hasNextLine()) {
                return null
            }
            val firstLine = scanner.nextLine()

            if (firstLine.startsWith("M-SEARCH")) {
                //means that the message is not an advertisement message. It's a search message.
                Logger.debug("s", "Received M-SEARCH message - ignoring.")

                return null
            } else if (firstLine.equals("NOTIFY * HTTP/1.1", ignoreCase = true)) {
                Logger.debug("s", "Received multicast NOTIFY")
            }

            //Dissect parameters
            while (scanner.hasNextLine()) {
                val line = scanner.nextLine()

                val colonPos = line.indexOf(':')
                // Lines with no colon, such as blank lines, are skipped.
                if (colonPos < 0) {
                    continue
                }
                // Only the value is trimmed, so a key written as "LOCATION " with a space before
                // the colon matches nothing.
                val key = line.substring(0, colonPos)
                val value = line.substring(colonPos + 1).trim { it <= ' ' }

                // Keys match regardless of case, and a repeated header overwrites the earlier
                // value.
                if (key.equals("LOCATION", ignoreCase = true)) {
                    location = value
                } else if (key.equals("ST", ignoreCase = true) ||
                    key.equals(
                        "NT", ignoreCase = true
                    )
                ) {
                    // ST appears in search replies and NT in NOTIFY announcements; both fill the
                    // same slot, so the last one seen wins.
                    st = value
                } else if (key.equals("NTS", ignoreCase = true)) {
                    nts = value
                } else if (key.equals("SERVER", ignoreCase = true)) {
                    server = value
                } else if (key.equals("USN", ignoreCase = true)) {
                    usn = value
                }
            }

            // The device IP is the host of the LOCATION URL, not the sender address of the
            // datagram.
            val uri = Uri.parse(location)
            val host = uri.host

            Logger.debug("s", "==========SSDP multicast message========")
            Logger.debug("s", "firstLine:$firstLine")
            Logger.debug("s", "location:$location")
            Logger.debug("s", "st:$st")
            Logger.debug("s", "nts:$nts")
            Logger.debug("s", "usn:$usn")
            Logger.debug("s", "server:$server")
            Logger.debug("s", "ip:" + (if (host == null) "null" else "$host"))
            Logger.debug("s", "=======================================")

            // Only these search targets are turned into devices
            if (st.equals("urn:dial-multiscreen-org:service:dial:1") ||
                st.equals("roku:ecp") ||
                st.equals("urn:lge-com:service:webos-second-screen:1") ||
                st.equals("urn:schemas-upnp-org:device:MediaRenderer:1") ||
                st.equals("urn:schemas-sony-com:service:ScalarWebAPI:1")
            ) {
                val device = SsdpDevice()
                device.isDialService = st.equals("urn:dial-multiscreen-org:service:dial:1", ignoreCase = true)
                device.internalIp = host
                device.searchTarget = st
                device.server = server
                device.usn = usn
                device.xmlUrl = location
                // Fields that an SSDP message does not carry are set to UNKNOWN rather than left
                // unset.
                device.serviceXml = "UNKNOWN"
                device.controlUrl = "UNKNOWN"
                device.friendlyName = "UNKNOWN"
                device.serialNumber = "UNKNOWN"
                device.udn = "UNKNOWN"
                device.deviceType = "UNKNOWN"
                device.modelName = "UNKNOWN"
                device.modelNumber = "UNKNOWN"
                device.modelDescription = "UNKNOWN"
                device.manufacturer = "UNKNOWN"

                return device
            } else {
                return null
            }
        }

        /**
         * Builds a map from the entry list, keyed without regard to case; null gives null and an
         * empty list gives the shared empty map. If "Content-Type"=a is followed by
         * "content-type"=b, one key "Content-Type" remains with the value b, because TreeMap keeps
         * the first key and replaces the value.
         */
        private fun toCaseInsensitiveMap(list: List<*>?): Map<*, *>? {
            if (list == null) {
                return null
            }
            if (list.isEmpty()) {
                return Collections.EMPTY_MAP
            }
            val map: MutableMap<String, String> = TreeMap(String.CASE_INSENSITIVE_ORDER)
            @Suppress("UNCHECKED_CAST")
            for (entry in list as List<O4.e_2>) {
                map[entry.a] = entry.b
            }
            return map
        }

        /**
         * Reverses toCaseInsensitiveMap: each map entry becomes an entry object, and keys and
         * values are cast to String.
         */
        private fun toEntryList(map: Map<*, *>?): List<*>? {
            if (map == null) {
                return null
            }
            if (map.isEmpty()) {
                return Collections.EMPTY_LIST
            }
            val list: MutableList<O4.e_2> = ArrayList(map.size)
            for (entry in map.entries) {
                list.add(O4.e_2(entry.key as String, entry.value as String))
            }
            return list
        }
    }

    // Shared slots; what they hold depends on the constructor that built the instance.
    @JvmField
    var socket: Any? = null
    @JvmField
    var multisocket: Any? = null
    @JvmField
    var ip: Any? = null
    @JvmField
    var isMulticast: Boolean = false

    /**
     * Stores the three values and the flag as given, with no checks.
     */
    constructor(flag: Boolean, first: Any?, second: Any?, third: Any?) {
        socket = first
        multisocket = second
        ip = third
        isMulticast = flag
    }

    /**
     * Variant 12 prepares an intent builder for build(), where isMulticast serves as the instant
     * apps flag and ip starts null so ActivityOptions can be created lazily; any other variant
     * gets a lock object and two empty lists.
     */
    constructor(variant: Int, option: Boolean) {
        when (variant) {
            12 -> {
                socket = Intent("android.intent.action.VIEW")
                multisocket = Z_2(29)
                isMulticast = true
            }
            else -> {
                socket = Any()
                multisocket = ArrayList<Any>()
                ip = ArrayList<Any>()
                isMulticast = true
            }
        }
    }

    /**
     * Wraps an extractor output; ip caches, by track id, the wrappers that track() creates for
     * type 3 tracks.
     */
    constructor(output: R2.q_2, factory: o3.l_2) {
        socket = output
        multisocket = factory
        ip = SparseArray<o3.o_2>()
    }

    constructor(handler: O4.k_2) {
        isMulticast = false
        socket = null
        multisocket = null
        ip = handler
    }

    /**
     * Holds a response: the body, the header map, a read-only view of all headers, and the
     * not-modified flag kept in isMulticast.
     */
    constructor(data: ByteArray?, headers: Map<*, *>?, allHeaders: List<*>?, notModified: Boolean) {
        socket = data
        multisocket = headers
        if (allHeaders == null) {
            ip = null
        } else {
            ip = Collections.unmodifiableList(allHeaders)
        }
        isMulticast = notModified
    }

    /**
     * Derives the header map from the header list.
     */
    constructor(data: ByteArray?, notModified: Boolean, allHeaders: List<*>?) :
        this(data, toCaseInsensitiveMap(allHeaders), allHeaders, notModified)

    /**
     * Derives the header list from the map; this form always treats the response as modified.
     */
    constructor(data: ByteArray?, headers: Map<*, *>?) :
        this(data, headers, toEntryList(headers), false)

    /**
     * Editor for the C4 cache with two written-flag slots; isMulticast starts false and means the
     * editor is still open.
     */
    constructor(cache: C4.f_2, entry: C4.b_2) {
        ip = cache
        socket = entry
        multisocket = BooleanArray(2)
    }

    constructor(cache: J5.d_2, entry: J5.c_2) {
        ip = cache
        socket = entry
        // When entry.e is set, no flag array is allocated and getFile skips marking the slot.
        multisocket = if (entry.e) null else BooleanArray(cache.g)
    }

    constructor()

    @Throws(IOException::class)
    fun abort() {
        J5.d_2.a(ip as J5.d_2, this, false)
    }

    @Throws(IOException::class)
    fun openSocket() {
        try {
            // An unbound socket on an ephemeral port sends searches; devices answer to this port,
            // so replies are read from it.
            val unicastSocket = DatagramSocket()
            socket = unicastSocket
            unicastSocket.reuseAddress = true
            // The standard SSDP multicast group.
            ip = InetAddress.getByName("239.255.255.250")
            // Bound to the SSDP port 1900 so it receives NOTIFY announcements sent to the group.
            val multicastSocket = MulticastSocket(1900)
            multisocket = multicastSocket
            multicastSocket.reuseAddress = true
            (multisocket as MulticastSocket).joinGroup(ip as InetAddress)
            (multisocket as MulticastSocket).broadcast = true

            // This marks the sockets as open; the send and receive methods check it and open them
            // lazily on first use.
            isMulticast = true
        } catch (e: IOException) {
            // On failure, any socket already made is closed so port 1900 stays free, and
            // isMulticast stays false so the next call tries again.
            Logger.error("s", "Could not create SSDP client socket. $e")
            (socket as? DatagramSocket)?.close()
            (multisocket as? MulticastSocket)?.close()
            throw e
        }
    }

    /**
     * Fills in the custom tab intent held in socket and pairs it with the start options bundle.
     */
    fun build(): q2.b_2 {
        val intent = socket as Intent
        val hasSession = intent.hasExtra("android.support.customtabs.extra.SESSION")
        // The session key must be present for a custom tab intent, so a null binder is put in when
        // no session was set.
        if (!hasSession) {
            val sessionBundle = Bundle()
            sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null)
            intent.putExtras(sessionBundle)
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", isMulticast)
        intent.putExtras(Bundle())
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        val sdk = Build.VERSION.SDK_INT
        // The first locale of the adjusted default list becomes the Accept-Language header, e.g.
        // "en-US".
        val locales = LocaleList.getAdjustedDefault()
        val languageTag: String? = if (locales.size() > 0) {
            locales.get(0).toLanguageTag()
        } else {
            null
        }
        // A header bundle already on the intent is reused, and an Accept-Language it already holds
        // is left as it is.
        if (!TextUtils.isEmpty(languageTag)) {
            val headers: Bundle? = if (intent.hasExtra("com.android.browser.headers")) {
                intent.getBundleExtra("com.android.browser.headers")
            } else {
                Bundle()
            }
            if (!headers!!.containsKey("Accept-Language")) {
                headers.putString("Accept-Language", languageTag)
                intent.putExtra("com.android.browser.headers", headers)
            }
        }
        // ActivityOptions are made once, on the first build on API 34 or later, and reused on
        // later builds through ip.
        if (sdk >= 34) {
            if (ip == null) {
                ip = ActivityOptions.makeBasic()
            }
            E1.D.l(ip as ActivityOptions)
        }
        if (sdk >= 36) {
            if (ip == null) {
                ip = ActivityOptions.makeBasic()
            }
            val allowBackgroundInteraction =
                !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false)
            F1.d_2.e(ip as ActivityOptions, allowBackgroundInteraction)
        }
        // Below API 34, ip stays null, so no start bundle is passed.
        val options = ip as ActivityOptions?
        val startBundle = options?.toBundle()
        return q2.b_2(intent, startBundle)
    }

    @Throws(IOException::class)
    fun receiveMulticast(): SsdpDevice? {
        var ssdpDeviceInstance: SsdpDevice? = null

        if (!isMulticast) openSocket()

        // Datagrams longer than 4096 bytes are cut to the buffer size, and the extra bytes are
        // lost.
        val bytes = ByteArray(4096)
        val packet = DatagramPacket(bytes, 4096)

        Logger.debug("BelsarioSSDPSocket", "Waiting for multicast SSDP response")
        (multisocket as MulticastSocket).receive(packet)

        Logger.debug("BelsarioSSDPSocket", "Received multicast SSDP response")

        // Only the received length is decoded, using the platform default charset.
        ssdpDeviceInstance = parseSsdpResponse(String(packet.data, 0, packet.length))


        return ssdpDeviceInstance
    }

    override fun endTracks() {
        (socket as R2.q_2).endTracks()
        // Only when some track that is not type 3 was requested does it set i on every cached
        // wrapper.
        if (isMulticast) {
            var index = 0
            while (true) {
                val outputs = ip as SparseArray<*>
                if (index >= outputs.size()) {
                    return
                }
                (outputs.valueAt(index) as o3.o_2).i = true
                index++
            }
        }
    }

    @Throws(G_2::class)
    override fun executeKeyRequest(uuid: UUID, request: v): ByteArray {
        var url: String? = request.b
        // The default license URL held in multisocket is used when isMulticast forces it or when
        // the request carries no URL.
        if (isMulticast || TextUtils.isEmpty(url)) {
            url = multisocket as String?
        }
        if (!TextUtils.isEmpty(url)) {
            val headers = HashMap<String, String>()
            val playReadyUuid = C.PLAYREADY_UUID
            // PlayReady gets text/xml, ClearKey gets application/json, and every other scheme gets
            // application/octet-stream.
            headers["Content-Type"] =
                if (playReadyUuid == uuid) "text/xml"
                else if (C.CLEARKEY_UUID == uuid) "application/json" else "application/octet-stream"
            if (playReadyUuid == uuid) {
                headers["SOAPAction"] = "http://schemas.microsoft.com/DRM/2007/03/protocols/AcquireLicense"
            }
            @Suppress("UNCHECKED_CAST")
            val requestProperties = ip as HashMap<String, String>
            synchronized(requestProperties) {
                headers.putAll(requestProperties)
            }
            return d4.a_2.l((socket as t2.o_2).createDataSource(), url, request.a, headers)
        }
        // With no URL at all, the request fails with an exception built on an empty data spec.
        val emptyHeaders = Collections.emptyMap<String, String>()
        val uri = Uri.EMPTY
        q2.e_2.i(uri, "The uri must be set.")
        val dataSpec = t2.l_2(uri, 0L, 1, null, emptyHeaders, 0L, -1L, null, 0, null)
        val responseHeaders = o0_2.g
        val cause = IllegalStateException("No license URL")
        throw G_2(dataSpec, uri, responseHeaders, 0L, cause)
    }

    @Throws(G_2::class)
    override fun executeProvisionRequest(uuid: UUID, request: x_2): ByteArray {
        // The request data, after conversion by q2.D.p, is appended as the signedRequest query
        // parameter and sent with no body.
        val url = "${request.b}&signedRequest=${q2.D.p(request.a)}"
        return d4.a_2.l((socket as t2.o_2).createDataSource(), url, null, Collections.emptyMap<String, String>())
    }

    /**
     * Completes the C4 cache editor; isMulticast marks it closed, so a second call throws.
     */
    fun complete(success: Boolean) {
        val cache = ip as C4.f_2
        synchronized(cache) {
            if (isMulticast) {
                throw IllegalStateException("editor is closed")
            }
            // The result is passed to the cache only if this editor is still the current one for
            // the entry; it is marked closed in either case.
            if ((socket as C4.b_2).g == this) {
                C4.f_2.a(cache, this, success)
            }
            isMulticast = true
        }
    }

    @Throws(IOException::class)
    fun receiveUnicast(): SsdpDevice? {
        var ssdpDeviceInstance: SsdpDevice? = null

        if (!isMulticast) openSocket()

        val bytes = ByteArray(4096)
        val packet = DatagramPacket(bytes, 4096)

        Logger.debug("BelsarioSSDPSocket", "Waiting for unicast SSDP response")
        (socket as DatagramSocket).receive(packet)

        Logger.debug("BelsarioSSDPSocket", "Received unicast SSDP response")

        ssdpDeviceInstance = parseSsdpResponse(String(packet.data, 0, packet.length))

        return ssdpDeviceInstance
    }

    @Throws(IOException::class)
    fun sendSearch(st: String) {
        if (!isMulticast) openSocket()
        try {
            // MX 3 lets devices spread their replies over up to three seconds; the blank line ends
            // the request.
            val form = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 3\r\nST: " +
                st + "\r\n\r\n"
            Logger.debug("s", "Sending search message =$form")
            val bytes = form.toByteArray()

            // The search goes to the multicast group from the unicast socket, so replies come back
            // to receiveUnicast.
            val packet = DatagramPacket(bytes, bytes.size, ip as InetAddress, 1900)


            (socket as DatagramSocket).send(packet)
        } catch (e: IOException) {
            Logger.error("s", "Could not send SSDP request $e")
            throw e
        }
    }

    fun file(index: Int): ve.A_2 {
        val cache = ip as C4.f_2
        val path: ve.A_2
        synchronized(cache) {
            if (isMulticast) {
                throw IllegalStateException("editor is closed")
            }
            (multisocket as BooleanArray)[index] = true
            val candidate = (socket as C4.b_2).d.get(index)
            val fileSystem = cache.p
            val target = candidate as ve.A_2
            // Make sure the file exists before it is handed out
            if (!fileSystem.f(target)) {
                N4.e_2.a(fileSystem.A(target))
            }
            path = candidate
        }
        return path
    }

    /**
     * Only the entry's current editor may take the file; it marks slot 0 as written and creates
     * the cache directory if needed.
     */
    fun getFile(): File {
        val file: File
        synchronized(ip as J5.d_2) {
            val entry = socket as J5.c_2
            if (entry.f !== this) {
                throw IllegalStateException()
            }
            if (!entry.e) {
                (multisocket as BooleanArray)[0] = true
            }
            file = entry.d[0]
            if (!(ip as J5.d_2).a.exists()) {
                (ip as J5.d_2).a.mkdirs()
            }
        }
        return file
    }

    // Returns 0 for unchanged, 1 for newly observed and 2 for no longer observed entries, or null when nothing changed.
    fun syncStates(): IntArray? {
        synchronized(this) {
            if (isMulticast) {
                // isMulticast works as a pending flag here: states are rebuilt only when it is
                // set, and it is cleared afterwards.
                val counts = socket as LongArray
                var index = 0
                for (count in counts) {
                    val next = index + 1
                    var state = 1
                    val observed = count > 0L
                    val previous = multisocket as BooleanArray
                    // With counts [3, 0] and previous flags [false, true], the states become [1,
                    // 2]; calling again with the same counts gives [0, 0].
                    if (observed != previous[index]) {
                        val states = ip as IntArray
                        if (!observed) {
                            state = 2
                        }
                        states[index] = state
                    } else {
                        (ip as IntArray)[index] = 0
                    }
                    previous[index] = observed
                    index = next
                }
                isMulticast = false
                // A copy is returned, so callers cannot change the array that is reused between
                // calls.
                return (ip as IntArray).clone()
            }
        }
        return null
    }

    /**
     * Posts one task when work is pending and clears the flag, so repeated calls post nothing
     * until the flag is set again.
     */
    fun dispatchPending() {
        if (!isMulticast) {
            return
        }
        val task = l0.a_2(this, 6)
        (ip as q2.A_2).c(task)
        isMulticast = false
    }

    override fun seekMap(seekMap: R2.C_2) {
        (socket as R2.q_2).seekMap(seekMap)
    }

    /**
     * Tracks that are not type 3 pass straight through and set isMulticast, which endTracks
     * checks; a type 3 track is wrapped once per id and the same wrapper is returned on later
     * calls.
     */
    override fun track(id: Int, type: Int): R2.I_2 {
        val output = socket as R2.q_2
        if (type != 3) {
            isMulticast = true
            return output.track(id, type)
        }
        @Suppress("UNCHECKED_CAST")
        val outputs = ip as SparseArray<o3.o_2>
        val existing = outputs.get(id)
        if (existing != null) {
            return existing
        }
        val created = o3.o_2(output.track(id, type), multisocket as o3.l_2)
        outputs.put(id, created)
        return created
    }
}
