/*
 * Adapts one stored target object to many unrelated callback interfaces, so one instance can be
 * handed to media track selection, codec scoring, download progress, JSON request results, sample
 * seeking, IME content commits and credential task success listeners. Every handler casts target
 * to the type its caller expects, so the target's type must match the method that will be invoked,
 * or a ClassCastException is thrown. The integer mode is fixed at construction. Only onJsonResult,
 * dispatchResult and onSuccess branch on it; every other handler has just an else branch and
 * behaves the same for any mode.
 */
package app.broadcast

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.credentials.playservices.controllers.blockstore.createrestorecredential.CredentialProviderCreateRestoreCredentialController
import androidx.credentials.playservices.controllers.blockstore.getrestorecredential.CredentialProviderGetRestoreCredentialController
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.identityauth.createpassword.CredentialProviderCreatePasswordController
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpasswordcredential.CreatePasswordCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.getcredential.GetCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.getdigitalcredential.CredentialProviderGetDigitalCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.signalcredentialstate.SignalCredentialStateController

import com.google.android.gms.tasks.OnSuccessListener

import org.json.JSONException
import org.json.JSONObject

import callback.DocumentCallback
import callback.EntityCallback
import callback.FailureCallback
import codec.CodecInfo
import codec.CodecMimeTypes
import codec.CodecScorer
import collection.FrozenList
import collection.ListFactory
import consumer.ResultConsumer
import content.LegacyPayloadBuilder
import content.PayloadBuilder
import content.PayloadDispatcher
import download.ProgressiveTask
import holder.DelegateHolder
import input.InputContent
import listener.SourceCallback
import model.JsonDocument
import model.JsonEntity
import provider.InstanceFactory
import registry.Container
import request.FailureListener
import request.RequestFailure
import request.ResultListener
import seek.SampleTable
import seek.TimeIndexConverter
import source.CallbackSource
import state.StateConsumer
import task.TaskConsumer
import transfer.TransferProgressListener
import util.Numbers
import widget.EditorView

/**
 * Both fields are public and immutable. Mode values that no handler lists fall into that handler's
 * else branch rather than failing, so an unexpected mode silently selects the default behaviour.
 */
class CallbackDispatcher(
    @JvmField public val target: Any,
    @JvmField public val mode: Int
) :
    CodecScorer,
    TransferProgressListener,
    ResultListener,
    FailureListener,
    OnSuccessListener<Any?>,
    TimeIndexConverter,
    InstanceFactory,
    androidx.media3.exoplayer.trackselection.p_2 {
    /**
     * Mode 3 is not listed by any branching handler, so such an instance takes the else path
     * everywhere. invokeCallback casts target to SourceCallback regardless of mode.
     */
    public constructor(callback: SourceCallback) : this(callback, 3)

    /**
     * The key argument is discarded; only the host is kept, paired with mode 0.
     */
    public constructor(host: DispatchHost, key: DispatchKey) : this(host, 0)

    /**
     * Builds one list entry per index from 0 until group.a. Each entry carries the renderer index,
     * the group, that index, target cast to k_2, and the matching supports value.
     */
    public override fun a(rendererIndex: Int, group: androidx.media3.common.d0_2, supports: IntArray): FrozenList {
        val builder = ListFactory.builder()
        when (mode) {
            else -> {
                // supports is indexed by the same counter, so it must hold at least group.a
                // entries or an ArrayIndexOutOfBoundsException is thrown.
                for (index in 0 until group.a) {
                    val support = supports[index]
                    builder.add(
                        androidx.media3.exoplayer.trackselection.h_2(
                            rendererIndex,
                            group,
                            index,
                            target as androidx.media3.exoplayer.trackselection.k_2,
                            support
                        )
                    )
                }
                // The built list keeps entries in ascending index order; a group.a of 0 yields an
                // empty list.
                return builder.build()
            }
        }
    }

    /**
     * Returns 1 only when the codec handles the format's MIME type and also passes the profile and
     * bit-depth checks; otherwise it returns 0.
     */
    public override fun score(item: Any?): Int {
        when (mode) {
            else -> {
                val info = item as CodecInfo
                val format = target as androidx.media3.common.o_2

                val mimeType = format.n
                // The exact MIME type is compared first; the alternative MIME type derived from
                // the format is consulted only when that comparison fails.
                var supported = if (info.mimeType == mimeType) {
                    true
                } else {
                    info.mimeType == CodecMimeTypes.alternativeMimeType(format)
                }
                // The profile check runs with false as its second argument, and because of && the
                // bit-depth check is skipped when the profile is unsupported.
                if (supported) {
                    val profileSupported = info.isProfileSupported(format, false)
                    supported = profileSupported && info.isBitDepthSupported(format)
                }
                return if (supported) 1 else 0
            }
        }
    }

    /**
     * Reports nothing when the task has no progress listener attached, so progress is never
     * computed for an unobserved task.
     */
    public override fun onBandwidthSample(total: Long, current: Long, delta: Long) {
        when (mode) {
            else -> {
                val downloadTask = target as ProgressiveTask
                if (downloadTask.progressListener == null) {
                    return
                }
                // An unknown or empty total reports -1 instead of a percentage
                val percent = if (total != -1L && total != 0L) Numbers.percent(current, total) else -1.0f
                val listener = downloadTask.progressListener
                listener.onProgress(total, current, percent)
            }
        }
    }


    /**
     * Mode 6 parses the JSON into a JsonEntity for an EntityCallback; every other mode parses into
     * a JsonDocument for a DocumentCallback. On a JSONException the stack trace is printed and
     * null is delivered, so the callback still receives one call.
     */
    public override fun onJsonResult(obj: Any?) {
        when (mode) {
            6 -> {
                val callback = target as EntityCallback
                val json = obj as JSONObject?
                try {
                    callback.deliver(JsonEntity.fromJson(json))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callback.deliver(null)
                }
            }
            else -> {
                val callback = target as DocumentCallback
                val json = obj as JSONObject?
                try {
                    callback.deliver(JsonDocument.fromJson(json))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    callback.deliver(null)
                }
            }
        }
    }

    /**
     * Both branches forward the failure unchanged to target as a FailureCallback, so mode 7
     * behaves the same as any other mode.
     */
    public override fun dispatchResult(failure: RequestFailure) {
        when (mode) {
            7 -> {
                (target as FailureCallback).onFailure(failure)
            }
            else -> {
                (target as FailureCallback).onFailure(failure)
            }
        }
    }


    /**
     * The container is ignored; the stored target is returned as-is on every call.
     */
    public override fun getTarget(container: Container): Any? {

        when (mode) {
            else -> {
                return target
            }
        }

    }

    /**
     * Converts microseconds to a sample index as timeUs × sampleRate / 1,000,000, clamped between
     * 0 and sampleCount − 1. For example, timeUs 2,500,000 at 44,100 gives 110,250, which is
     * reduced to sampleCount − 1 if the table is shorter. Multiplying before dividing keeps the
     * fractional part of the seconds from being lost.
     */
    public override fun convertTimeToIndex(timeUs: Long): Long {
        when (mode) {
            else -> {
                val table = target as SampleTable
                return Numbers.clamp((timeUs * table.sampleRate) / 1000000, 0L, table.sampleCount - 1)
            }
        }
    }

    /**
     * Returns false only when the permission request fails, and otherwise reports whether the
     * editor dispatch returned null. The content is packed as a ClipData built from its
     * description and URI, together with the link URI and the extras, and sent to target as an
     * EditorView.
     */
    public fun commitContent(content: DelegateHolder, flags: Int, bundle: Bundle?): Boolean {
        when (mode) {
            else -> {
                var extras = bundle

                // Permission is requested only on API 25 or later, and only when bit 0 of flags is
                // set; otherwise the caller's bundle is passed through unchanged.
                if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
                    try {
                        (content.delegate as InputContent).requestPermission()
                    } catch (e: Exception) {
                        Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                        return false
                    }

                    val obj = (content.delegate as InputContent).unwrap()
                    // The extras are copied, or newly created when null, so adding the content
                    // info never mutates the Bundle the caller supplied.
                    extras = if (bundle == null) Bundle() else Bundle(bundle)
                    extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", obj as Parcelable?)
                }

                val inputContent = content.delegate as InputContent
                val clipData = ClipData(inputContent.getDescription(), ClipData.Item(inputContent.getContentUri()))
                // API 31 and later use a DelegateHolder builder, while older levels use
                // LegacyPayloadBuilder. Both record source value 2 alongside the clip.
                val builder: PayloadBuilder = if (Build.VERSION.SDK_INT >= 31) {
                    DelegateHolder(clipData, 2)
                } else {
                    LegacyPayloadBuilder().apply {
                        clip = clipData
                        source = 2
                    }
                }
                builder.setLinkUri((content.delegate as InputContent).getLinkUri())
                builder.setExtras(extras)
                // The commit counts as handled only when dispatch returns null.
                return PayloadDispatcher.dispatch(target as EditorView, builder.build()) == null
            }
        }
    }

    public fun invokeCallback(source: CallbackSource, first: String, second: String) {

        (target as SourceCallback).invoke(source, first, second)

    }

    /**
     * Routes a task's success value to a static controller handler chosen by mode, casting target
     * to the consumer type that handler takes. Any mode not listed, including 0, 3, 6 and 7,
     * reaches the final digital-credential handler with target cast to TaskConsumer.
     */
    public override fun onSuccess(obj: Any?) {

        when (mode) {
            10 -> {
                CredentialProviderCreateRestoreCredentialController.g(target as ResultConsumer, obj)
                return
            }
            11 -> {
                CredentialProviderGetRestoreCredentialController.f(target as ResultConsumer, obj)
                return
            }
            12 -> {
                SignalCredentialStateController.d(target as StateConsumer, obj)
                return
            }
            // Modes 16 to 18 call three separate static helpers on
            // CredentialProviderPlayServicesImpl, each requiring a different target type.
            16 -> {
                return CredentialProviderPlayServicesImpl.`$r8$lambda$J32sPMz85cxGkBJwfxnJCAq067Q`(
                    target as androidx.credentials.playservices.a_2, obj
                )
            }
            17 -> {
                return CredentialProviderPlayServicesImpl.`$r8$lambda$ghKlOJ2C3_eb2a7qz75wiFvx2qs`(
                    target as androidx.credentials.playservices.b_2, obj
                )
            }
            18 -> {
                return CredentialProviderPlayServicesImpl.`$r8$lambda$7ZFGKvilATWIY5wUZ9wYqBrHTpU`(
                    target as androidx.credentials.playservices.c_2, obj
                )
            }
            // Modes 19 to 24 expect a TaskConsumer target, while modes 25 and 26 expect a
            // ResultConsumer, as do modes 10 and 11.
            19 -> {
                return CredentialProviderBeginSignInController.l(target as TaskConsumer, obj)
            }
            20 -> {
                return CredentialProviderCreatePasswordController.d(target as TaskConsumer, obj)
            }
            21 -> {
                return CredentialProviderCreatePublicKeyCredentialController.s(
                    target as TaskConsumer, obj
                )
            }
            22 -> {
                return CredentialProviderGetSignInIntentController.c(target as TaskConsumer, obj)
            }
            23 -> {
                return CreateDigitalCredentialController.k(target as TaskConsumer, obj)
            }
            24 -> {
                return CreatePasswordCredentialController.g(target as TaskConsumer, obj)
            }
            25 -> {
                return CreatePublicKeyCredentialController.p(target as ResultConsumer, obj)
            }
            26 -> {
                return GetCredentialController.f(target as ResultConsumer, obj)
            }
            else -> {
                return CredentialProviderGetDigitalCredentialController.g(target as TaskConsumer, obj)
            }
        }
    }
}
