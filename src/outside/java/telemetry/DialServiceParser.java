/*
 * Handles the HTTP response for an SSDP device's description. parseStream runs the body through a
 * SAX handler, and onSuccess then checks whether the device is a usable DIAL service, copies its
 * Application-URL header into the device's controlUrl and hands the device to the callback.
 * onFailure logs the error and reports COMMAND_FAILED. The fields are typed Object so the two
 * constructors can store different kinds of value, and the response methods cast them to the types
 * the first constructor takes.
 */
package telemetry;

import app.discovery.DeviceXmlHandler;
import app.discovery.SsdpDevice;

import callbacks.ResultCallback2;

import app.ui.components.ResponseHandler;
import http.ResponseHeader;

import datadog.logging.DatadogLogHandler;

import dial.DialService;

import logging.Logger2;

import text.StringUtil;

import results.ErrorResult;

import config.Options;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

public final class DialServiceParser implements ResponseHandler {

    public final Object callback;
    public final Object saxHandler;
    public final Object serviceInstance;
    public final long startNanos;

    public DialServiceParser(DialService serviceInstance, DeviceXmlHandler saxHandler, long startNanos, ResultCallback2 callback) {
        this.serviceInstance = serviceInstance;
        this.startNanos = startNanos;
        this.callback = callback;
        this.saxHandler = saxHandler;
    }

    @Override
    public byte[] parseStream(InputStream inputStream, int i2) throws IOException {
        // A null stream skips parsing. The method returns null either way, since the parsed result
        // is built up in the SAX handler.
        if (inputStream != null) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                try {
                    // Turning off external general and parameter entities keeps the parser from
                    // loading outside resources named in the document.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // The parser keeps its defaults where it does not support these features.
                }
                factory.newSAXParser().parse(inputStream, (DeviceXmlHandler) this.saxHandler);
            } catch (Exception e2) {
                // Any failure in creating the parser or parsing reaches the caller as an
                // IOException.
                throw new IOException("SAX XML parser exception", e2);
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int i2, ResponseHeader[] responseHeaderArr, byte[] bArr) {
        System.currentTimeMillis();
        DialService dialService = (DialService) this.serviceInstance;
        boolean isDialService = dialService.device.searchTarget.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1");
        SsdpDevice ssdpDevice = dialService.device;
        ResultCallback2 resultCallback2 = (ResultCallback2) this.callback;
        // A DIAL device whose manufacturer and model name are both UNKNOWN, ignoring case, is
        // reported as a failure and never reaches onSuccess.
        if (isDialService && ssdpDevice.manufacturer.equalsIgnoreCase("UNKNOWN") && ssdpDevice.modelName.equalsIgnoreCase("UNKNOWN")) {
            resultCallback2.onFailure(new ErrorResult("COMMAND_FAILED", "Incomplete DIAL service"));
            return;
        }
        if (ssdpDevice.searchTarget.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1")) {
            if (responseHeaderArr != null) {
                for (ResponseHeader responseHeader : responseHeaderArr) {
                    // Header names match case-insensitively. If several Application-URL headers
                    // arrive, the last one wins, and a header with no values sets controlUrl to an
                    // empty string.
                    if (responseHeader.name.equalsIgnoreCase("Application-URL")) {
                        List list = responseHeader.values;
                        ssdpDevice.controlUrl = (list == null || list.isEmpty()) ? "" : (String) list.get(0);
                    }
                }
            }
            String tag = dialService.tag;
            Logger2.log(tag, "Found DIAL service");
            Logger2.log(tag, ssdpDevice.toString());
        }
        // Devices that are not DIAL skip the header scan and are passed on with controlUrl
        // unchanged.
        resultCallback2.onSuccess(ssdpDevice);
    }

    @Override
    public void onFailure(int i2, ResponseHeader[] responseHeaderArr, byte[] bArr, Exception exc) {
        String localizedMessage = exc != null ? exc.getLocalizedMessage() : "Unknown error getting SSDP service info";
        // The elapsed value is current wall-clock milliseconds minus startNanos, for example 1250
        // - 1000 = 250, and it is used only in the log line.
        long jCurrentTimeMillis = System.currentTimeMillis() - this.startNanos;
        DialService dialService = (DialService) this.serviceInstance;
        String tag = dialService.tag;
        StringBuilder builder = StringUtil.concatWithElapsed("onFailure in ", jCurrentTimeMillis, " mServiceInstance:");
        SsdpDevice device = dialService.device;
        Logger2.log(tag, builder.append(device.toString()).toString());
        Logger2.log(dialService.tag, "FAILED get to URL=" + dialService.url + " with status=" + i2 + " and error=" + localizedMessage + " mServiceInstance:" + device.toString());
        ((ResultCallback2) this.callback).onFailure(new ErrorResult("COMMAND_FAILED", localizedMessage));
    }

    public DialServiceParser(DatadogLogHandler handler, String name, String value, Options options) {
        this.saxHandler = handler;
        this.callback = name;
        this.serviceInstance = value;
        this.startNanos = System.nanoTime();
    }
}
