package tv.belsario.config.environment;

import android.app.Application;

import tv.belsario.config.environment.net.INetworkManager;
import tv.belsario.config.environment.net.NetworkInfo;
import tv.belsario.config.environment.net.NetworkManagerFactory;

/**
 * Holds the application context and the network manager which are used across components
 */
public final class Environment {

  private static Application context;

  private static INetworkManager networkManager;

  static {
    // The manager exists from class load, so the getters below work before init(), but the manager
    // has not yet been given a context.
    networkManager = NetworkManagerFactory.create();
  }

  /**
   * The Android platform specific setup.
   * Holds the Application context and initializes the network manager.
   */
  public static void init(Application applicationContext) {

    // Each call replaces the context and runs the manager's init again.
    context = applicationContext;

    // Initialize the NetworkManager
    networkManager.init(context);
  }

  public static Application getApplicationContext() {
    // Null until init() is called.
    return context;
  }

  /**
   * Convenience method to get the Network Details from the NetworkManager
   */
  public static NetworkInfo getNetworkInfo() {
    return networkManager.getNetworkInfo();
  }

  /**
   * Convenience method to get Network Status from the NetworkManager
   */
  public static boolean isConnectedToLocalNetwork() {
    return networkManager.isConnectedToLocalNetwork();
  }

  /**
   * Convenience method to get Cellular Network Status from the NetworkManager
   */
  public static boolean isConnectedToCellularNetwork() {
    return networkManager.isConnectedToCellularNetwork();
  }

  /**
   * Convenience method to register for Network change
   */
  public static void addNetworkChangeCallback(INetworkManager.NetworkChangeCallback callback) {
    networkManager.addNetworkChangeCallback(callback);
  }

  /**
   * Convenience method to unregister for Network change
   */
  public static void removeNetworkChangeCallback(INetworkManager.NetworkChangeCallback callback) {
    networkManager.removeNetworkChangeCallback(callback);
  }

  /**
   * Replaces the network manager
   */
  static void inject(INetworkManager manager) {
    // Only swaps the reference: the new manager is not initialised here, and callbacks added
    // earlier stay on the old manager.
    networkManager = manager;
  }
}
