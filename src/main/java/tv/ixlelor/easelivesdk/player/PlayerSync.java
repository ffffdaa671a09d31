/*
 * Keeps a remote sync record of playback position, state and speed up to date through RestApi.
 * start() creates or reuses a syncId and arms a main-thread timer, and each timer tick posts the
 * extrapolated position. setTime, setState and setSpeed post at once on a jump of more than 10
 * seconds or on a change. stop() cancels the timer and clears syncId, and a null syncId blocks
 * further posts and second-screen links.
 */
package tv.ixlelor.easelivesdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.ValueCallback;

import java.lang.ref.WeakReference;

import tv.ixlelor.easelivesdk.model.PlayerState;
import tv.ixlelor.easelivesdk.model.RestApi;
import tv.ixlelor.easelivesdk.util.LogUtils;

public class PlayerSync {
  /**
   * Update interval(default: every 60 sec)
   */
  protected static int INTERVAL = 1000 * 60;
  /**
   * Update message id
   */
  private static final int MSG_UPDATE = 1;
  private final String accountId;
  private final RestApi api;
  /**
   * Null means not started; posting, timer re-arming and link creation all check it.
   */
  private String syncId;
  private final String TAG = LogUtils.makeLogTag("PlayerSync");
  /**
   * Position frozen when playback leaves PLAYING. While it is non-zero it is posted in place of
   * the extrapolated time, and setTime clears it.
   */
  private long pausedTime = 0;
  private long time = 0;
  private PlayerState state = PlayerState.PLAYING;
  private float speed = 1;
  /**
   * Wall-clock millis of the last setTime, used to extrapolate the position.
   */
  private long timeUpdated;
  private final Handler handler;

  public PlayerSync( Context context, String accountId) {
    this.api = new RestApi(context,accountId);
    this.accountId= accountId;
    handler= new TickHandler(this);
  }

  /**
   * Static with a weak reference, so queued messages do not keep a PlayerSync alive; once it is
   * collected, a message is ignored and the timer is not re-armed.
   */
  private static class TickHandler extends Handler {
    WeakReference<PlayerSync> playerSyncWeakReference;
    TickHandler(PlayerSync playerSync) {
      super(Looper.getMainLooper());
      playerSyncWeakReference= new WeakReference<>(playerSync);
    }
    @Override
    public void handleMessage( Message msg) {
      var playerSync= playerSyncWeakReference.get();
      if(playerSync==null) return;
      switch (msg.what) {
        case MSG_UPDATE: {
          // Re-arms only while a syncId is set, so clearing it through stop() or setSyncId(null)
          // ends the loop at the next tick.
          if(playerSync.syncId!=null) {
            playerSync.tick();
            sendEmptyMessageDelayed(MSG_UPDATE, INTERVAL);
          }
          break;
        }
      }
    }
  }

  private void tick() {
    sendPlayerSyncRequest();
  }

  void startTimer() {
    // Pending ticks are removed first, so repeated starts never run parallel timers.
    handler.removeMessages(MSG_UPDATE);
    handler.sendEmptyMessageDelayed(MSG_UPDATE,INTERVAL);
  }


  void stopTimer() {
    handler.removeMessages(MSG_UPDATE);
  }

  public void start( PlayerSyncStartCallback callback) {
    // An existing id, for example one given through setSyncId, is reused without a network call.
    if(syncId!=null) {
      startTimer();
      if(callback!=null) callback.onResult(syncId, null);
    } else
      api.createPlayerSyncId(
              res -> {
                LogUtils.LOGD(TAG, "started " + res);
                syncId = res;
                startTimer();
                if(callback!=null) callback.onResult(syncId,null);
              },
              error -> {
                LogUtils.LOGE(TAG, "start error", error);
                // On failure syncId stays null and no timer is started.
                if(callback!=null) callback.onResult(null,error);
              }
      );
  }

  public void stop() {
    LogUtils.LOGD(TAG,"stop");
    stopTimer();
    syncId =null;
  }
/**
 * A given projectId is passed back synchronously; otherwise it is looked up from the program, and
 * a failed lookup yields null.
 */
private void getProjectId( String projectId, String programId, ValueCallback<String> cb) {

  if(projectId!=null) {
    cb.onReceiveValue(projectId);
  } else {
    api.getProgram(programId,res -> {
      cb.onReceiveValue(res.projectId);
    },error -> cb.onReceiveValue(null));
  }

}
  /**
   * Fills the {syncId}, {accountId}, {projectId}, {programId} and {env} placeholders of the
   * project's base URL; a null env becomes empty. A null programId makes String.replace throw, and
   * that exception is handed to the callback.
   */
  public void createSecondScreenAppLink( String projectId, String programId, String env, CreateSecondScreenAppLinkCallback cb) {
    if (syncId == null) {
      cb.onResult(null, new Error("Sync not started"));
      return;
    }
    getProjectId( projectId, programId, clientProject -> {
      if(clientProject==null) {
        cb.onResult(null, new Error("Could not load project"));
        return;
      }
      api.getProject(clientProject,env,res -> {
        if(res!=null) {
            String baseUrl = null;
            if(res.metadata!=null && res.metadata.secondScreen!=null) {
            baseUrl= res.metadata.secondScreen.baseUrl;
            }
          if(baseUrl!=null) {
            try {
              String url = baseUrl.
                      replace("{syncId}", syncId).
                      replace("{accountId}",accountId).
                      replace("{projectId}",clientProject).
                      replace("{programId}",programId).
                      replace("{env}",env !=null ? env : "");
              cb.onResult(url,null);
            } catch(Exception e ) {
              cb.onResult(null,e);
            }
          } else {
            cb.onResult(null, new Error("Project has no second screen base URL"));
          }
        } else {
          cb.onResult(null, new Error("Could not load project"));
        }
      },error -> cb.onResult(null, error));
    });
  }

  /**
   * Returns 0 until a time has been set; otherwise it extrapolates at 1x whatever the state.
   * Example: time 50000 set 2000 ms ago gives 52000.
   */
  long getCurrentTime() {
    if (time == 0) return 0;
    return time + (System.currentTimeMillis() - timeUpdated);
  }

  /**
   * A frozen pausedTime wins; otherwise elapsed time is added only while PLAYING. Example: time
   * 30000 set 5000 ms ago gives 35000 when PLAYING and 30000 when PAUSED. Speed is not applied to
   * elapsed time and is sent separately.
   */
  private void sendPlayerSyncRequest() {
    if(syncId==null) return;
    long syncTime = time;
    if (pausedTime > 0) {
      syncTime = pausedTime;
    } else if (syncTime > 0) {
      long timeDiff = 0;
      if (state == PlayerState.PLAYING) {
        timeDiff = System.currentTimeMillis() - timeUpdated;
      }
      syncTime += timeDiff;
    }
    api.postPlayerSync(syncId,syncTime,state,speed,res -> {

    },error -> LogUtils.LOGE(TAG,"sync error",error));
  }

  public String getSyncId() {
    return syncId;
  }

  public void setSyncId( String syncId) {
    this.syncId = syncId;
  }

  /**
   * A move of more than 10000 ms either way posts at once; smaller steps wait for the next tick.
   * The first call, from 0, counts as a jump when it exceeds 10 s.
   */
  public void setTime(long time) {
    var skipped = false;
    long timeDiff = time - this.time;
    //Skipped more than 10 sec
    if (timeDiff > 1000 * 10 || timeDiff < -1000 * 10) {
      skipped = true;
    }
    pausedTime = 0;
    this.timeUpdated = System.currentTimeMillis();
    this.time = time;

    if (skipped) sendPlayerSyncRequest();
  }

  public void setState(PlayerState state) {
    var changed = state != this.state;
    // Freezes the position before the state field changes, only on a transition out of PLAYING.
    if (state!=PlayerState.PLAYING && this.state==PlayerState.PLAYING) {
      pausedTime = getCurrentTime();
    }
    this.state = state;

    if (changed) sendPlayerSyncRequest();
  }

  public void setSpeed(float speed) {
    // Exact float comparison: any different value counts as a change.
    var changed = speed != this.speed;
    this.speed = speed;
    if (changed) sendPlayerSyncRequest();
  }

  public interface PlayerSyncStartCallback {
    void onResult(String syncId,Throwable error);
  }

  public interface CreateSecondScreenAppLinkCallback {
    void onResult(String appLink,Throwable error);
  }

}
