/*
 * Simulates a player without video. While PLAYING, a 250 ms timer advances currentTimecode by
 * elapsed wall time times speed and reports it through onTime. State, time and speed commands from
 * the bridge are stored and echoed back through the base class broadcasts.
 */
package tv.ixlelor.easelivesdk.player;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.Date;

import tv.ixlelor.easelivesdk.model.PlayerState;

public class SecondScreenPlayerPlugin extends PlayerPluginBase {
  float speed = 1;
  PlayerState state;
  CountDownTimer timer;
  long lastTick;

  public SecondScreenPlayerPlugin( Context context) {
    super(context);
    state = PlayerState.STOPPED;
    timer = null;
    lastTick = 0;
  }

  /**
   * Example: 250 ms of real time at speed 2 adds 500. A gap over 10 s pauses playback and returns
   * without moving lastTick. A timecode of 0 never advances until a time arrives.
   */
  private void tick() {
    long now = new Date().getTime();

    if(lastTick>0) {
      long realTimeDiff = now-lastTick;

      if(realTimeDiff>10000) {
        if(state==PlayerState.PLAYING) {
          setState(PlayerState.PAUSED);
        }
        return;
      } else {


        long diff = (long)(realTimeDiff * speed);
        if (currentTimecode > 0) {
          currentTimecode = currentTimecode + diff;
          onTime(currentTimecode);
        }
      }
    }
    lastTick = now;

  }

  private void startTimer() {
    stopTimer();
    // A Long.MAX_VALUE duration keeps the countdown running in practice, ticking every 250 ms.
    timer = new CountDownTimer(Long.MAX_VALUE, 250) {
      @Override
      public void onTick(long millisUntilFinished) {
        tick();
      }

      @Override
      public void onFinish() {

      }
    };
    timer.start();
  }

  private void stopTimer() {
    if(timer!=null) {
      timer.cancel();
      timer = null;
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    stopTimer();
  }

  @Override
  public void setState( PlayerState state) {
    // Any state other than PLAYING stops the timer and zeroes lastTick, so time spent stopped is
    // not counted as playback on resume.
    this.state = state;
    if(state== PlayerState.PLAYING) {
      startTimer();
    } else {
      stopTimer();
      lastTick = 0;
    }
    onState(state);
  }

  @Override
  protected void setTime(long time) {
    // Restarts measurement at the seek, so the next tick adds only the time since it.
    lastTick = new Date().getTime();
    currentTimecode = time;
    onTime(currentTimecode);
  }

  @Override
  public void setSpeed(float speed) {
    this.speed = speed;
    onSpeedChanged(speed);
  }

  @Override
  public void create() {
    super.create();
    // Reports ready right after the receiver is registered.
    onReady();
  }

  @Override
  public void pause() {
    super.pause();
    stopTimer();
  }

  @Override
  public void load() {
    super.load();
    // Resumes ticking if still PLAYING, for example after pause() stopped the timer.
    if(state== PlayerState.PLAYING) {
      startTimer();
    }
  }

  @Override
  protected void onBridgeReady() {
    super.onBridgeReady();
    // Resends the current state whenever the bridge announces it is ready.
    onState(state);
  }
}
