/*
 * Holds one applet's name, splash screen, three colours, ad-tag settings, roll ad counts and
 * extensions in private fields. Each field is written only by its own setter, with no checks, so a
 * later call replaces the earlier value.
 */
package tv.belsario.config.api.applet;

/**
 * Settings of one applet, filled by AppletResponseParser.
 */
public class AppletConfig {

    private String appletName;
    private String splashScreenURL;
    private String primaryColor;
    private String secondaryColor;
    private String tertiaryColor;
    private String adTagURL;
    private String adTagURLType;
    private String adSystemType;
    /**
     * The three ad counts stay 0 until their setters run.
     */
    private int preRollAdCount;
    private int midRollAdCount;
    private int postRollAdCount;
    /**
     * Starts as an empty array rather than null; setAppletExtensions stores the caller's array
     * itself, null included, so later changes to that array show here.
     */
    private AppletExtension[] appletExtensions = new AppletExtension[0];

    public void setAppletName(String appletName) {
        this.appletName = appletName;
    }

    public void setSplashScreenURL(String splashScreenURL) {
        this.splashScreenURL = splashScreenURL;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTertiaryColor(String tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }

    public void setAdTagURL(String adTagURL) {
        this.adTagURL = adTagURL;
    }

    public void setAdTagURLType(String adTagURLType) {
        this.adTagURLType = adTagURLType;
    }

    public void setAdSystemType(String adSystemType) {
        this.adSystemType = adSystemType;
    }

    public void setPreRollAdCount(int preRollAdCount) {
        this.preRollAdCount = preRollAdCount;
    }

    public void setMidRollAdCount(int midRollAdCount) {
        this.midRollAdCount = midRollAdCount;
    }

    public void setPostRollAdCount(int postRollAdCount) {
        this.postRollAdCount = postRollAdCount;
    }

    public void setAppletExtensions(AppletExtension[] appletExtensions) {
        this.appletExtensions = appletExtensions;
    }
}
