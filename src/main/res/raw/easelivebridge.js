// The bridge between the overlay web app and the native IxleLor SDK, injected into the page by
// BridgePlugin once the page has loaded.
// Page to native: WebViewBridge.send(event, metadata) calls the JavascriptInterface
// "WebViewBridgeAndroid" (Bridge.send) with {"event": ..., "metadata": ...} as a JSON string.
// Native to page: BridgePlugin evaluates WebViewBridge.onMessage("<JSON string>"); each message
// goes to the listeners added with WebViewBridge.addListener and to window as an
// "ixlelor.message" event. The bridge answers the SDK's keep-alive itself and announces
// "bridge.ready" when it is in place.
(function () {
  'use strict';
  if (window.WebViewBridge && window.WebViewBridge.native) {
    window.WebViewBridge.send('bridge.ready');
    return;
  }

  var listeners = [];
  var pending = [];

  function deliver(message) {
    for (var i = 0; i < listeners.length; i++) {
      try {
        listeners[i](message);
      } catch (e) {
        bridge.send('app.error', { level: 'warning', component: 'bridge', description: String(e) });
      }
    }
    if (typeof window.CustomEvent === 'function') {
      window.dispatchEvent(new CustomEvent('ixlelor.message', { detail: message }));
    }
  }

  var bridge = {
    native: window.WebViewBridgeAndroid,

    send: function (event, metadata) {
      var message = { event: event };
      if (metadata !== undefined && metadata !== null) {
        message.metadata = metadata;
      }
      bridge.native.send(JSON.stringify(message));
    },

    onMessage: function (json) {
      var message;
      try {
        message = typeof json === 'string' ? JSON.parse(json) : json;
      } catch (e) {
        bridge.send('app.error', { level: 'warning', component: 'bridge', description: 'invalid message: ' + json });
        return;
      }
      if (message && message.event === 'app.keepalive') {
        bridge.send('app.keepalive');
        return;
      }
      // Messages that arrive before the web app listens are kept for its first listener.
      if (listeners.length === 0) {
        pending.push(message);
        return;
      }
      deliver(message);
    },

    addListener: function (listener) {
      listeners.push(listener);
      if (listeners.length === 1 && pending.length > 0) {
        var queued = pending;
        pending = [];
        for (var i = 0; i < queued.length; i++) {
          deliver(queued[i]);
        }
      }
    },

    removeListener: function (listener) {
      var index = listeners.indexOf(listener);
      if (index >= 0) {
        listeners.splice(index, 1);
      }
    }
  };

  if (!bridge.native) {
    return;
  }
  window.WebViewBridge = bridge;
  bridge.send('bridge.ready');
})();
