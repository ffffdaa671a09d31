/*
 * Runnable whose task id selects one of three loops over a shared SsdpScanner: 0 receives
 * multicast responses, 1 sends search rounds, and any other id receives unicast responses. Each
 * loop sets its own scanner flag on entry, runs until stopScan clears the flag or an exception
 * ends it, and clears the flag on exit. Both receive loops hand non-null devices to
 * handleResponse, which starts the description fetch.
 */
package app.discovery;

import app.logging.Logger2;

import java.io.IOException;

public final class ScanWorker implements Runnable {

    public final SsdpScanner scanner;
    public final int task;

    public ScanWorker(SsdpScanner scanner, int taskId) {
        this.task = taskId;
        this.scanner = scanner;
    }

    @Override
    public final void run() {
        switch (this.task) {
            case 0: {
                // ReceiveMulticastTask
                scanner.multicastRunning = true;
                while (scanner.multicastRunning) {
                    try {
                        SsdpDevice result = scanner.sockets.receiveMulticast();
                        if (result != null) {
                            // scanStartMs is reset by the send loop each round, so this time is
                            // measured from the latest round.
                            Logger2.verbose("q", "SSDP multicast response time=" + Long.toString(System.currentTimeMillis() - scanner.scanStartMs) + " for URL=" + result.xmlUrl);
                            scanner.handleResponse(result);
                        }
                    } catch (IOException e) {
                        Logger2.error("q", "MulticastRecvSSDPTask IOException");
                        // Any I/O failure ends the loop for good; it is not retried.
                        break;
                    }
                }
                scanner.multicastRunning = false;
                return;
            }
            case 1: {
                // SendSSDPTask
                scanner.scanning = true;
                int round = 0;
                while (scanner.scanning) {
                    ++round;
                    try {
                        Logger2.debug("q", "----------------------------------");
                        Logger2.debug("q", "SSDP Scan Round = " + round);
                        Logger2.debug("q", "----------------------------------");

                        scanner.scanStartMs = System.currentTimeMillis();
                        // One search request per configured target, each round.
                        for (String scanType : scanner.searchTargets) {
                            scanner.sockets.sendSearch(scanType);
                        }

                        // Rounds are 2 seconds apart. Because stopScan cancels with interruption,
                        // an interrupted sleep ends the loop.
                        Thread.sleep(2000L);
                    } catch (InterruptedException ignored) {
                        Logger2.error("q", "SendSSDPTask sleep failed");
                        break;
                    } catch (IOException e) {
                        Logger2.error("q", "SendSSDPTask IOException");
                        break;
                    }
                }
                // Cleared on every exit path, including errors, so scanning shows whether sends
                // are still running.
                scanner.scanning = false;
                return;
            }
            default: {
                // ReceiveUnicastTask
                scanner.unicastRunning = true;
                while (scanner.unicastRunning) {
                    try {
                        SsdpDevice result = scanner.sockets.receiveUnicast();
                        if (result != null) {
                            Logger2.verbose("q", "SSDP unicast response time=" + Long.toString(System.currentTimeMillis() - scanner.scanStartMs) + " for URL=" + result.xmlUrl);
                            // Unicast results are passed on as a copy, which leaves dialService
                            // false. Multicast results are passed on as they are.
                            scanner.handleResponse(new SsdpDevice(result));
                        }
                    } catch (IOException e) {
                        Logger2.error("q", "UnicastRecvSSDPTask IOException");
                        break;
                    }
                }
                scanner.unicastRunning = false;
                return;
            }
        }
    }

}
