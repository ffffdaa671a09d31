/*
 * Shared state and control for an SSDP scan run by ScanWorker loops: the socket wrapper, one
 * running flag per loop, the search targets and the futures of the three tasks. handleResponse
 * turns each received device with a description URL into an asynchronous fetch of that URL.
 * stopScan ends a scan by clearing the flags, cancelling the tasks and closing the sockets.
 */
package app.discovery;

import app.logging.Logger2;
import app.media.dispatch.SsdpClient;
import app.request.RequestBuilder;
import app.ssdp.ResultCallback2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;

public final class SsdpScanner {

    public SsdpClient sockets;
    public boolean scanning;
    public boolean multicastRunning;
    public boolean unicastRunning;
    public ArrayList<String> searchTargets;
    public CopyOnWriteArraySet responseListeners;
    public long scanStartMs;
    public Future multicastTask;
    public Future unicastTask;
    public Future sendTask;

    public final void handleResponse(SsdpDevice result) {
        // "NONE" marks a response with no description URL, so it is only logged. xmlUrl must not
        // be null.
        if (result.xmlUrl.equalsIgnoreCase("NONE")) {
            Logger2.verbose("SSDPPerformance", "Service URL is NONE " + result.toString());
        } else {
            long responseTimestamp = System.currentTimeMillis();
            Logger2.verbose("SSDPPerformance", "---------- REQUEST Instance dump----------");
            Logger2.verbose("SSDPPerformance", "Timestamp = " + responseTimestamp);
            Logger2.verbose("SSDPPerformance", result.toString());
            Logger2.verbose("SSDPPerformance", "---------- REQUEST Instance dump----------");
            String xmlUri = result.xmlUrl;
            // The fetch carries the device and its description URL and allows two retries. Its
            // result goes to a callback built with this scanner and the same device.
            ResultCallback2 cb = new ResultCallback2(4, this, result, false);
            RequestBuilder builder = new RequestBuilder();
            builder.device = result;
            builder.url = xmlUri;
            builder.mode = 2;
            builder.retries = 2;
            builder.submit(cb, true);
        }
    }

    public final void stopScan() {
        Logger2.debug("q", "Stopping scan");
        // Flags are cleared first so each loop stops at its next check. cancel(true) then
        // interrupts tasks that are sleeping or blocked.
        scanning = false;
        multicastRunning = false;
        unicastRunning = false;
        Future task;
        if ((task = multicastTask) != null) {
            task.cancel(true);
        }

        if ((task = unicastTask) != null) {
            task.cancel(true);
        }

        if ((task = sendTask) != null) {
            task.cancel(true);
        }

        if (sockets != null) {
            DatagramSocket socket = (DatagramSocket) sockets.socket;
            // The multicast socket is handled only when the plain socket is non-null.
            if (socket != null) {
                socket.close();
                MulticastSocket multicast = (MulticastSocket) sockets.extra;
                if (multicast != null) {
                    try {
                        // The group is left before the socket is closed. A failure to leave is
                        // logged, and the socket is closed anyway.
                        multicast.leaveGroup((InetAddress) sockets.group);
                    } catch (IOException e) {
                        Logger2.warn("s", "IOException " + e.toString());
                    }

                    ((MulticastSocket) sockets.extra).close();
                }
            }

            // Nulling makes a second stopScan skip the closing. A new wrapper must be set before
            // workers run again, because they read sockets directly.
            sockets = null;
        }

    }
}
