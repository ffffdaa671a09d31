/*
 * Implements several callback interfaces with one class whose four untyped fields change meaning
 * with the method invoked. The track-selection path (kind 5) reads renderer parameters,
 * per-renderer support flags, a language and an optional viewport. d turns a config and program
 * status into one of three states, broadcasts changes and builds a URL. onCancel finishes a view
 * transition, and kind chooses the credential or player callee in onFailure and onResult. Each
 * method casts the fields to the types it expects, so a value created for one path and invoked on
 * another throws ClassCastException.
 */
package ixlelor.bridge

import He.e_2
import Je.g_2
import Je.m
import L9.I_2
import L9.M_2
import L9.j0_2
import O4.j_2
import android.content.Intent
import android.graphics.Point
import android.os.CancellationSignal
import android.text.TextUtils
import android.view.View
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.credentials.playservices.controllers.identitycredentials.createpublickeycredential.CreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identitycredentials.getdigitalcredential.CredentialProviderGetDigitalCredentialController
import androidx.fragment.app.c0_2
import androidx.fragment.app.h_2
import androidx.fragment.app.z0_2
import androidx.media3.common.d0_2
import androidx.media3.exoplayer.trackselection.k_2
import androidx.media3.exoplayer.trackselection.p_2
import androidx.media3.exoplayer.trackselection.r_2
import com.google.android.gms.tasks.OnFailureListener
import com.valsafen.android.api.ValsaFenConfig
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.internal.util.ResultCallback
import java.util.concurrent.Executor
import q2.D

/**
 * Shared callback object; [kind] selects which captured call a callback forwards to.
 */
class ViewportTrackSelectionFactory(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : j_2<Je.o_2?>, OnFailureListener, A1.d_2, p_2<r_2>, ResultCallback<Void?> {

    /**
     * The supports array is stored in second and the language in third, the reverse of this
     * constructor's parameter order.
     */
    constructor(
        parameters: k_2, language: String?, mixedMimeTypeSupports: IntArray, viewportSize: Point?
    ) : this(parameters, mixedMimeTypeSupports, language, viewportSize, 5)

    override fun a(
        rendererIndex: Int, group: d0_2, support: IntArray
    ): j0_2<r_2> {
        val mixedMimeTypeSupport = (second as IntArray)[rendererIndex]
        val parameters = first as k_2
        val viewportSize = fourth as Point?
        val viewportWidth = viewportSize?.x ?: parameters.viewportWidth
        val viewportHeight = viewportSize?.y ?: parameters.viewportHeight
        val viewportMayBeRotated = parameters.viewportOrientationMayChange
        var maxPixelsToRetain = Int.MAX_VALUE
        // Int.MAX_VALUE in either dimension means no viewport limit, so the cap stays
        // Int.MAX_VALUE and every track later counts as within it.
        if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
            for (trackIndex in 0..<group.a) {
                val format = group.d[trackIndex]
                val formatWidth = format.u
                if (formatWidth <= 0) {
                    continue
                }
                val formatHeight = format.v
                if (formatHeight <= 0) {
                    continue
                }
                var height: Int = viewportHeight
                var width: Int = viewportWidth
                // If the viewport may rotate, match its orientation to the video's.
                if (viewportMayBeRotated && (formatWidth > formatHeight) != (width > height)) {
                    val swapped = height
                    height = width
                    width = swapped
                }
                // Largest size with the video's aspect ratio that fits in the viewport.
                val widthProduct = formatWidth * height
                val heightProduct = formatHeight * width
                // Example: a 1920x1080 format in a 1280x720 viewport gives equal products of
                // 1382400, so maxSize is 1280 by 1382400 / 1920 = 720.
                val maxSize = if (widthProduct >= heightProduct) {
                    Point(width, D.f(heightProduct, formatWidth))
                } else {
                    Point(D.f(widthProduct, formatHeight), height)
                }
                // Keep the smallest pixel count of a format covering at least 98% of that size.
                val pixelCount = format.u * formatHeight
                // For that 1280x720 size the thresholds are 1254 and 705, so a 1280x720 format
                // passes and sets the cap to 921600.
                if (format.u >= (maxSize.x * 0.98f).toInt() && formatHeight >= (maxSize.y * 0.98f).toInt() && pixelCount < maxPixelsToRetain) {
                    maxPixelsToRetain = pixelCount
                }
            }
        }
        val trackInfos: I_2<r_2> = M_2.m()
        for (trackIndex in 0..<group.a) {
            // Formats no larger than the retained size count as within the viewport; all do if none was found.
            val format =
                group.d[trackIndex]
            val pixelCount: Int
            // A width or height of -1 marks an unknown size; such a track counts as within only
            // when no cap was found.
            if (format.u == -1 || format.v == -1) {
                pixelCount = -1
            } else {
                pixelCount = format.u * format.v
            }
            // Each entry receives its own support value from support, while the language and
            // renderer-wide support value are shared.
            trackInfos.a(
                r_2(
                    rendererIndex, group, trackIndex, parameters, support[trackIndex], third as String?, mixedMimeTypeSupport,
                    (maxPixelsToRetain == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixelsToRetain)
                )
            )
        }
        return trackInfos.f()
    }

    /**
     * A null config does nothing, and no broadcast is sent.
     */
    override fun d(config: Je.o_2?) {
        val bridge = first as e_2
        if (config != null) {
            val configStatus = config.b?.b
            val program = second as m
            val programStatus = program.b?.a
            // Disabled from either source beats hidden, and any other value, including null, gives
            // enabled.
            val status = if ("disabled" == configStatus || "disabled" == programStatus) {
                "disabled"
            } else if ("hidden" == configStatus || "hidden" == programStatus) {
                "hidden"
            } else {
                "enabled"
            }
            // bridge.n keeps the last status, so the broadcast fires only on a change, and the
            // first status always differs unless bridge.n already holds it.
            if (status != bridge.n) {
                bridge.n = status
                val intent = Intent("ixlelor.bridge.app.status")
                intent.putExtra("status", status)
                val instanceId = bridge.a
                // The instance id is added only when it is positive.
                if (instanceId > 0) {
                    intent.putExtra("ixlelor.instanceId", instanceId)
                }
                Le.d_2.c(bridge.c, intent)
            }
            // This reads the status just stored, so a disabled result skips building the URL.
            if ("disabled" != bridge.n) {
                val params = HashMap<String, String?>()
                params.put("programId", program.a)
                val projectId = third as String?
                params.put("projectId", projectId)
                // The literal is non-empty, so env is set to prod on every pass.
                if (!TextUtils.isEmpty("prod")) {
                    params.put("env", "prod")
                }
                @Suppress("UNCHECKED_CAST")
                val extraParams = fourth as HashMap<String, String?>
                // Extra parameters are copied last, so an entry named programId, projectId or env
                // replaces the value set above.
                for (key in extraParams.keys) {
                    params.put(key, extraParams.get(key))
                }
                var url: String? = null
                try {
                    url = Ob.o_2.D(config.a, params, false)
                } catch (e: Exception) {
                    // A failure leaves url null and is reported below.
                }
                // A null URL, from an exception or from the call itself, is reported with codes
                // 100, 205 and 300; a built URL is passed to g only when bridge.d is non-null, and
                // is otherwise dropped.
                if (url == null) {
                    bridge.e(
                        g_2(
                            100, 205, 300,
                            "Error adding parameters with projectId $projectId with webappUrl ${config.a}"
                        )
                    )
                } else if (bridge.d != null) {
                    bridge.g(url)
                }
            }
        }
    }

    /**
     * Here first holds the view, second the controller, third the animation info and fourth the
     * operation.
     */
    override fun onCancel() {
        val controller = second as androidx.fragment.app.m
        val animationInfo = third as h_2
        val operation = fourth as z0_2
        val view = first as View
        view.clearAnimation()
        controller.a.endViewTransition(view)
        animationInfo.a()
        if (c0_2.F(2)) {
            operation.toString()
        }
    }

    /**
     * Kinds 1 and 2 select the Play Services and public-key controllers, and any other kind goes
     * to the digital-credential controller; kind 2 stores the CancellationSignal in first and the
     * controller in second, the reverse of the other cases.
     */
    override fun onFailure(e: Exception) {
        when (kind) {
            1 -> CredentialProviderPlayServicesImpl.`$r8$lambda$ZiuN7M7j6nhSxISGIiu1ycEfVYw`(
                first as CredentialProviderPlayServicesImpl,
                second as CancellationSignal,
                third as Executor,
                cast(fourth as CredentialManagerCallback<*, *>),
                e
            )
            2 -> {
                val executor = third as Executor
                val callback = fourth as CredentialManagerCallback<*, *>
                val controller = second as CreatePublicKeyCredentialController
                CreatePublicKeyCredentialController.e(first as CancellationSignal, controller, executor, cast(callback), e)
            }
            else -> {
                val executor = third as Executor
                val callback = fourth as CredentialManagerCallback<*, *>
                CredentialProviderGetDigitalCredentialController.e(
                    first as CredentialProviderGetDigitalCredentialController,
                    second as CancellationSignal, executor, cast(callback), e
                )
            }
        }
    }

    /**
     * Kind 6 forwards to the player's c_2, and every other kind goes to the integration's c_2,
     * with the same field layout in both cases.
     */
    override fun onResult(result: Void?) {
        when (kind) {
            6 -> {
                val callback = fourth as ResultCallback<*>
                com.valsafen.android.internal.player.c_2.a(
                    first as com.valsafen.android.internal.player.c_2,
                    second as SourceDescription, third as ValsaFenConfig, cast(callback), result
                )
            }
            else -> {
                val callback = fourth as ResultCallback<*>
                com.valsafen.android.internal.integration.c_2.a(
                    first as com.valsafen.android.internal.integration.c_2,
                    second as SourceDescription, third as ValsaFenConfig, cast(callback), result
                )
            }
        }
    }
}

// Narrows a captured value to the generic type the callee expects.
@Suppress("UNCHECKED_CAST")
private fun <T> cast(value: Any?): T = value as T
