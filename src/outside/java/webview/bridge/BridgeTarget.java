/*
 * Marks a BridgeOwner that BridgePlugin implements, adding no members.
 */
package webview.bridge;

import core.BridgeOwner;

public interface BridgeTarget extends BridgeOwner {
}
