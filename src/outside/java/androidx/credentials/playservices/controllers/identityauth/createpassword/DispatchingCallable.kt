/*
 * Bundles many unrelated zero-argument actions into one function object: the primary constructor
 * stores a target and an integer opcode, and each call to invoke casts the target to the type that
 * opcode expects, runs that one action and returns its result or Unit. Opcodes 0 through 27 each
 * have their own branch, and every other value, negative ones included, falls to the last branch,
 * which records a clock reading. A target of the wrong type makes invoke throw ClassCastException.
 * Opcode 25 is by far the largest branch: it builds file-system roots from a class loader by
 * reading each jar's zip central directory.
 */
package androidx.credentials.playservices.controllers.identityauth.createpassword

import androidx.core.os.bundleOf
import androidx.credentials.playservices.controllers.identityauth.createpublickeycredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.credentials.playservices.controllers.identityauth.getsigninintent.CredentialProviderGetSignInIntentController
import androidx.credentials.playservices.controllers.identitycredentials.createdigitalcredential.CreateDigitalCredentialController
import androidx.lifecycle.a0_2
import androidx.lifecycle.m0_2
import archive.EndRecord
import calls.CallHolder
import calls.CallResource
import closing.Closeables
import com.clerk.api.configuration.ConfigurationManager
import com.pubnub.api.v2.subscriptions.Subscription
import com.pubnub.internal.EndpointCore
import com.pubnub.internal.logging.ToPortalLogger
import com.valsafen.android.internal.cache.media3.f_2
import com.valsafen.android.internal.network.urlconnection.e_2
import com.valsafen.android.internal.util.s_2
import fs.ArchiveFileSystem
import fs.PathFunctions
import fs.Sources
import geometry.PackedOffset
import http2.FailureCode
import http2.PeerConnection
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Collections
import jobs.JobControl
import kotlin.jvm.internal.y_2
import observation.ChangeObserver
import observation.ObservedScope
import pointer.OffsetHolder
import pubsub.ChangeChannel
import resources.ArchiveEntry
import resources.ClasspathFileSystem
import resources.ZipFunctions
import saving.SaveableValue
import saving.StateBundler
import tasks.TaskControl
import timing.TimeValues
import timing.TimedEntry
import values.ValueSource

/**
 * Runs one of several small actions, chosen by [opcode], on [target].
 */
class DispatchingCallable(val target: Any?, val opcode: Int) : () -> Any? {

    /** Unsubscribes and closes [subscription] when invoked. */
    constructor(subscription: Subscription, channel: ChangeChannel) : this(subscription, 13)

    /**
     * The opcode is only examined here, so an instance built with an opcode and a target of
     * mismatched type fails only when invoked, not when constructed.
     */
    override fun invoke(): Any? = when (opcode) {
        0 -> {
            // Opcodes 0 through 10, 18 and 19 cast the target and hand it to a static member,
            // returning whatever that member returns.
            CredentialProviderCreatePasswordController.c(target as CredentialProviderCreatePasswordController)
        }

        1 -> {
            CredentialProviderCreatePublicKeyCredentialController.i(target as CredentialProviderCreatePublicKeyCredentialController)
        }

        2 -> {
            CredentialProviderGetSignInIntentController.v(target as CredentialProviderGetSignInIntentController)
        }

        3 -> {
            CreateDigitalCredentialController.e(target as CreateDigitalCredentialController)
        }

        4 -> {
            a0_2.g(target as m0_2)
        }

        5 -> {
            EndpointCore.a(target as EndpointCore)
        }

        6 -> {
            ToPortalLogger.a(target as ToPortalLogger)
        }

        7 -> {
            f_2.a(target as f_2)
        }

        8 -> {
            e_2.a(target as e_2)
        }

        9 -> {
            com.valsafen.android.internal.player.track.texttrack.cue.e_2.b(target as com.valsafen.android.internal.player.track.texttrack.cue.e_2)
        }

        10 -> {
            s_2.a(target as s_2)
        }

        11 -> {
            // Returns the target itself once it has passed the List cast; a non-list target throws
            // instead.
            target as List<*>
        }

        12 -> {
            // The offset state is read three times rather than once, so each read is cast to
            // PackedOffset separately.
            val holder = (target as OffsetHolder)
            // 9205357640488583168 is the packed sentinel meaning no offset is set
            if ((holder.offsetState.value as PackedOffset).packedValue != 9205357640488583168L &&
                !PackedOffset.isInvalid((holder.offsetState.value as PackedOffset).packedValue)
            ) {
                // The handler receives the raw packed long, not a decoded offset, and its result
                // becomes the result of invoke.
                holder.handler.handleOffset((holder.offsetState.value as PackedOffset).packedValue)
            } else {
                // Both the sentinel and an invalid packed value give null, and the handler is not
                // called.
                null
            }
        }

        13 -> {
            val channel: Subscription = target as Subscription
            // Both listeners are detached before unsubscribing; unsubscribe failures are not
            // caught and escape invoke, unlike failures from close below.
            channel.onMessage = null
            channel.onMessageAction = null
            channel.unsubscribe()
            // failures while closing are ignored
            runCatching { channel.close() }
            Unit
        }

        14 -> {
            val holder = (target as SaveableValue)
            // A null value throws IllegalArgumentException before the saver is called, so save
            // never sees null.
            holder.saver.save(holder, holder.value ?: throw IllegalArgumentException("Value should be initialized"))
        }

        15 -> {
            (target as StateBundler).provider?.let {
                // A fresh bundle is filled by the provider; if nothing was written the branch
                // yields null rather than an empty bundle, and a null provider also yields null.
                val bundle = bundleOf()
                it.saveInto(bundle)
                if (bundle.isEmpty) null else bundle
            }
        }

        16 -> {
            target as ChangeObserver
            // The whole pass repeats until hasPendingChanges reports false, so changes recorded
            // while callbacks run are delivered in a further pass.
            do {
                synchronized(target.lock) {
                    // The notifying flag, checked and set under the lock, makes a nested or
                    // concurrent invoke skip the delivery work while a pass is already running.
                    if (!target.notifying) {
                        target.notifying = true
                        try {
                            val scopes = target.scopes
                            val content = scopes.content
                            val size = scopes.size
                            for (i in 0 until size) {
                                val scope = content[i] as ObservedScope
                                val values = scope.values
                                val elements = values.elements
                                val metadata = values.metadata
                                // Metadata is read as 64-bit words holding eight one-byte slots
                                // each; the last word is left out of the scan, so an array of one
                                // word gives -1 and no scan.
                                val lastIndex = metadata.size - 2
                                if (lastIndex >= 0) {
                                    var index = 0
                                    while (true) {
                                        var slots = metadata[index]
                                        // a metadata byte below 0x80 marks a filled slot
                                        if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            // Yields 8 while index is below lastIndex (the
                                            // difference is negative, its inverse non-negative,
                                            // shifted to 0) and 7 when index equals lastIndex
                                            // (inverse of 0 is -1, shifted to 1).
                                            val slotCount = 8 - ((index - lastIndex).inv() ushr 31)
                                            for (slot in 0 until slotCount) {
                                                if ((slots and 0xffL) < 128L) {
                                                    // Slot k of word i maps to element i * 8 + k; for
                                                    // example word 2, slot 3 is element 19.
                                                    scope.onChanged.invoke(elements[(index shl 3) + slot])
                                                }
                                                // Shifting by one byte brings the next slot into the
                                                // low eight bits tested above.
                                                slots = slots shr 8
                                            }
                                            // Only the final word gives fewer than eight slots, so
                                            // this ends the scan after it.
                                            if (slotCount != 8) {
                                                break
                                            }
                                        }
                                        if (index == lastIndex) {
                                            break
                                        }
                                        index++
                                    }
                                }
                                // Each scope's collected values are cleared after delivery so the
                                // next pass starts empty.
                                values.clear()
                            }
                        } finally {
                            // Reset in finally so an exception from a callback does not leave
                            // later calls skipping their work forever.
                            target.notifying = false
                        }
                    }
                }
            } while (target.hasPendingChanges())
            Unit
        }

        17 -> {
            val connection = (target as PeerConnection)
            try {
                connection.writer.ping(2, 0, false)
            } catch (e: IOException) {
                // A write failure is not rethrown; the connection is failed with PROTOCOL_ERROR
                // given as both codes and the IOException as cause.
                val value = FailureCode.PROTOCOL_ERROR
                connection.fail(value, value, e)
            }
            Unit
        }

        18 -> {
            ConfigurationManager.a(target as ConfigurationManager)
        }

        19 -> {
            com.valsafen.android.internal.global.a_2.a(target as com.valsafen.android.internal.global.a_2)
        }

        // Opcodes 20 and 26 pass true to their target and return Unit.
        20 -> {
            (target as TaskControl).finish(true)
            Unit
        }

        21 -> {
            Closeables.closeQuietly(target as CallResource)
            Unit
        }

        22 -> {
            Closeables.closeQuietly((target as y_2).a as Closeable)
            Unit
        }

        23 -> {
            val holder = (target as CallHolder)
            // Throws NullPointerException when no call is active.
            holder.activeCall!!.cancel()
            Unit
        }

        24 -> {
            // Returns the target unchanged, with no cast, so null is allowed here.
            target
        }

        25 -> {
            // Builds a list of root pairs: directory roots come first, then jar roots, in the
            // order the class loader reports them.
            target as ClasspathFileSystem
            val classLoader = target.classLoader
            val systemFileSystem = target.systemFileSystem
            val roots = ArrayList<Pair<*, *>>()
            for (url in Collections.list(classLoader.getResources(""))) {
                // Only file URLs become directory roots; any other protocol is dropped.
                val root = if (url.protocol != "file") {
                    null
                } else {
                    Pair(systemFileSystem, PathFunctions.fromFile(File(url.toURI())))
                }
                if (root != null) {
                    roots.add(root)
                }
            }
            val jarRoots = ArrayList<Pair<*, *>>()
            for (url in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                val text = url.toString()
                var root: Pair<*, *>? = null
                // For a URL such as jar:file:/a/b.jar!/META-INF/MANIFEST.MF, taking text from
                // index 4 up to the ! gives file:/a/b.jar, which is turned into the jar path.
                if (text.startsWith("jar:file:")) {
                    val separator = text.indexOf("!")
                    if (separator != -1) {
                        val jarPath = PathFunctions.fromFile(File(URI.create(text.substring(4, separator))))
                        val handle = systemFileSystem.openForReading(jarPath)
                        val archive = try {
                            // The end record read below takes 22 bytes (signature 4, four shorts
                            // 8, skipped 4, offset 4, comment length 2), so scanning starts 22
                            // bytes before the end and shorter files are rejected.
                            var scanOffset = handle.size() - 22
                            if (scanOffset < 0L) {
                                throw IOException("not a zip: size=" + handle.size())
                            }
                            // The comment length is an unsigned 16-bit field, so the backward scan
                            // is limited to 65536 bytes before the first candidate position, never
                            // going below offset 0.
                            val stopOffset = Math.max(scanOffset - 65536L, 0L)
                            // scan backwards for the end of central directory signature
                            var source = Sources.buffered(handle.source(scanOffset))
                            while (true) {
                                val found = try {
                                    source.readIntLittleEndian() == 101010256
                                } catch (e: Throwable) {
                                    source.close()
                                    throw e
                                }
                                if (found) {
                                    break
                                }
                                source.close()
                                // Each miss closes the current source and reopens one byte
                                // earlier, so a file of size 100 is tried at 78, 77, 76 and so on.
                                scanOffset += -1L
                                if (scanOffset < stopOffset) {
                                    throw IOException("not a zip: end of central directory signature not found")
                                }
                                source = Sources.buffered(handle.source(scanOffset))
                            }
                            var commentLength = 0
                            var record = try {
                                val diskNumber = source.readShortLittleEndian().toInt() and 0xffff
                                val directoryDisk = source.readShortLittleEndian().toInt() and 0xffff
                                val entriesOnDisk = (source.readShortLittleEndian().toInt() and 0xffff).toLong()
                                val totalEntries = (source.readShortLittleEndian().toInt() and 0xffff).toLong()
                                // Any multi-disk archive, or one whose per-disk and total entry
                                // counts differ, is refused.
                                if (entriesOnDisk != totalEntries || diskNumber != 0 || directoryDisk != 0) {
                                    throw IOException("unsupported zip: spanned")
                                }
                                source.skip(4L)
                                // Read as unsigned so offsets above 2^31 stay positive.
                                val directoryOffset = source.readIntLittleEndian().toLong() and 0xffffffffL
                                commentLength = source.readShortLittleEndian().toInt() and 0xffff
                                val endRecord = EndRecord(commentLength, entriesOnDisk, directoryOffset)
                                // The comment text is read and discarded; only its length is kept.
                                source.readText(commentLength)
                                endRecord
                            } catch (e: Throwable) {
                                source.close()
                                throw e
                            }
                            source.close()
                            // The locator read below is 20 bytes (signature 4, disk 4, offset 8,
                            // disk total 4), so it sits just before the end record when present.
                            val locatorOffset = scanOffset - 20
                            if (locatorOffset > 0L) {
                                val locatorSource = Sources.buffered(handle.source(locatorOffset))
                                try {
                                    // zip64 end of central directory locator signature
                                    if (locatorSource.readIntLittleEndian() == 117853008) {
                                        val recordDisk = locatorSource.readIntLittleEndian()
                                        val recordOffset = locatorSource.readLongLittleEndian()
                                        // A disk total other than 1 or a record on a disk other
                                        // than 0 is refused.
                                        if (locatorSource.readIntLittleEndian() != 1 || recordDisk != 0) {
                                            throw IOException("unsupported zip: spanned")
                                        }
                                        val recordSource = Sources.buffered(handle.source(recordOffset))
                                        val zip64Record = try {
                                            val signature = recordSource.readIntLittleEndian()
                                            // zip64 end of central directory record signature
                                            if (signature != 101075792) {
                                                throw IOException(
                                                    "bad zip: expected " + ZipFunctions.formatSignature(101075792) +
                                                        " but was " + ZipFunctions.formatSignature(signature)
                                                )
                                            }
                                            // After the 12 skipped bytes the record gives two disk
                                            // numbers and two 64-bit entry counts, then 8 more
                                            // skipped bytes before the 64-bit directory offset.
                                            recordSource.skip(12L)
                                            val diskNumber = recordSource.readIntLittleEndian()
                                            val directoryDisk = recordSource.readIntLittleEndian()
                                            val entriesOnDisk = recordSource.readLongLittleEndian()
                                            if (entriesOnDisk != recordSource.readLongLittleEndian() || diskNumber != 0 || directoryDisk != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            recordSource.skip(8L)
                                            val directoryOffset = recordSource.readLongLittleEndian()
                                            // The comment length from the plain end record is
                                            // carried over, while the count and offset come from
                                            // the 64-bit record.
                                            EndRecord(commentLength, entriesOnDisk, directoryOffset)
                                        } catch (e: Throwable) {
                                            try {
                                                recordSource.close()
                                            } catch (closeError: Throwable) {
                                                e.addSuppressed(closeError)
                                            }
                                            throw e
                                        }
                                        recordSource.close()
                                        // When the locator signature matches, these 64-bit values
                                        // replace the ones read from the plain end record.
                                        record = zip64Record
                                    }
                                } catch (e: Throwable) {
                                    try {
                                        locatorSource.close()
                                    } catch (closeError: Throwable) {
                                        e.addSuppressed(closeError)
                                    }
                                    throw e
                                }
                                locatorSource.close()
                            }
                            val entries = ArrayList<ArchiveEntry>()
                            val directorySource = Sources.buffered(handle.source(record.directoryOffset))
                            try {
                                val entryCount = record.entryCount
                                var index = 0L
                                while (index < entryCount) {
                                    val entry = ZipFunctions.readEntry(directorySource)
                                    // An entry whose local header lies at or past the central
                                    // directory offset makes the whole jar fail.
                                    if (entry.offset >= record.directoryOffset) {
                                        throw IOException("bad zip: local file header offset >= central directory offset")
                                    }
                                    // Every entry is read to advance the source, but only those
                                    // passing shouldKeep go into the index.
                                    if (PathFunctions.shouldKeep(entry.path)) {
                                        entries.add(entry)
                                    }
                                    index += 1L
                                }
                            } catch (e: Throwable) {
                                try {
                                    directorySource.close()
                                } catch (closeError: Throwable) {
                                    e.addSuppressed(closeError)
                                }
                                throw e
                            }
                            directorySource.close()
                            // The archive file system is built from the jar path, the system file
                            // system and an index of the kept entries.
                            ArchiveFileSystem(jarPath, systemFileSystem, ZipFunctions.buildIndex(entries))
                        } catch (e: Throwable) {
                            try {
                                // On any failure the handle is closed, a close error is attached
                                // as suppressed, and the original error escapes invoke, so one
                                // unreadable jar stops the whole branch.
                                handle.close()
                            } catch (closeError: Throwable) {
                                e.addSuppressed(closeError)
                            }
                            throw e
                        }
                        // a failure to close after a successful read is ignored
                        try {
                            handle.close()
                        } catch (e: Throwable) {
                        }
                        // Each jar contributes its archive paired with the class-path root path.
                        root = Pair(archive, ClasspathFileSystem.rootPath)
                    }
                }
                if (root != null) {
                    jarRoots.add(root)
                }
            }
            // Concatenation keeps directory roots ahead of jar roots.
            roots + jarRoots
        }

        26 -> {
            (target as JobControl).complete(true)
            Unit
        }

        27 -> {
            // Converts the source's current value with TimeValues.from and returns the result.
            TimeValues.from((target as ValueSource).current())
        }

        else -> {
            target as TimedEntry
            // With no clock the last time is set to 0; otherwise it takes the clock's current time
            // state as a long.
            target.lastTime = target.clock?.let { (it.timeState.value as Number).toLong() } ?: 0L
            Unit
        }
    }
}
