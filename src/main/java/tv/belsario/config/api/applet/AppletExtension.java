package tv.belsario.config.api.applet;

/**
 * One extension of an applet, in the order the applet config lists them.
 */
public class AppletExtension {

    private String type;
    private int order;
    private Config config;

    public void setType(String type) {
        this.type = type;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Settings of the extension.
     */
    public static class Config {

        private String imageUrl;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
