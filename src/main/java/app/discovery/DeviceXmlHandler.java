/*
 * Fills an SsdpDevice from a device-description XML document as a SAX parser reports events.
 * startElement records the current tag, clears the text buffer and sets inDevice when a device
 * element opens. characters stores the text gathered so far into the matching device field.
 * endElement clears the tag and, for device, the flag. Text is stored only while inside a device
 * element and under a known tag.
 */
package app.discovery;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class DeviceXmlHandler extends DefaultHandler {
    /**
     * Object that receives the parsed fields. It must be assigned before parsing, because text
     * under a recognised tag is written straight into it.
     */
    public SsdpDevice device;
    /**
     * Set by an opening device tag. The first closing device tag clears it, even when device
     * elements are nested.
     */
    public boolean inDevice;
    public String currentTag;
    /**
     * Holds the text of the current element across split characters callbacks.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public final void startDocument() {
    }

    @Override
    public final void endDocument() {
    }

    @Override
    public final void startElement(String nameSpaceUri, String localName, String qualifiedName, Attributes attributes) {
        this.currentTag = localName;
        // Clearing here keeps the text of an earlier element out of this one.
        this.text.setLength(0);
        if (localName.equalsIgnoreCase("device")) {
            this.inDevice = true;
        }

    }

    @Override
    public final void endElement(String nameSpaceUri, String localName, String qualifiedName) {
        if (localName.equalsIgnoreCase("device")) {
            this.inDevice = false;
        }

        // With the tag null, text that follows a closing tag is not appended to the element that
        // just closed.
        this.currentTag = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.inDevice) {
            if (this.currentTag != null) {
                // A parser may split one element's text over several calls. Appending and then
                // storing the whole buffer leaves the field with the full text. For example,
                // "Living" then " Room" stores "Living" and then "Living Room".
                this.text.append(ch, start, length);
                String val = this.text.toString();
                // Tag names are matched case-insensitively. Unmatched tags store nothing.
                if (this.currentTag.equalsIgnoreCase("deviceType")) {
                    this.device.deviceType = val;
                } else if (this.currentTag.equalsIgnoreCase("manufacturer")) {
                    this.device.manufacturer = val;
                } else if (this.currentTag.equalsIgnoreCase("modelName")) {
                    this.device.modelName = val;
                } else if (this.currentTag.equalsIgnoreCase("modelNumber")) {
                    this.device.modelNumber = val;
                } else if (this.currentTag.equalsIgnoreCase("modelDescription")) {
                    this.device.modelDescription = val;
                } else if (this.currentTag.equalsIgnoreCase("friendlyName")) {
                    this.device.friendlyName = val;
                } else if (this.currentTag.equalsIgnoreCase("UDN")) {
                    this.device.udn = val;
                } else if (this.currentTag.equalsIgnoreCase("serialNumber")) {
                    this.device.serialNumber = val;
                } else if (this.currentTag.equalsIgnoreCase("ProductCap")) {
                    ;
                } else if (this.currentTag.equalsIgnoreCase("X_DIALEX_DeviceID")) {
                    ;
                } else {
                    this.currentTag.equalsIgnoreCase("X_DIALEX_DeviceType");
                }
            }

        }
    }
}
