/*
 * Mutable record for one discovered device, with public fields written directly by other code.
 * DeviceXmlHandler fills the description fields, and ScanWorker copies unicast results through the
 * copy constructor. Two getters build identifiers from usn using the same slicing rule, and
 * toString gives a multi-line dump for logging.
 */
package app.discovery;

public final class SsdpDevice {
    public String searchTarget;
    public String usn;
    public String xmlUrl;
    public String server;
    public String internalIp;
    public String controlUrl;
    public String serviceXml;
    public boolean dialService;
    public String deviceType;
    public String manufacturer;
    public String modelName;
    public String modelNumber;
    public String modelDescription;
    public String friendlyName;
    public String udn;
    public String serialNumber;

    public SsdpDevice() {
    }

    /**
     * Copies every field except dialService, which stays false in the copy.
     */
    public SsdpDevice(SsdpDevice dev) {
        this.internalIp = dev.internalIp;
        this.searchTarget = dev.searchTarget;
        this.server = dev.server;
        this.usn = dev.usn;
        this.xmlUrl = dev.xmlUrl;
        this.serviceXml = dev.serviceXml;
        this.controlUrl = dev.controlUrl;
        this.friendlyName = dev.friendlyName;
        this.serialNumber = dev.serialNumber;
        this.udn = dev.udn;
        this.deviceType = dev.deviceType;
        this.modelName = dev.modelName;
        this.modelNumber = dev.modelNumber;
        this.modelDescription = dev.modelDescription;
        this.manufacturer = dev.manufacturer;
    }

    /**
     * Returns "NONE" unless usn, split on ':', has at least two parts and the second has at least
     * 32 characters. Otherwise it keeps everything from index 29 to the end of usn. Example:
     * "uuid:" plus a 36-character dashed UUID puts the final 12-character group at index 29. Any
     * "::urn:…" suffix in usn is kept as well. usn must not be null.
     */
    public final String getUuid() {
        String uuid = "NONE";
        String[] tokens = this.usn.split(":");
        if (tokens.length >= 2 && tokens[1].length() >= 32) {
            uuid = "uuid:" + this.usn.substring(29, this.usn.length());
        }

        return uuid;
    }

    /**
     * Same check and slicing as getUuid, only with the "firetv:" prefix.
     */
    public final String getFireTvId() {
        String id = "NONE";
        String[] tokens = this.usn.split(":");
        if (tokens.length >= 2 && tokens[1].length() >= 32) {
            id = "firetv:" + this.usn.substring(29, this.usn.length());
        }

        return id;
    }

    @Override
    public final String toString() {
        // The labels are not the field names: udn is printed as mDeviceID and deviceType as
        // mDeviceServiceType.
        return "{\n\tmSearchTarget = \'" + this.searchTarget + "\'\n\tmUSN = \'" + this.usn + "\'\n\tmXMLURL = \'" + this.xmlUrl + "\'\n\tmServer=\'" + this.server + "\'\n\tmInternalIP=\'" + this.internalIp + "\'\n\tmControlURL=\'" + this.controlUrl + "\'\n\tmServiceXML=\'" + this.serviceXml + "\'\n\tmIsDIALService=" + this.dialService + "\n\tmDeviceServiceType=\'" + this.deviceType + "\'\n\tmManufacturer=\'" + this.manufacturer + "\'\n\tmModelName=\'" + this.modelName + "\'\n\tmModelNumber=\'" + this.modelNumber + "\'\n\tmModelDescription=\'" + this.modelDescription + "\'\n\tmFriendlyName=\'" + this.friendlyName + "\'\n\tmDeviceID=\'" + this.udn + "\'\n\tmSerialNumber=\'" + this.serialNumber + "\'\n}";
    }
}
