// Stand-in for the Mux Data SDK's metadata model (not served by any registry): plain holders of the
// values the app gives.
package com.mux.stats.sdk.core.model

class CustomerPlayerData {
    var environmentKey: String? = null
    var playerName: String? = null
    var playerVersion: String? = null
    var subPropertyId: String? = null
    var viewerUserId: String? = null
}

class CustomerVideoData {
    var videoId: String? = null
    var videoTitle: String? = null
    var videoStreamType: String? = null
}

class CustomData {
    var customData1: String? = null
    var customData2: String? = null
    var customData3: String? = null
    var customData4: String? = null
    var customData5: String? = null
    var customData6: String? = null
    var customData7: String? = null
    var customData8: String? = null
    var customData9: String? = null
    var customData10: String? = null
}

class CustomerData(
    var customerPlayerData: CustomerPlayerData?,
    var customerVideoData: CustomerVideoData?,
    var customerViewData: Any?,
) {
    var customData: CustomData? = null
}
