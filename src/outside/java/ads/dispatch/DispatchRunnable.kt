/*
 * Runs one of many unrelated jobs from a single Runnable, picking the job by the integer taskId
 * and casting the untyped target to the type that job expects. Each branch works on state held by
 * its target, not by this class. The four private or public helpers at the end hold the longer
 * jobs for branches 10, 19, 20 and 21 and read the same target. Callers must pair each taskId with
 * a target of the matching type, or the cast throws ClassCastException. Some branches control
 * their own scheduling: branch 4 reposts itself on each animation frame and branch 5 first removes
 * itself from pending callbacks.
 */
package ads.dispatch

import B3.k0_2
import M0.w_2
import N2.C_2
import activity.ActivityTracker
import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.work.Worker
import com.google.android.gms.tasks.Tasks
import app.ssdp.DeviceInfo
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Level
import logging.Logger2
import metrics.MetricEvent
import network.NetworkInfo
import network.NetworkInfoException
import network.SendCallback
import org.json.JSONException
import org.json.JSONObject
import playback.PlaybackProvider
import q.q0_2
import screen.Metrics
import app.discovery.ScreenController
import screen.StatusUpdate
import session.SessionManager
import sender.AdStatus
import status.VideoStatus

/**
 * Holds nothing but the target and the job number, so one instance is one fixed job that can be
 * posted or run again any number of times.
 */
class DispatchRunnable(
    val target: Any,
    val taskId: Int,
) : Runnable {
    /**
     * Any taskId not matched below, including negative ones, falls to the else branch and is
     * treated as a Toolbar.
     */
    override fun run() {
        when (taskId) {

            0 -> {
                PoTokenProvider.handle(target as zd.k_2)
            }
            1 -> {
                val k0 = target as k0_2
                k0.h()
            }
            2 -> {
                // Tries each host in list order until one gives a usable time response. me.a()
                // runs once before the loop, and me.a is also passed to each request.
                val me = target as Ca.f_2
                me.a()
                for (host in me.k as List<String>) {
                    val lastSyncTime = me.f as AtomicLong
                    val state = me.e as AtomicReference<Ca.d_2>
                    // getAndSet makes the check and the claim one atomic step: if another thread
                    // already marked SYNCING, this host is skipped instead of starting a second
                    // request.
                    if (state.getAndSet(Ca.d_2.SYNCING) != Ca.d_2.SYNCING) {
                        val start = SystemClock.elapsedRealtime()
                        val logger = me.j as N7.e_2
                        try {
                            val response = (me.h as H8.d_2).S(host, me.a)

                            val range = response.a + response.c
                            val now = SystemClock.elapsedRealtime()
                            val cur = now - response.b

                            // The sum a + c + (now - b) must not be negative; for example a =
                            // 1000, c = 0, b = 5000, now = 3000 gives 1000 + (-2000) = -1000, so
                            // the response is rejected.
                            if (range + cur < 0L) {
                                throw Ca.b_2(
                                    "Invalid time ${
                                        SystemClock.elapsedRealtime() - response.b + (response.a + response.c)
                                    } received from $host"
                                )
                            }

                            val elapsed = SystemClock.elapsedRealtime() - start
                            // Latency is measured from before the request to after the time check,
                            // so a slow reply is discarded even when its time value is valid.
                            if (elapsed > me.d) {
                                throw Ca.b_2(
                                    "Ignoring response from $host because the network latency ($elapsed ms) is longer than the required value (${me.d} ms"
                                )
                            }

                            (me.i as p4.e_2).W0(response)
                            // Stop after the first host that answered in time.
                            return
                        } catch (t: Throwable) {
                            // Failures, including the two rejections thrown above, are only
                            // logged, and the loop goes on to the next host.
                            O7.f_2.P(logger.b, 5, H6.b_2.MAINTAINER, i8.c_2(host, 2), t, false, 48)
                        } finally {
                            // Also runs on the early return after success, so the state is never
                            // left SYNCING and the last attempt time is always recorded.
                            state.set(Ca.d_2.IDLE)
                            lastSyncTime.set(SystemClock.elapsedRealtime())
                        }
                    }
                }
            }
            3 -> {
                val _this = target as Da.o_2
                val n = _this.e
                // Both flags must be set; c is cleared at once, so a repeated run does nothing
                // until something sets c again.
                if (_this.c && _this.d) {
                    _this.c = false
                    try {
                        // calculate session length
                        var t: Double = (System.currentTimeMillis() - Da.o_2.g).toDouble()

                        // The elapsed time since Da.o_2.g is counted only within the window m ≤ t
                        // < n, and only while n.d is set; outside it, no session event is sent.
                        if (t >= _this.f.m && t < _this.f.n && n.d) {
                            // measure in seconds
                            t = Math.round(t / 1000.0 * 10.0) / 10.0

                            // t is now in seconds with one decimal: 12,345 ms gives 12.345, times
                            // 10 is 123.45, rounded to 123, so 12.3 is recorded.
                            val e = JSONObject()
                            e.put("\$ae_session_length", t)
                            // Adds one to the session count and the length to the running total
                            // before the session event itself is logged.
                            n.f.w("\$ae_total_app_sessions", 1.0)
                            n.f.w("\$ae_total_app_session_length", t)
                            n.l("\$ae_session", e, true)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Runs whether or not the session event was sent, and even after a
                    // JSONException, as long as n.c.c is true.
                    if (n.c.c) {
                        n.c()
                    }
                }
            }
            4 -> {
                val _this = target as I1.d_2
                // While o stays true the branch keeps posting itself; clearing o is what ends the
                // scroll loop.
                if (_this.o) {
                    val _this_scroller = _this.a
                    // m marks the first frame of a scroll run, so the scroller's times are reset
                    // only once per run.
                    if (_this.m) {
                        // Scroll animation has just started; start its clock now.
                        _this.m = false
                        val time = AnimationUtils.currentAnimationTimeMillis()
                        _this_scroller.e = time
                        _this_scroller.g = -1L
                        _this_scroller.f = time
                        _this_scroller.h = .5f
                    }
                    // Stops when the scroller's end time g plus the extra interval i has passed,
                    // or when _this.e() returns false; g stays -1 until set elsewhere, so the time
                    // test cannot end the run before that.
                    if (_this_scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > _this_scroller.g + _this_scroller.i || !_this.e()) {
                        _this.o = false
                    } else {
                        val domTarget = _this.c
                        // The cancel event goes to the target view once per scroll run, so its own
                        // touch handling stops while the list scrolls on its own.
                        if (_this.n) {
                            _this.n = false
                            // Send a cancel event to the target view.
                            val now = SystemClock.uptimeMillis()
                            val ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
                            domTarget.onTouchEvent(ev)
                            ev.recycle()
                        }
                        // f holds the time of the last computed step; zero means the reset above
                        // never ran.
                        if (_this_scroller.f == 0L) {
                            throw RuntimeException("Cannot compute scroll delta before calling start()")
                        }
                        val currentTime = AnimationUtils.currentAnimationTimeMillis()
                        val value = _this_scroller.a(currentTime)
                        val elapsedTime = currentTime - _this_scroller.f
                        _this_scroller.f = currentTime
                        // The factor 4v - 4v² peaks at 1 when v = 0.5; with 16 ms elapsed and d =
                        // 2 that gives a delta of 32 pixels, and at v = 0 or 1 the delta is 0.
                        val delta = (elapsedTime * (value * 4.0f + -4.0f * value * value) * _this_scroller.d).toInt()
                        _this.q.scrollListBy(delta)
                        // Reposting on the animation timer makes this same runnable compute the
                        // next frame.
                        domTarget.postOnAnimation(this)
                    }
                }
                return
            }
            5 -> {
                val _this = target as w_2

                // Removes any other pending copy of this runnable first, so only one resend is
                // queued at a time.
                _this.removeCallbacks(this)

                val ev = _this.N0
                if (ev != null) {
                    val isMouseEvent = ev.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE

                    val actionMasked = ev.actionMasked

                    // A mouse event that ended with hover exit or button up is not resent; for
                    // other pointers only ACTION_UP stops the resend.
                    val shouldResend = if (isMouseEvent) {
                        actionMasked != MotionEvent.ACTION_HOVER_EXIT && actionMasked != MotionEvent.ACTION_UP
                    } else {
                        actionMasked != MotionEvent.ACTION_UP
                    }

                    if (shouldResend) {
                        // Hover enter and hover move are resent as hover move, and all other
                        // actions as plain move: a held finger's ACTION_DOWN is resent as
                        // ACTION_MOVE.
                        val hoverEventAction = if (actionMasked != MotionEvent.ACTION_HOVER_MOVE && actionMasked != MotionEvent.ACTION_HOVER_ENTER) MotionEvent.ACTION_MOVE else MotionEvent.ACTION_HOVER_MOVE

                        _this.H(ev, hoverEventAction, _this.O0, false)
                    }
                }
                return
            }
            6 -> {
                val _this = target as Me.f_2
                _this.a()
                return
            }
            7 -> {
                val _this = target as C_2
                _this.a()
                return
            }
            8 -> {
                val _this = target as N3.f_2
                val animator = _this.z
                // State 1 cancels the running animation before fading, state 2 fades from where it
                // stands, and any other state leaves the animator alone.
                when (_this.A) {
                    1 -> animator.cancel()
                    2 -> Unit
                    else -> return
                }

                // Setting state 3 before starting means a later run of this branch hits the else
                // case and does not restart the fade.
                _this.A = 3

                // Fade out from the current value to 0
                animator.setFloatValues(animator.animatedValue as Float, 0f)
                // The fade starts from the animator's current value, so it takes the full 500 ms
                // no matter how far along the earlier animation was.
                animator.setDuration(500)
                animator.start()
                return
            }
            9 -> {
                val _this = target as StaggeredGridLayoutManager
                _this.h0()
                return
            }
            10 -> {
                val _this = target as O3.e_2

                // The read lock is held for the whole check and query; it is released in the
                // finally below on every path, including the early return.
                val l = _this.a.h.readLock()
                l.lock()

                val tablesToRefresh: Set<Int> = try {
                    // The three tests short-circuit: e is cleared to false only when a() is true,
                    // and the database test runs only after that clear succeeds.
                    if (_this.a() && _this.e.compareAndSet(true, false) &&
                        !_this.a.h().getWritableDatabase().r()
                    ) {
                        val writableDatabase = _this.a.h().getWritableDatabase()
                        writableDatabase.b()
                        // The query runs between writableDatabase.b() and h(); F() is reached only
                        // if the query returns without throwing, while h() runs either way.
                        try {
                            val invalidated = queryInvalidatedTableIds()
                            writableDatabase.F()
                            invalidated
                        } finally {
                            writableDatabase.h()
                        }
                    } else {
                        // No refresh is needed, so nothing is queried and no observer is told.
                        return
                    }
                } catch (illegalStateException: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", illegalStateException)
                    // A closed or broken database yields an empty set, so the notify step below is
                    // skipped.
                    emptySet()
                } catch (sqLiteException: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", sqLiteException)
                    emptySet()
                } finally {
                    l.unlock()
                }

                if (tablesToRefresh.isNotEmpty()) {
                    // Observers are called after the read lock is released, while holding the
                    // monitor of the observer collection, so no observer can be added or removed
                    // mid-loop.
                    synchronized(_this.i) {
                        for (observerWrapper in _this.i) {
                            ((observerWrapper as Map.Entry<*, *>).value as O3.d_2).a(tablesToRefresh)
                        }
                    }
                }
            }
            11 -> {
                val _this = target as p4.i_2

                while (true) {
                    try {
                        // Blocks on the reference queue until the thread is interrupted, which
                        // ends this branch.
                        _this.v((_this.d as ReferenceQueue<*>).remove() as O5.b_2)
                    } catch (e: InterruptedException) {
                        // Restores the interrupt flag that InterruptedException cleared, so the
                        // thread's owner can still see it.
                        Thread.currentThread().interrupt()
                        return
                    }
                }
            }
            12 -> {
                val _this = target as CountDownLatch
                _this.countDown()
                return
            }
            13 -> {
                // The toast needs an activity that is on screen; without one the message is only
                // logged.
                val visibleActivity: Activity? = ActivityTracker.getInstance().getVisibleActivity()

                Log.i("VZBSDK_WelcomePopover", "showToast - visible activity = $visibleActivity")
                if (visibleActivity == null) {
                    Logger2.w("VZBSDK_WelcomePopover", "Visible activity is null. Not showing the sign-in toast.")
                } else {
                    // In this branch the target is the name text itself, shown as "Welcome
                    // <name>".
                    val popoverMsg = target as String

                    Logger2.v("VZBSDK_WelcomePopover", "Showing welcome popover for $popoverMsg")
                    Toast.makeText(visibleActivity, "Welcome $popoverMsg", Toast.LENGTH_LONG).show()
                }
                return
            }
            14 -> {

                // Sends the screen's current playback status, and at most once per controller an
                // ad view metric; both need session metadata and a current status.
                val runnable = target as StatusUpdate
                val playbackState = (runnable.controller as ScreenController).state

                val sessionMetadata = playbackState.metadata
                val currentVideoStatus = playbackState.currentVideoStatus()

                if (sessionMetadata != null && currentVideoStatus != null) {
                    val screenController1 = (runnable.controller as ScreenController).state
                    var videoStatus: VideoStatus? = null
                    var adStatus: AdStatus? = null
                    // During an ad, the sent status is a copy of the current one with playerStatus
                    // forced to 4, and the ad status is read from the playback provider.
                    if (screenController1.isAdActive) {
                        videoStatus = VideoStatus(currentVideoStatus)
                        videoStatus.playerStatus = 4
                        adStatus = (SessionManager.getInstance().playbackProvider as PlaybackProvider).getAdStatus()
                        if (adStatus != null) {
                            Logger2.d("VZBSDK_ScreenController", "[AD STATUS] $adStatus")
                        }
                    } else if (screenController1.isVideoActive) {
                        // With video active, a fresh status is read from the provider only when
                        // the state still has metadata and a current status.
                        val sessionId = screenController1.metadata
                        val sessionVideoStatus = screenController1.currentVideoStatus()
                        if (sessionId != null && sessionVideoStatus != null) {
                            videoStatus = (SessionManager.getInstance().playbackProvider as PlaybackProvider).getVideoStatus()
                        }
                    }

                    // Neither ad nor video active leaves videoStatus null, so nothing is updated
                    // or sent.
                    if (videoStatus == null) {
                        Logger2.w("VZBSDK_ScreenController", "UPDATED video status is null")
                    } else {
                        Logger2.d("VZBSDK_ScreenController", "[VIDEO STATUS - BEFORE] $videoStatus")

                        (runnable.controller as ScreenController).state.update(videoStatus)

                        // The state is read back after update, so what is sent is what the state
                        // now holds, not the raw provider value.
                        val updatedSessionStatus = (runnable.controller as ScreenController).state.currentVideoStatus()
                        if (updatedSessionStatus == null) {
                            Logger2.d("VZBSDK_ScreenController", "[VIDEO STATUS - AFTER] NULL")
                            return
                        }
                        val updatedVideoStatus = VideoStatus(updatedSessionStatus)
                        Logger2.d("VZBSDK_ScreenController", "[VIDEO STATUS - AFTER] $updatedVideoStatus")

                        val videoPlayerStatus = updatedVideoStatus.playerStatus

                        // Status 10 and status 11 are never sent; 11 also marks the session
                        // manager as zombied before returning.
                        if (videoPlayerStatus == 10) {
                            Logger2.i("VZBSDK_ScreenController", "[VIDEO STATUS - VOID] Not sending video status unknown")
                            return
                        } else if (videoPlayerStatus == 11) {
                            SessionManager.getInstance()
                            SessionManager.getInstance().setZombied(true)

                            Logger2.i("VZBSDK_ScreenController", "[VIDEO STATUS - VOID] Not sending video status zombied")
                            return
                        }

                        // A missing sender or metrics context ends the run here; the metrics step
                        // needs both.
                        val sender = (runnable.controller as ScreenController).sender ?: return
                        sender.send(
                            sessionMetadata,
                            updatedVideoStatus,
                            adStatus,
                            SendCallback(2)
                        )
                        val metricsContext = (runnable.controller as ScreenController).metricsContext ?: return
                        metricsContext.videoStatus = updatedVideoStatus

                        adStatus?.let { videoAdStatus ->
                            val parentController = runnable.controller as ScreenController
                            // adViewTracked makes the ad view metric fire once per controller, and
                            // it is set before the metric is built, so a failure below is not
                            // retried.
                            if (parentController.adViewTracked) {
                                return
                            }

                            parentController.adViewTracked = true
                            val adDurationMs = videoAdStatus.durationMs
                            var adId = videoAdStatus.id as String?
                            val context = parentController.metricsContext
                            // A null or empty ad id is reported as "UNKNOWN".
                            if (adId != null) {
                                adId = if (TextUtils.isEmpty(adId)) "UNKNOWN" else adId
                            } else {
                                adId = "UNKNOWN"
                            }

                            val userId = context.distinctId
                            val videoId = context.getVideoId()
                            val videTitle = context.getVideoTitle()

                            // Missing video status gives position and duration of 0 ms, and
                            // missing metadata counts as not live.
                            val videoPositionMs = context.videoStatus
                                ?.positionMs ?: 0L
                            val videoDurationMs = context.videoStatus
                                ?.durationMs ?: 0L

                            val isLivestream = context.metadata?.isLive ?: false

                            // Stays empty if the IPv6 lookup throws, and is then reported as
                            // "UNKNOWN".
                            var ipv6Address = ""
                            try {
                                ipv6Address = NetworkInfo.getInstance().getIpv6Address()
                            } catch (ignored: NetworkInfoException) {
                            }

                            try {
                                val properties = JSONObject()
                                properties.put("distinct_id", userId)

                                val launchedVideoId = ScreenController.getInstance().sender.launchedVideoId
                                // True only when a launched video id exists and equals this video
                                // id ignoring case, so "AbC" and "abc" match.
                                properties.put(
                                    "IS_VIDEO_LAUNCHED_FROM_PHONE",
                                    if (launchedVideoId != null) videoId.equals(launchedVideoId, ignoreCase = true) else false
                                )
                                properties.put("VIDEO_ID", videoId)
                                properties.put("VIDEO_TITLE", videTitle)
                                properties.put("IS_LIVE", isLivestream)
                                properties.put("VIDEO_DURATION_MS", videoDurationMs)
                                properties.put("VIDEO_POSITION_MS", videoPositionMs)
                                NetworkInfo.getInstance()
                                properties.put(
                                    "SCREEN_DEVICE_TYPE",
                                    DeviceInfo.getDeviceType()
                                )

                                properties.put("AD_ID", adId)
                                properties.put("AD_DURATION", adDurationMs)
                                properties.put(
                                    "IPV6_ADDRESS",
                                    if (TextUtils.isEmpty(ipv6Address)) "UNKNOWN" else ipv6Address
                                )
                                Metrics.track(
                                    MetricEvent.SCREEN_AD_VIEW, properties
                                )
                                Logger2.i("VZBSDK_Metrics", "trackScreenAdView")
                            } catch (e: JSONException) {
                                // A JSON failure drops this metric, and adViewTracked stays true.
                                Logger2.e("VZBSDK_Metrics", "Exception while preparing and firing SCREEN_AD_VIEW event", 5, e)
                            }
                        }
                    }
                }
            }
            15 -> {
                val _this = target as com.bumptech.glide.g_2
                _this.c.d(_this)
                return
            }
            16 -> {
                try {
                    val _this = target as d9.n_2
                    // Runs until the d flag is set or the thread is interrupted; both are checked
                    // only between tasks.
                    while (!_this.d && !Thread.currentThread().isInterrupted) {
                        val curTask: d9.p_2
                        if (_this.b()) {
                            // When b() is true the wait is capped at one second, and f.b gets the
                            // time on each wake, so an empty wake just rechecks the exit tests.
                            val polled = _this.a.poll(1L, TimeUnit.SECONDS) as d9.p_2?
                            _this.f.b(System.currentTimeMillis())
                            if (polled == null) {
                                continue
                            }
                            curTask = polled
                        } else {
                            curTask = _this.a.take() as d9.p_2
                        }
                        // A d9.l_2 task is not run: it makes the queue drain with d9.m.a and adds
                        // one to counter e.
                        if (curTask is d9.l_2) {
                            _this.a.drain(d9.m.a)
                            _this.e.incrementAndGet()
                            continue
                        }

                        curTask.e(false)

                        if (_this.b()) {
                            val pool = _this.f
                            if (curTask is d9.k_2) {
                                // Only when b() is true does a k_2 whose v field moves from 1 to 2
                                // go to the pool instead of going on; the compare-and-set means
                                // only one thread can take this path for a given task.
                                if (d9.k_2.v.compareAndSet(curTask, 1, 2)) {
                                    val first = d9.k_2.s.get(curTask)
                                    // A task whose s and t fields sum to 0 or less, such as 2 and
                                    // -2, is dropped instead of pooled.
                                    if (d9.k_2.t.get(curTask) + first <= 0) {
                                        continue
                                    }
                                    val recycled = pool.f
                                    // Once the pool list holds c tasks, more are dropped rather
                                    // than added.
                                    if (recycled.size == pool.c) {
                                        continue
                                    }
                                    recycled.add(curTask)
                                    continue
                                }
                            }
                        }

                        val delay = curTask.d()
                        // A task's delay in nanoseconds becomes milliseconds: 5,000,000,000 ns is
                        // 5,000 ms, so if 6,000 ms have passed since d9.n_2.g the task goes to b()
                        // instead of running.
                        if (TimeUnit.NANOSECONDS.toMillis(delay) <= System.currentTimeMillis() - d9.n_2.g) {
                            curTask.b()
                            continue
                        }

                        // A task for which a(d9.n_2.h) is true is also sent to b() and not run.
                        if (curTask.a(d9.n_2.h)) {
                            curTask.b()
                            continue
                        }

                        _this.a(curTask)

                        // Waits 100 ms after each task handed to _this.a, which caps the loop at
                        // about ten such tasks a second.
                        Thread.sleep(100L)
                    }
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
            }
            17 -> {

                val wrappedEngine = target as WeakReference<*>

                // The engine is held only weakly, so a collected engine makes this run do nothing.
                val _this = wrappedEngine.get() as ff.b_2?

                if (_this != null) {
                    // Holding the engine's lock keeps g from changing while its referent, or null,
                    // is passed to ff.b_2.a.
                    synchronized(_this) {
                        val pair = _this.g

                        ff.b_2.a(_this, pair?.get() as ff.e_2?)
                    }
                }
            }
            18 -> {
                val _this = target as Worker
                try {
                    // g()'s result goes to e.i; any Throwable, from g() or from that hand-off,
                    // goes to e.j.
                    val result = _this.g()
                    _this.e.i(result)
                } catch (throwable: Throwable) {
                    _this.e.j(throwable)
                }
                return
            }
            19 -> {
                drainQueue()
            }
            20 -> {
                populateMenu()
                return
            }
            21 -> {
                checkAndScheduleConsent()
                return
            }
            22 -> {
                val _this = target as q0_2
                _this.l = null
                _this.drawableStateChanged()
                return
            }
            23 -> {
                val _this = target as SearchView.SearchAutoComplete

                if (_this.f) {
                    val imm =
                        _this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(_this, 0)
                    _this.f = false
                }
                return
            }
            else -> {

                // The fallback for every unmatched taskId.
                val _this = target as Toolbar
                _this.u()
            }
        }
    }

    /**
     * Wraps the engine in a WeakReference so a posted runnable does not keep the engine alive; it
     * always selects branch 17.
     */
    constructor(b: ff.b_2) : this(WeakReference(b), 17)

    /**
     * Runs the engine's ready tasks one after another on the current thread until it reports none
     * left or a task throws.
     */
    private fun drainQueue() {

        val engine = target as ge.d_2
        var t: ge.a_2?
        synchronized(engine) {
            // The counter g is raised and the first task taken in one locked step.
            engine.g = (engine.g + 1)
            t = engine.b()
        }

        // With no task ready the thread is left alone and its name is not changed.
        var current = t ?: return
        val thread = Thread.currentThread()
        val oldName = thread.name
        lateinit var t2: Throwable

        while (true) {
            try {
                // Each task renames the thread to its own a value; the old name is put back on
                // every exit path.
                thread.name = current.a

                val logger = engine.b
                val task = current.c!!

                val logEnabled = logger.isLoggable(Level.FINE)
                val startTime = if (logEnabled) System.nanoTime() else -1L

                if (logEnabled) xe.b_2.g(logger, current, task, "starting")
                // current.a() returns the wait time passed back to the engine; on failure the time
                // taken is logged only when FINE logging is on, and the error goes to the outer
                // catch.
                val waitTime = try {
                    current.a()
                } catch (e: Throwable) {
                    if (logEnabled) xe.b_2.g(logger, current, task, "failed a run in " + xe.b_2.x(System.nanoTime() - startTime))
                    throw e
                }

                if (logEnabled) xe.b_2.g(logger, current, task, "finished run in " + xe.b_2.x(System.nanoTime() - startTime))

                // Reporting the finished task and taking the next happen under one lock, so no
                // other thread sees the task done without a next being chosen.
                val next = synchronized(engine) {
                    ge.d_2.a(engine, current, waitTime, true)
                    engine.b()
                }
                if (next == null) {
                    thread.name = oldName
                    return
                }
                current = next
            } catch (e: Throwable) {
                // Any failure in the loop, whether from the task, the logging or the engine calls,
                // ends the loop with the task still current.
                t2 = e
                break
            }
        }

        // The failed task is reported to the engine with wait -1 and false, under the same lock as
        // success.
        try {
            synchronized(engine) {
                ge.d_2.a(engine, current, -1L, false)
            }
            // Errors other than interrupts are rethrown to the caller; an interrupt is swallowed,
            // but the thread's interrupt flag is set again.
            if (t2 !is InterruptedException) {
                throw t2
            }
            Thread.currentThread().interrupt()
        } finally {
            thread.name = oldName
        }
    }

    /**
     * Rebuilds the options menu from the content view's callbacks.
     */
    private fun populateMenu() {
        val popup = target as l.F_2
        val contentView = popup.b
        val menu = popup.u()

        // When the menu is a p.l_2, w() runs before the rebuild and v() after it in the finally,
        // so v() runs even if a callback throws.
        val mb = menu as? p.l_2

        mb?.w()

        try {
            menu.clear()
            // onPreparePanel runs only if onCreatePanelMenu returned true; if either returns false
            // the menu is cleared, so no half-built menu stays.
            if (!contentView.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) ||
                    !contentView.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)
            ) {
                menu.clear()
            }
        } finally {
            mb?.v()
        }
    }

    private fun checkAndScheduleConsent() {
        val handler = target as na.k_2

        // Checking a() and setting b happen under one lock, so two threads cannot both pass; the
        // nested synchronized on the same object is reentrant.
        val canSchedule = synchronized(handler) {
            val allowed = handler.a()
            if (allowed) {
                synchronized(handler) { handler.b = true }
            }
            allowed
        }
        if (!canSchedule) {
            return
        }

        val metadata = handler.p.c()
        val now = Date(handler.o.currentTimeMillis())
        // While the handler's clock is before metadata.b, handler.h() runs instead of the two
        // client tasks.
        if (now.before(metadata.b)) {
            handler.h()
            return
        }
        val client = handler.j as ha.c_2
        val checkRuntimePermissionTask = client.d()
        val umpTask = client.c()
        // whenAllComplete finishes once both tasks are done, whether they succeed or fail, so the
        // next step always sees both results.
        val allSynchronousTasks = Tasks.whenAllComplete(checkRuntimePermissionTask, umpTask)
        val finalStepTask = allSynchronousTasks.continueWithTask(
            handler.g,
            He.b_2(handler, checkRuntimePermissionTask, umpTask, 6)
        )
        // The last continuation runs on executor g after the final step completes, even if that
        // step failed.
        Tasks.whenAllComplete(finalStepTask)
            .continueWith(handler.g, M1.a_2(16, handler, finalStepTask))
    }

    /**
     * Collects the ids of rows flagged as invalidated in the modification log; a set keeps each id
     * once even if rows repeat it.
     */
    fun queryInvalidatedTableIds(): Set<Int> {

        val _this = target as O3.e_2
        val invalidatedIds = buildSet {
            // The cursor is closed by use even if reading a row throws; only column 0, read as an
            // int, is kept.
            _this.a.m(Ed.u_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 3)).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        // Statement g is run only when some id was found, so an empty result leaves the log as it
        // is.
        if (invalidatedIds.isNotEmpty()) {
            checkNotNull(_this.g)
            val statement = _this.g
            requireNotNull(statement)
            statement.a()
        }
        return invalidatedIds
    }
}
