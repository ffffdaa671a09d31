/*
 * Connects a concrete video player to a local-broadcast bridge in both directions. create() builds
 * the player and then registers a receiver, and each incoming intent that passes the instance
 * check is routed by its action to a setter hook; the base versions of most hooks only log that
 * they are not implemented. In the other direction, the on* methods turn player events into
 * "ixlelor.player.*" intents, and sendBroadcast tags them with instanceId when it is positive. The
 * createdPlayer flag holds between create() and destroy(), and load() and setUrl() only start
 * playback while it is set. The timecode fields are shared by both onTime overloads, so every time
 * update carries the current seekable window.
 */
package tv.ixlelor.easelivesdk.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import tv.ixlelor.easelivesdk.model.Direction;
import tv.ixlelor.easelivesdk.model.Error;
import tv.ixlelor.easelivesdk.model.PlayerPluginInterface;
import tv.ixlelor.easelivesdk.model.PlayerState;
import tv.ixlelor.easelivesdk.model.PlayerTracks;
import tv.ixlelor.easelivesdk.util.LocalBroadcastUtils;
import tv.ixlelor.easelivesdk.util.LogUtils;

/**
 * Base for player plugins that are driven by, and report back over, local broadcasts. The outgoing
 * "ixlelor.player.*" actions carry the same extra names as the incoming "ixlelor.bridge.*" ones.
 */
public abstract class PlayerPluginBase implements PlayerPluginInterface {
  /**
   * Protected and non-final, so a subclass can assign its own tag; every log call and the instance
   * check in onReceiveBroadcast read it.
   */
  protected String TAG = LogUtils.makeLogTag("PlayerPluginBase");
  protected final Context context;
  /**
   * Start and end of the seekable window. When both are zero no window is known, and onTime(long)
   * then reports the current timecode for both.
   */
  protected long initialTimecode;
  protected long maxTimecode;
  protected long currentTimecode;

  // Instance id used to tag outgoing broadcasts and filter incoming ones when several instances run
  public int instanceId;
  /**
   * Stored here and only played by load(), which skips a null or empty value.
   */
  private String url;
  /** Broadcast receiver for bridge events */
  protected BroadcastReceiver broadcastReceiver;
  /**
   * Set by create() and cleared by destroy(); load() does nothing while it is false.
   */
  private boolean createdPlayer;

  /**
   * Delegates to the one-argument constructor; the URL can also be supplied later through setUrl.
   */
  public PlayerPluginBase( Context context,String url) {
    this(context);
    this.url= url;
  }

  public PlayerPluginBase( Context context) {
    this.context = context;
  }

  /**
   * Hook run first in create(), before the receiver is registered, so a player exists before any
   * bridge command can reach it.
   */
  protected void createPlayer() {
  }

  protected void destroyPlayer() {
  }

  protected void playVideoUrl(String url) {
    LogUtils.LOGE(TAG,"playVideoUrl is not implemented");
  }

  protected void setControllerVisible(boolean visible) {
    LogUtils.LOGE(TAG,"setControllerVisible is not implemented");
  }

  /**
   * Reached from the bridge only with a timecode of zero or more; negative or missing values are
   * filtered out in onReceiveBroadcast.
   */
  protected abstract void setTime(long time);

  /**
   * Unknown names are dropped silently: both a null lookup result and an IllegalArgumentException
   * lead to no call.
   */
  @Deprecated
  public void setState( String stateName) {
    try {
      var state = PlayerState.forStateName(stateName);
      if(state!=null)
      setState(state);
    } catch(IllegalArgumentException ignored) {

    }
  }
  protected abstract void setState( PlayerState state);

  @Override
  public void create() {
    LogUtils.LOGD(TAG,"create");
    createPlayer();
    createdPlayer = true;
    broadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        PlayerPluginBase.this.onReceiveBroadcast(intent);
      }
    };
    // Registration comes after createPlayer, so the handlers never run before the player has been
    // built.
    LocalBroadcastUtils.registerReceiver(context,broadcastReceiver,createIntentFilter());
  }

  /**
   * Overridable. Actions added by a subclass also need handling in an onReceiveBroadcast override,
   * because the switch below ignores any action it does not list.
   */
  protected IntentFilter createIntentFilter() {

    IntentFilter iff = new IntentFilter();
    // Bridge events
    iff.addAction("ixlelor.bridge.ready");
    iff.addAction("ixlelor.view.ready");
    iff.addAction("ixlelor.bridge.time");
    iff.addAction("ixlelor.bridge.speed");
    iff.addAction("ixlelor.bridge.stage");
    iff.addAction("ixlelor.bridge.state");
    iff.addAction("ixlelor.bridge.tracks");
    iff.addAction("ixlelor.bridge.volume");
    iff.addAction("ixlelor.bridge.mute");
    iff.addAction("ixlelor.bridge.videoscale");
    iff.addAction("ixlelor.bridge.stage.swipe");
    return iff;
  }

  protected void onReceiveBroadcast(Intent intent) {
    try {
      // Drops intents meant for another instance; the check is delegated to LocalBroadcastUtils
      // with this TAG and instanceId.
      if (!LocalBroadcastUtils.isFromInstance(TAG, instanceId, intent)) return;


      // A null action becomes the empty string so the switch cannot throw; the empty string
      // matches no case and is ignored.
      String action = intent.getAction() != null ? intent.getAction() : "";
      switch (action) {
        case "ixlelor.bridge.ready": {
          onBridgeReady();
          break;
        }

        case "ixlelor.view.ready": {
          onViewReady();
          break;
        }

        case "ixlelor.bridge.time": {
          // A missing extra yields -1, so only non-negative timecodes reach setTime.
          long timecode = intent.getLongExtra("timecode", -1);
          LogUtils.LOGD(TAG, "onReceive " + action + " Timecode: " + timecode);
          if (timecode >= 0) {
            setTime(timecode);
          }
          break;
        }

        case "ixlelor.bridge.speed": {
          // A missing extra means normal speed 1.
          float speed = intent.getFloatExtra("speed", 1f);
          LogUtils.LOGD(TAG, "onReceive " + action + " Speed: " + speed);
          setSpeed(speed);
          break;
        }

        case "ixlelor.bridge.stage": {
          String controls = intent.getStringExtra("controls");
          LogUtils.LOGD(TAG, "onReceive " + action + " Controls: " + controls);
          // Only the exact string "visible" shows the controls; any other value, including a
          // missing extra, hides them.
          setControllerVisible("visible".equals(controls));
          break;
        }


        //State update
        case "ixlelor.bridge.state": {
          String state = intent.getStringExtra("state");
          LogUtils.LOGD(TAG, "onReceive " + action + " State: " + state);
          // Same tolerant lookup as the deprecated setState(String): unknown state names are
          // ignored.
          try {
            var state1 = PlayerState.forStateName(state);
            if (state1 != null) {
              setState(state1);
            }
          } catch (IllegalArgumentException ignored) {
          }

          break;
        }

        case "ixlelor.bridge.tracks": {
          PlayerTracks tracks = intent.getParcelableExtra("tracks");
          LogUtils.LOGD(TAG, "onReceive " + action + " Tracks: " + tracks);
          if (tracks != null) {
            setSelectedTracks(tracks);
          }
          break;
        }

        case "ixlelor.bridge.volume": {
          // A missing extra means volume 100.
          int volume = intent.getIntExtra("volume",100);
          LogUtils.LOGD(TAG, "onReceive " + action + " Volume: " + volume);
          setVolume(volume);
          break;
        }

        case "ixlelor.bridge.mute": {
          boolean mute = intent.getBooleanExtra("mute",false);
          LogUtils.LOGD(TAG, "onReceive " + action + " Mute: " + mute);
          setMute(mute);
          break;
        }

        case "ixlelor.bridge.videoscale": {
          // With no extras the request becomes scale 1 on both axes, pivot at 0,0 and duration 0.
          float scaleX = intent.getFloatExtra("scaleX", 1);
          float scaleY = intent.getFloatExtra("scaleY", 1);
          float pivotX = intent.getFloatExtra("pivotX", 0);
          float pivotY = intent.getFloatExtra("pivotY", 0);
          long duration = intent.getLongExtra("scaleDuration", 0);
          setVideoScale(scaleX, scaleY, pivotX, pivotY, duration);
          break;
        }

        case "ixlelor.bridge.stage.swipe": {
          String directionStr = intent.getStringExtra("direction");
          var direction = Direction.forDirectionName(directionStr);
          didSwipeStage(direction);
          break;
        }
      }
    } catch (Exception e) {
      // Any exception from a handler, including one thrown by a subclass hook, is caught here and
      // sent back as an "ixlelor.player.error" broadcast instead of leaving the receiver.
      onError(new Error(101,204,301,e.getMessage()));
    }
  }


  protected void onBridgeReady() {
  }

  protected void onViewReady() {
  }

  /**
   * Only logs; neither create() nor load() calls it here.
   */
  public void onCreate() {
    LogUtils.LOGD(TAG,"onCreate");
  }

  public void onLoad() {
    LogUtils.LOGD(TAG,"onLoad");
  }

  @Override
  public void load() {
    // Does nothing before create() or after destroy(); with no URL stored it only logs.
    if(createdPlayer) {
      LogUtils.LOGD(TAG, "load");
      if(!TextUtils.isEmpty(url)) {
        playVideoUrl(url);
      }
    }
  }

  @Override
  public void pause() {
    LogUtils.LOGD(TAG,"pause");
  }

  @Override
  public void destroy() {
    LogUtils.LOGD(TAG,"destroy");
    // The receiver is unregistered before the player is torn down, so no bridge command arrives
    // while destroyPlayer runs.
    LocalBroadcastUtils.unregisterReceiver(context,broadcastReceiver);
    destroyPlayer();
    createdPlayer = false;
  }

  /**
   * An instanceId of zero or less sends the intent untagged.
   */
  void sendBroadcast(Intent bi) {
    if (instanceId > 0) {
      bi.putExtra("ixlelor.instanceId", instanceId);
    }
    LocalBroadcastUtils.sendBroadcast(context, bi);
  }

  public void onReady() {
    LogUtils.LOGD(TAG,"onReady");
    var bi = new Intent("ixlelor.player.ready");
    sendBroadcast(bi);
  }

  public void onError(Error error) {
    LogUtils.LOGD(TAG,"onError: " +error.toString());
    var bi = new Intent("ixlelor.player.error");
    bi.putExtra("error", error);
    sendBroadcast(bi);
  }

  /**
   * After create(), a new URL is played at once through load(); before that it is only stored for
   * the next load().
   */
  @Override
  public void setUrl(String url) {
    LogUtils.LOGD(TAG,"setUrl url:"+url);
    this.url= url;
    if(createdPlayer) {
      load();
    }
  }

    public  String getUrl() {
      return url;
    }
  public void onMetadata(String metadata) {
    LogUtils.LOGD(TAG,"onMetadata metadata: "+metadata);
    var bi = new Intent("ixlelor.player.metadata");
    bi.putExtra("metadata", metadata);
    sendBroadcast(bi);
  }

  /**
   * Uses the same "visible"/"hidden" strings that the ixlelor.bridge.stage handler compares
   * against.
   */
  public void onControllerVisibilityChanged( boolean controllerVisible) {
    onStage(controllerVisible ? "visible" : "hidden");
  }

  public void onStage(String controls) {
    LogUtils.LOGD(TAG,"onStage controls: "+controls);
    var bi = new Intent("ixlelor.player.stage");
    bi.putExtra("controls", controls);
    sendBroadcast(bi);
  }

  public void onState(PlayerState state) {
    LogUtils.LOGD(TAG,"onState state: "+state);
    var bi = new Intent("ixlelor.player.state");
    bi.putExtra("state", state.toString());
    sendBroadcast(bi);
  }

  /**
   * Unlike setState(String), an unknown name here is not ignored; it is reported as an error
   * broadcast.
   */
  @Deprecated
  public void onState(String state) {
    var state1 = PlayerState.forStateName(state);

    if(state1 !=null) {
      onState(state1);
    } else {
      onError(new Error(101, 204, 301, "The state parameter passed to onState is invalid. Parameter state: "+state));
    }
  }


  /**
   * When no window is known (both bounds 0), the timecode is sent as both initialTimecode and
   * maxTimecode, giving a zero-width window at the current position.
   */
  public void onTime(long timecode) {
    currentTimecode = timecode;
    var bi = new Intent("ixlelor.player.time");
    bi.putExtra("timecode", timecode);
    if(initialTimecode == 0 && maxTimecode == 0) {
      bi.putExtra("initialTimecode", timecode);
      bi.putExtra("maxTimecode", timecode);
    } else {
      bi.putExtra("initialTimecode", initialTimecode);
      bi.putExtra("maxTimecode", maxTimecode);
    }
    sendBroadcast(bi);
  }
  /**
   * Derives the window from the player's position within a known duration. Example: timecode
   * 100000, position 30000, duration 60000 gives maxTimecode 130000 and initialTimecode 70000. If
   * position exceeds duration, maxTimecode is clamped to the timecode: 100000, 70000, 60000 gives
   * max 100000 and initial 40000. A duration of zero or less clears both bounds, so onTime(long)
   * falls back to the zero-width window.
   */
  public void onTime(long timecode, long position, long duration) {
    currentTimecode = timecode;
    if(duration>0){
      long positionFromLast= duration-position;
      maxTimecode = currentTimecode + positionFromLast;
      if(maxTimecode< currentTimecode) maxTimecode= currentTimecode;
      initialTimecode= maxTimecode-duration;

    } else {
      maxTimecode = 0L;
      initialTimecode = 0L;
    }
    onTime(currentTimecode);
  }

  /**
   * Setters like this one handle commands from the bridge, while the matching on* method reports
   * the player's actual value back under the same extra name.
   */
  public void setSelectedTracks( PlayerTracks tracks) {
    LogUtils.LOGE(TAG,"setSelectedTracks is not implemented");
  }
  public void onTracksChanged(PlayerTracks tracks) {
    var bi = new Intent("ixlelor.player.tracks");
    bi.putExtra("tracks", tracks);
    sendBroadcast(bi);
  }

  public void setSpeed(float speed) {
    LogUtils.LOGE(TAG,"setSpeed is not implemented");
  }

  public void onSpeedChanged(float speed) {
    var bi = new Intent("ixlelor.player.speed");
    bi.putExtra("speed", speed);
    sendBroadcast(bi);
  }

  public void setVolume(int volume) {
    LogUtils.LOGE(TAG,"setVolume is not implemented");
  }
  public void onVolumeChanged(int volume) {
    var bi = new Intent("ixlelor.player.volume");
    bi.putExtra("volume", volume);
    sendBroadcast(bi);
  }

  public void setMute(boolean mute) {
    LogUtils.LOGE(TAG,"setMute is not implemented");
  }
  public void onMuteChanged(boolean mute) {
    var bi = new Intent("ixlelor.player.mute");
    bi.putExtra("mute", mute);
    sendBroadcast(bi);
  }

  public void onVideoScale(float scaleX, float scaleY, float pivotX, float pivotY, long duration) {
    var bi = new Intent("ixlelor.player.videoscale");
    bi.putExtra("scaleX", scaleX);
    bi.putExtra("scaleY", scaleY);
    bi.putExtra("pivotX", pivotX);
    bi.putExtra("pivotY", pivotY);
    bi.putExtra("scaleDuration", duration);
    sendBroadcast(bi);
  }

  public void setVideoScale(float scaleX, float scaleY, float pivotX, float pivotY, long duration) {
    LogUtils.LOGE(TAG,"setVideoScale is not implemented");
  }

  /**
   * Default ignores swipes; the direction may be whatever Direction.forDirectionName returned.
   */
  public void didSwipeStage(Direction direction) {}
}
