/*
 * One callable type serves three separate callbacks. Each constructor stores its arguments in the
 * untyped first to fourth and flag fields and fixes kind. invoke then casts those fields back to
 * the types that constructor stored, so a field's meaning depends on kind. Adding a use needs both
 * a constructor and a branch that uses the same casts. Kinds 0 and 1 return Unit, and the
 * file-send branch returns whatever SendFileEndpoint.d returns.
 */
package app.player2

import androidx.compose.runtime.MutableState
import app.content.ContentItem
import com.pubnub.internal.endpoints.files.SendFileEndpoint
import com.pubnub.internal.endpoints.files.UploadFileEndpoint
import com.pubnub.internal.models.server.files.FileUploadRequestDetails
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Shared one-argument callback. The constructor used picks [kind]: 0 seeks the player,
 * 1 pops a back stack entry, 2 sends an uploaded file.
 */
class PlayerActionLambda : (Any?) -> Any? {

    /**
     * Only the constructors set this, to 0, 1 or 2. invoke treats every value other than 0 and 1
     * as the file-send case.
     */
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val flag: Boolean

    constructor(
        reference: AtomicReference<*>,
        uploadFactory: UploadFileEndpoint.Factory,
        sendFileEndpoint: SendFileEndpoint,
        content: ByteArray,
        flag: Boolean,
    ) {
        this.kind = 2
        this.first = reference
        this.second = uploadFactory
        this.third = sendFileEndpoint
        this.fourth = content
        this.flag = flag
    }

    override operator fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val positionSec = p1 as Double
                // When flag is true, this branch does nothing and returns Unit.
                if (!flag) {
                    val d = second as Cast
                    // Live positions are traced like this: with a start time 100 s ago,
                    // positionSec 30 and a content duration of 120, liveEdgeSec is 100,
                    // requestedSec is 70 and the seek target is 50. A null start time falls back
                    // to 0, which makes requestedSec large enough that the target clamps to 0.
                    if ((first as PlayerUiState).isLive) {
                        val streamStartTime = (fourth as MutableState<ContentItem?>).value?.startTime ?: 0L
                        val liveEdgeSec = (System.currentTimeMillis() - streamStartTime).toDouble() / 1000.0
                        val requestedSec = maxOf(0.0, liveEdgeSec - positionSec)
                        val seekMs = maxOf(0.0, d.getContentDuration() - requestedSec)
                        d.seekTo2(seekMs)
                    } else {
                        d.seekTo2(positionSec)
                    }

                    // Refresh the cached resume position once a program is being tracked.
                    val watchProgressTracker = (third as PlayerViewModel).watchProgressTracker
                    if (watchProgressTracker.currentProgramId != null) {
                        watchProgressTracker.computeResumePosition()
                    }
                }
                return Unit
            }
            1 -> {
                // Both flag references are set to true before the call on third, so they already
                // read true while that call runs.
                val entry = p1 as D3.j_2
                (first as Ref.BooleanRef).element = true
                (second as Ref.BooleanRef).element = true
                (third as G3.h_2).o(entry, flag, fourth as Ob.l_2)
                return Unit
            }
            else -> {
                val details = p1 as FileUploadRequestDetails
                return SendFileEndpoint.d(
                    first as AtomicReference<*>,
                    second as UploadFileEndpoint.Factory,
                    third as SendFileEndpoint,
                    fourth as ByteArray,
                    flag,
                    details,
                )
            }
        }
    }

    constructor(
        firstFlagRef: Ref.BooleanRef,
        secondFlagRef: Ref.BooleanRef,
        controller: G3.h_2,
        flag: Boolean,
        queue: Ob.l_2,
    ) {
        this.kind = 1
        this.first = firstFlagRef
        this.second = secondFlagRef
        this.third = controller
        this.flag = flag
        this.fourth = queue
    }

    constructor(
        flag: Boolean,
        uiState: PlayerUiState,
        cast: Cast,
        viewModel: PlayerViewModel,
        content: MutableState<ContentItem?>,
    ) {
        this.kind = 0
        this.flag = flag
        this.first = uiState
        this.second = cast
        this.third = viewModel
        this.fourth = content
    }
}
