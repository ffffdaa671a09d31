/*
 * Hosts web content in a WebView that is set up for transparent, script-enabled pages and reports
 * load, error, crash and focus events to a ViewPlugin through its clients. Camera and microphone
 * requests from the page are answered against the app's Android permissions. If any permission is
 * missing, the request is parked in webViewPermissionRequests and PermissionActivity is started.
 * The request is then finished later in onPermissionsUpdated, using the id carried in the intent.
 * Only the two-argument constructor wires the clients, settings and viewPlugin that the other
 * members depend on.
 */
package tv.ixlelor.easelivesdk.view;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import tv.ixlelor.easelivesdk.util.LogUtils;

/**
 * This is an extension of the Android {@link WebView}
 * It mainly implements the permission requesting by the webpage and some minor functionality.
 */
public class ExtendedWebView extends WebView {
    private final String TAG = LogUtils.makeLogTag("ExtendedWebView");
	/**
	 * Used for the permission checks and for starting PermissionActivity; whether it is an
	 * Activity decides if FLAG_ACTIVITY_NEW_TASK is added.
	 */
	private final Context context;
    private ViewPlugin viewPlugin;
    /**
     * Web permission requests waiting for an Android permission result, keyed by the request's
     * hashCode; an entry is added only when some Android permission is missing, and it is removed
     * in onPermissionsUpdated.
     */
    protected HashMap<Integer, PermissionRequest> webViewPermissionRequests = new HashMap<>();

    /**
     * Full setup: installs the clients and settings. The one-argument constructor skips
     * setupIxleLor and leaves viewPlugin null, so members that use viewPlugin need this
     * constructor.
     */
    public ExtendedWebView(final Context context, final ViewPlugin viewPlugin) {
    	super(context);
        this.context = context;
        this.viewPlugin = viewPlugin;
        setupIxleLor();
    }

    public ExtendedWebView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void loadUrl(final String url) {
        this.viewPlugin.stageIntersects = null;
        // stageIntersects is already null by the time the new page starts loading, because it is
        // cleared before super.loadUrl.
        super.loadUrl(url);
    }

	@SuppressLint("SetJavaScriptEnabled")
    private void setupIxleLor() {
        LogUtils.LOGD(TAG, "setupIxleLor");
        // The client sends page load, error and renderer crash events to viewPlugin, while the
        // chrome client answers the page's camera and microphone requests.
        setWebViewClient(createWebClient());
        setWebChromeClient(createWebChromeClient());
        // A fully transparent background lets views behind the WebView show through wherever the
        // page draws nothing.
        this.setBackgroundColor(0x00000000);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Lets page audio and video start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setNeedInitialFocus(false);
        // A minimum of 1 leaves the page's own small font sizes unraised.
        webSettings.setMinimumFontSize(1);
	}

    /**
     * Subclasses may override this to supply their own client, and setupIxleLor installs whatever
     * it returns.
     */
    protected ExtendedWebViewClient createWebClient() {
        WebViewClient webViewClient = new ExtendedWebViewClient();
        return (ExtendedWebViewClient) webViewClient;
    }

    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            
            /**
             * Returns a 1x1 placeholder bitmap when no default video poster is available.
             */
            @Override
            public Bitmap getDefaultVideoPoster() {
                if (super.getDefaultVideoPoster() == null) {
                    return Bitmap.createBitmap(1,  1,  Bitmap.Config.ARGB_8888);
                } else {
                    return super.getDefaultVideoPoster();
                }
            }

            /**
             * Grants camera and microphone access to the web content. Missing Android permissions
             * are requested through the {@link PermissionActivity}.
             * @param request the PermissionRequest from the web content.
             */
				@Override
				public void onPermissionRequest(final PermissionRequest request) {
					LogUtils.LOGD(TAG, "Permission: onPermissionRequest");
					if (request == null) {
						LogUtils.LOGW(TAG, "Permission: empty request received from webview. Cannot grant");
						return;
					}
					// Only audio and video capture are examined, so any other resource in the
					// request is never granted.
					List<String> resourcesRequested = Arrays.asList(request.getResources());

					ArrayList<String> grantedWebResources = new ArrayList<>();
					ArrayList<String> permissionsToRequest = new ArrayList<>();

					if (resourcesRequested.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        if (isMicrophonePermissionGranted()) {
                            LogUtils.LOGD(TAG, "Permission: RECORD_AUDIO already granted");
                            grantedWebResources.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                        } else {
                            LogUtils.LOGD(TAG, "Permission: RECORD_AUDIO to be requested");
                            permissionsToRequest.add(permission.RECORD_AUDIO);
                        }
                    }

					if (resourcesRequested.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                        if (isCameraPermissionGranted()) {
                            LogUtils.LOGD(TAG, "Permission: CAMERA already granted");
                            grantedWebResources.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                        } else {
                            LogUtils.LOGD(TAG, "Permission: CAMERA to be requested");
                            permissionsToRequest.add(permission.CAMERA);
                        }

                    }

					// If any Android permission is missing, the whole request is deferred and the
					// resources already found granted are dropped, since onPermissionsUpdated
					// checks both again. Example: audio and video are requested, RECORD_AUDIO is
					// held and CAMERA is not, so permissionsToRequest is [CAMERA] and nothing is
					// granted yet.
					if (! permissionsToRequest.isEmpty()) {
                        // This id travels in the permission_id extra and must come back in the
                        // intent given to onPermissionsUpdated, or the parked request cannot be
                        // found.
                        int permissionHostId = request.hashCode();
                        webViewPermissionRequests.put(permissionHostId, request);
                        LogUtils.LOGD(TAG, "Permission: start permission request activity - id: " + permissionHostId);

                        String[] permissionsArray = permissionsToRequest.toArray(new String[0]);
                        final Intent permissionIntent = new Intent(context, PermissionActivity.class);
                        permissionIntent.putExtra("permissions", permissionsArray);
                        permissionIntent.putExtra("permission_id", permissionHostId);

                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        context.startActivity(permissionIntent);
                    } else {
					    LogUtils.LOGD(TAG, "Permission: no permissions to request");
					    // With nothing missing, this grants what was found; if neither capture
					    // resource was asked for, it grants an empty array.
					    request.grant(grantedWebResources.toArray(new String[0]));
					}
                }
		};
    }

    /**
     * Finishes a deferred request. It looks the request up by the permission_id extra (default -1)
     * and removes it from the map, then re-checks both permissions and grants only the requested
     * resources that are now held, so a denied camera still lets audio through. An unknown or
     * missing id only logs an error.
     */
    public void onPermissionsUpdated(final Intent intent) {
	    int permissionId = intent.getIntExtra("permission_id", -1);
	    LogUtils.LOGD(TAG, "Permission: updated - id: " + permissionId);
        PermissionRequest permissionRequest = webViewPermissionRequests.get(permissionId);
        webViewPermissionRequests.remove(permissionId);

		if(permissionRequest != null) {
			ArrayList<String> grantedWebResources = new ArrayList<>();
			List<String> resourcesRequested = Arrays.asList(permissionRequest.getResources());

			if (resourcesRequested.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE) && isMicrophonePermissionGranted()) {
                LogUtils.LOGD(TAG, "Permission: RECORD_AUDIO granted");
				grantedWebResources.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
			} else {
                LogUtils.LOGD(TAG, "Permission: RECORD_AUDIO not granted");
            }

			if (resourcesRequested.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE) && isCameraPermissionGranted()) {
                LogUtils.LOGD(TAG, "Permission: CAMERA granted");
				grantedWebResources.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
			} else {
                LogUtils.LOGD(TAG, "Permission: CAMERA not granted");
            }

			permissionRequest.grant(grantedWebResources.toArray(new String[0]));
		} else {
            LogUtils.LOGE(TAG, "Permission: request null in update - id: " + permissionId);
        }
	}

    protected boolean isCameraPermissionGranted() {
        // Outside an incoming IPC call, checkCallingOrSelfPermission checks the app's own grant.
        return context.checkCallingOrSelfPermission(permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isMicrophonePermissionGranted() {
        return context.checkCallingOrSelfPermission(permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Overrides whatever size the view was added with by setting MATCH_PARENT in both
		// dimensions on the params object the parent holds.
		final ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	}

    public ViewPlugin getViewPlugin() {
        return this.viewPlugin;
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only gaining focus is forwarded to viewPlugin; a loss of focus goes to super alone.
        if ( focused ) {
            viewPlugin.onFocusChanged(focused, direction);
        }
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Any Throwable from the platform check is treated as not a text editor instead of being
        // thrown on.
        try {
            return super.onCheckIsTextEditor();
        } catch (Throwable t) {
            return false;
        }
    }

}
