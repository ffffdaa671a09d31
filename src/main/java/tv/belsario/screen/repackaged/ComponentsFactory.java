package tv.belsario.screen.repackaged;

/**
 * Wires the SDK's runtime parts into a registry and hands them out as {@link SdkComponents}.
 */
public class ComponentsFactory {

    public SdkComponents create() {
        ComponentRegistry registry = new ComponentRegistry();
        registry.register(ScreenController.class, ScreenController.getInstance());
        return new SdkComponents(registry);
    }
}
