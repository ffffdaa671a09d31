/*
 * Collects static helpers behind an abstract class that declares four reflection lookups: Kotlin
 * reflection support, annotation and class-literal conversion, packed rounded-rectangle radii, a
 * match-count refresh for content items, and UI functions for a player overlay, a program guide
 * and small loading and error panels. The UI functions all take a recorder and a changed bitmask,
 * open a restart group, derive per-parameter dirty bits, and either emit a node tree or skip to
 * the group end. They then register a restart block that captures their arguments. Within those
 * functions, remembered values are read in call order, and each effect lambda is rebuilt only when
 * the inputs it captures change. The reflection helpers chain together: callerFor picks an
 * accessor and falls back to fieldCallerFor, and both use boundReceiverOf and isNotNullProperty.
 * The function-type readers all rely on contextReceiverCount and functionKindOf.
 */
package app.content

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.FrameLayout
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import com.valsafen.android.api.player.Player
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.regex.Pattern

/**
 * Subclasses answer, for a given class, whether it is supported, which Method reads a given Field,
 * which Constructor builds it, and which component names it has; the companion's helpers do not
 * depend on these members.
 */
abstract class PlayerHelpers {

    abstract fun isSupported(type: Class<*>): Boolean

    abstract fun accessorFor(type: Class<*>, field: Field): Method

    abstract fun constructorFor(type: Class<*>): Constructor<*>

    abstract fun componentNamesOf(type: Class<*>): Array<String>

    companion object {
        const val NONE = 0

        // Corner radii are packed as two float bit patterns (x in the high half, y in the low half).
        @JvmStatic
        fun hasUniformCorners(rect: geometry.RoundedRect): Boolean {
            val radius = rect.topLeftRadius
            // Returns true only when the high and low halves of the top-left radius hold the same
            // bits and all four corners equal top-left exactly. Because raw bits are compared,
            // 0.0f and -0.0f count as different radii. For example, x = y = 4f packs identical
            // halves and passes if the other corners match, while x = 8f with y = 4f fails at the
            // first test.
            return (radius ushr 32) == (0xffffffffL and radius) && radius == rect.topRightRadius &&
                radius == rect.bottomRightRadius && radius == rect.bottomLeftRadius
        }

        // Reports whether the type's classifier resolves to the suspend function kind; a type with
        // no declaration descriptor yields null, which never equals SuspendKind, so the result is
        // false.
        @JvmStatic
        fun isSuspendFunctionType(type: types.TypeRef): Boolean {
            val classifier = type.typeConstructor().declarationDescriptor()
            return (if (classifier != null) functionKindOf(classifier) else null) == functionkinds.SuspendKind.INSTANCE
        }

        // Replays an annotation's runtime values into a visitor: each element becomes a class
        // literal, simple value, enum, nested annotation or array, and visitEnd is called once on
        // the visitor after all elements. Nested annotations recurse with the nested visitor and
        // their own annotation type.
        @JvmStatic
        fun visitAnnotationArguments(
            visitor: binaryclass.ArgumentVisitor,
            annotation: Annotation,
            annotationClass: Class<*>
        ) {
            // Each declared method of the annotation type is one element; the visit order is
            // whatever order reflection returns, which the JVM does not fix.
            for (method in annotationClass.declaredMethods) {
                val value: Any
                try {
                    // Calling the element method on the annotation instance yields its value. An
                    // IllegalAccessException skips only that element, a null result throws on the
                    // non-null assertion, and any other invocation failure propagates.
                    value = method.invoke(annotation)!!
                } catch (e: IllegalAccessException) {
                    continue
                }
                val name = names.Identifier.of(method.name)
                var valueClass: Class<*> = value.javaClass
                // Class values go through classLiteralValue so primitives, void and arrays become
                // Kotlin class ids with an array depth.
                if (valueClass == Class::class.java) {
                    visitor.visitClassLiteral(name, classLiteralValue(value as Class<*>))
                    continue
                }
                // Values whose runtime class is listed in ArgumentTypes.simpleTypes are handed to
                // the visitor unchanged.
                if (runtimetypes.ArgumentTypes.simpleTypes.contains(valueClass)) {
                    visitor.visit(name, value)
                    continue
                }
                if (Enum::class.java.isAssignableFrom(valueClass)) {
                    // An enum constant with its own body is an instance of an anonymous subclass
                    // whose isEnum is false, so the enclosing class is used to get the declared
                    // enum type for the class id.
                    if (!valueClass.isEnum) {
                        valueClass = valueClass.enclosingClass!!
                    }
                    visitor.visitEnum(name, classids.ClassIds.classIdOf(valueClass), names.Identifier.of((value as Enum<*>).name))
                    continue
                }
                if (Annotation::class.java.isAssignableFrom(valueClass)) {
                    // A runtime annotation instance is a proxy implementing exactly its annotation
                    // interface, so the single interface is taken as the annotation type.
                    val interfaces = valueClass.interfaces
                    val annotationType = helpers.Shared.singleElement(interfaces) as Class<*>
                    // A null nested visitor means the visitor does not want this annotation, and
                    // the element is skipped without recursion.
                    val nested = visitor.visitAnnotation(classids.ClassIds.classIdOf(annotationType), name) ?: continue
                    visitAnnotationArguments(nested, value as Annotation, annotationType)
                    continue
                }
                // Any remaining value must be an array; anything else ends the whole visit with
                // UnsupportedOperationException.
                if (!valueClass.isArray) {
                    throw UnsupportedOperationException("Unsupported annotation argument value ($valueClass): $value")
                }
                // A null array visitor skips the element, so visitEnd below is only called on
                // arrays that were actually opened.
                val arrayVisitor = visitor.visitArray(name) ?: continue
                val componentType = valueClass.componentType
                // For an enum array the component type is the enum itself, so one class id is
                // computed and reused for every element.
                if (componentType.isEnum) {
                    val classId = classids.ClassIds.classIdOf(componentType)
                    for (element in value as Array<Any?>) {
                        arrayVisitor.visitEnum(classId, names.Identifier.of((element as Enum<*>).name))
                    }
                } else if (componentType == Class::class.java) {
                    for (element in value as Array<Any?>) {
                        arrayVisitor.visitClassLiteral(classLiteralValue(element as Class<*>))
                    }
                } else if (Annotation::class.java.isAssignableFrom(componentType)) {
                    for (element in value as Array<Any?>) {
                        val nested = arrayVisitor.visitAnnotation(classids.ClassIds.classIdOf(componentType))
                        if (nested != null) {
                            visitAnnotationArguments(nested, element as Annotation, componentType)
                        }
                    }
                } else {
                    // Other component types pass each element through as is.
                    for (element in value as Array<Any?>) {
                        arrayVisitor.visit(element)
                    }
                }
                // Closes the array visitor before moving on to the next element.
                arrayVisitor.visitEnd()
            }
            // Reached after the loop, so a nested visitor created above is closed at the end of
            // its recursive call.
            visitor.visitEnd()
        }

        // Always throws, quoting the character found at index; index must lie inside text, or
        // building the message itself throws StringIndexOutOfBoundsException instead.
        @JvmStatic
        fun failExpected(index: Int, text: String, expected: String) {
            throw IllegalArgumentException("Expected " + expected + " at index " + index + ", but was '" + text[index] + "'")
        }

        // Recomputes the stored match counts of tracking items; returns the original list when nothing changed.
        @JvmStatic
        fun refreshMatchCounts(list: List<ContentItem>, source: CatalogFavoriteSource): List<ContentItem> {
            // An empty list returns immediately; otherwise a parallel list is filled and only used
            // when at least one item was replaced, so callers can detect no change by identity.
            if (!list.isEmpty()) {
                val updated = ArrayList<ContentItem>(helpers.CollectionHelpers.sizeOrDefault(list, 10))
                var changed = false
                for (item in list) {
                    val result: ContentItem
                    // Items that do not track matches are copied across as they are.
                    if (item.tracksMatches) {
                        // The item's up to two ids form a set, so equal first and second ids count
                        // once; with both null the set is empty and counts are (0, 0).
                        val ids = builders.SetBuilder<Long>()
                        val firstId = item.firstId
                        if (firstId != null) {
                            ids.add(firstId.toLong())
                        }
                        val secondId = item.secondId
                        if (secondId != null) {
                            ids.add(secondId.toLong())
                        }
                        val built = setsupport.Sets.build(ids)
                        val counts: core.Couple
                        if (built.backing.isEmpty()) {
                            counts = core.Couple(0, 0)
                        } else {
                            val backing = built.backing
                            var firstCount: Int
                            if (backing.isEmpty()) {
                                firstCount = 0
                            } else {
                                // First count: how many of the item's ids appear in
                                // source.favoriteIds. The pre-increment test stops the count from
                                // wrapping past Int.MAX_VALUE by calling throwCountOverflow.
                                val iterator = built.iterator()
                                firstCount = 0
                                while (iterator.hasNext()) {
                                    val id = (iterator.next() as Number).toLong()
                                    if (source.favoriteIds.contains(id) && ++firstCount < 0) {
                                        support.Helpers.throwCountOverflow()
                                    }
                                }
                            }
                            val catalogIds = source.catalogIds
                            var secondCount: Int
                            if (catalogIds.isEmpty()) {
                                secondCount = 0
                            } else {
                                secondCount = 0
                                // Second count: how many elements of source.catalogIds are among
                                // the item's ids, counted per element. For ids {5, 9}, favoriteIds
                                // {9} and catalogIds yielding 5, 9, 9, the counts are (1, 3).
                                for (id in catalogIds) {
                                    if (backing.containsKey((id as Number).toLong()) && ++secondCount < 0) {
                                        support.Helpers.throwCountOverflow()
                                    }
                                }
                            }
                            counts = core.Couple(firstCount, secondCount)
                        }
                        val firstMatches = (counts.first as Number).toInt()
                        val secondMatches = (counts.second as Number).toInt()
                        val storedFirst = item.firstMatchCount
                        val storedSecond = item.secondMatchCount
                        // The item is kept only when both stored counts are non-null and equal to
                        // the new ones; a null stored count forces a copy even when the new count
                        // is 0.
                        result = if (storedFirst != null && storedFirst == firstMatches &&
                            storedSecond != null && storedSecond == secondMatches
                        ) {
                            item
                        } else {
                            // The copy carries the recomputed counts; the other arguments are
                            // passed unchanged on every call.
                            ContentItem.copyDefaults(item, null, null, false, firstMatches, secondMatches, -1, -805306369)
                        }
                    } else {
                        result = item
                    }
                    // Identity comparison: any item replaced by a copy marks the list as changed.
                    if (result !== item) {
                        changed = true
                    }
                    updated.add(result)
                }
                // The rebuilt list has the same size and order as the input; it is returned only
                // if an item changed, otherwise the input list itself is returned.
                if (changed) {
                    return updated
                }
            }
            return list
        }

        // Wraps the single value in a singleton set inside a ContentTypeSet.
        @JvmStatic
        fun contentTypeOf(value: String): autofill.ContentTypeSet {
            return autofill.ContentTypeSet(setsupport.Sets.singletonOf(value))
        }

        // Hosts an Android view full size and, while visible, layers a loading spinner or a
        // stats-unavailable message over it depending on the load state. It also launches a group
        // of keyed effects that sync the player, attach the view to the activity, load the source,
        // report state and handle closing. The view model comes from the parameter when defaults
        // are valid, otherwise from the ViewModelStoreOwner in scope. The model found is handed to
        // the restart block so recomposition reuses it.
        @JvmStatic
        fun PlayerOverlay(
            visible: Boolean,
            onRequestClose: functions.Fn0,
            modifier: ui.UiModifier,
            onStateChange: functions.Fn1,
            sourceId: String?,
            player: Player?,
            startPosition: Long?,
            autoplay: Boolean,
            viewModel: overlay.OverlayViewModel?,
            composer: runtime.Recorder,
            changed: Int
        ) {
            // The recorder must be a RecorderImpl; any other implementation fails the cast.
            val s = composer as runtime.RecorderImpl
            // Opened here and closed by endRestartGroup at the end; every path between them must
            // leave the group stack balanced.
            s.beginRestartGroup(-1145630527)
            // Each compared parameter sets one bit group: the higher value if the recorder reports
            // a change since the last composition, the lower value otherwise. For example, visible
            // adds 4 when changed and 2 when not, and later code tests visibleFlag == 4.
            // onRequestClose, modifier and viewModel add no bits of their own here.
            val dirty = changed or (if (s.changedBoolean(visible)) 4 else 2) or
                (if (s.changedInstance(onStateChange)) 2048 else 1024) or
                (if (s.changedValue(sourceId)) 16384 else 8192) or
                (if (s.changedInstance(player)) 131072 else 65536) or
                (if (s.changedValue(startPosition)) 1048576 else 524288) or
                (if (s.changedBoolean(autoplay)) 8388608 else 4194304) or
                0x2000000
            // When shouldRun says the body can be skipped, skipToGroupEnd keeps the previous
            // output and the caller's viewModel is passed on unchanged.
            val resolvedModel: overlay.OverlayViewModel?
            if (s.shouldRun(dirty and 1, (0x2492493 and dirty) != 38347922)) {
                s.beginDefaults()
                val empty = runtime.Markers.EMPTY
                val model: overlay.OverlayViewModel
                val flags: Int
                // With bit 0 of changed set and valid defaults, the default block is skipped and
                // the passed viewModel must be non-null. Otherwise a model is obtained from the
                // owner. Both paths clear the 0x0e000000 bits from the flags used afterwards.
                if ((changed and 1) != 0 && !s.defaultsInvalid()) {
                    s.skipToGroupEnd()
                    flags = dirty and 0x0e000000.inv()
                    model = viewModel!!
                } else {
                    // Obtaining a model without a ViewModelStoreOwner in scope fails at once with
                    // IllegalStateException.
                    val owner: ViewModelStoreOwner = vmlocal.OwnerLocal.current(s)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    val factory = helpers.Shared.viewModelFactory(owner, s)
                    // Creation extras come from the owner's default factory when it provides one;
                    // otherwise empty extras are used.
                    val creationExtras = if (owner is HasDefaultViewModelProviderFactory) {
                        owner.defaultViewModelCreationExtras
                    } else {
                        extras.NoExtras.INSTANCE
                    }
                    model = support.Helpers.obtainViewModel(overlay.OverlayViewModel::class, owner, factory, creationExtras, s) as overlay.OverlayViewModel
                    flags = dirty and 0x0e000000.inv()
                }
                s.endDefaults()
                var context = s.current(platform.ContextLocals.LOCAL_CONTEXT) as Context
                // The activity is cached in a remembered slot and recomputed only on first
                // composition or when the context instance changes.
                val contextChanged = s.changedValue(context)
                var activityValue = s.rememberedValue()
                if (contextChanged || activityValue === empty) {
                    // Unwrap the context until the hosting activity is found.
                    while (true) {
                        // Walks base contexts: a theme wrapper around an Activity resolves after
                        // one step. A chain that ends in a context that is neither an Activity nor
                        // a wrapper, as application contexts do, stores null, so activity may be
                        // null below.
                        if (context is Activity) {
                            activityValue = context
                        } else {
                            if (context is ContextWrapper) {
                                context = context.baseContext
                                continue
                            }
                            activityValue = null
                        }
                        s.updateRememberedValue(activityValue)
                        break
                    }
                }
                val activity = activityValue as Activity?
                val loadState = flowstate.FlowStates.collect(model.loadStates, s)
                // Both view model flows are collected into state objects whose value is read at
                // several later points, so those reads see the current emissions.
                val panelState = flowstate.FlowStates.collect(model.panelStates, s)
                val latestVisible = runtime.Effects.rememberLatest(visible, s)
                // The visible parameter's bit group; it equals 4 only when visible changed in this
                // composition.
                val visibleFlag = flags and 0xe
                val latestOnClose = runtime.Effects.rememberLatest(onRequestClose, s)
                val requesterValue = s.rememberedValue()
                // The focus requester comes from the remembered slot when one is present, and the
                // slot is read every time so the order of later slots stays fixed.
                val requester = (if (requesterValue === empty) focushelpers.FocusHelpers.rememberRequester(s) else requesterValue) as focus.Requester
                var viewValue = s.rememberedValue()
                // hostView starts as a state holding null and is shared by the attach, reload and
                // view factory code, so they all refer to one holder.
                if (viewValue === empty) {
                    viewValue = runtime.Effects.stateOf(null)
                    s.updateRememberedValue(viewValue)
                }
                val hostView = viewValue as runtime.MutableValue
                // The sync effect is rebuilt when the model or player instance changes, or when
                // the startPosition group (mask 0x380000) equals its changed value 1048576, or the
                // autoplay group (mask 0x1c00000) equals 8388608.
                val syncChanged = s.changedInstance(model) or s.changedInstance(player) or
                    ((flags and 0x380000) == 1048576) or ((flags and 0x1c00000) == 8388608)
                var syncEffect = s.rememberedValue()
                if (syncChanged || syncEffect === empty) {
                    syncEffect = overlay.PlayerSyncEffect(model, player, startPosition, autoplay, null)
                    s.updateRememberedValue(syncEffect)
                }
                // Launched with player, startPosition and autoplay as keys, so a change of any of
                // them restarts the sync with a freshly built effect.
                runtime.Effects.launch3(player, startPosition, autoplay, syncEffect as functions.Fn2, s)
                // Reads the hosted FrameLayout, which stays null until a view has been stored in
                // hostView.
                val view = hostView.value as FrameLayout?
                val activityChanged = s.changedInstance(activity)
                // The sourceId bit group; 16384 marks a changed sourceId and is reused by the
                // attach, source and reload checks below.
                val sourceFlag = flags and 0xe000
                val attachChanged = activityChanged or (sourceFlag == 16384) or s.changedInstance(model)
                var attachEffect = s.rememberedValue()
                if (attachChanged || attachEffect === empty) {
                    attachEffect = overlay.ViewAttachEffect(activity, sourceId, model, hostView, null)
                    s.updateRememberedValue(attachEffect)
                }
                // Keyed on the hosted view and the activity, so attaching reruns once the view
                // appears or the activity changes.
                runtime.Effects.launch2(view, activity, attachEffect as functions.Fn2, s)
                val sourceChanged = (sourceFlag == 16384) or s.changedValue(loadState) or s.changedInstance(model)
                var sourceEffect = s.rememberedValue()
                if (sourceChanged || sourceEffect === empty) {
                    sourceEffect = overlay.SourceEffect(sourceId, model, loadState, null)
                    s.updateRememberedValue(sourceEffect)
                }
                // Keyed on sourceId only; a new source restarts loading even if the model stays
                // the same.
                runtime.Effects.launch1(s, sourceEffect as functions.Fn2, sourceId)
                val currentLoad = loadState.value as overlaystate.LoadState
                val visibilityChanged = s.changedValue(loadState) or s.changedValue(latestVisible)
                var visibilityEffect = s.rememberedValue()
                if (visibilityChanged || visibilityEffect === empty) {
                    visibilityEffect = overlay.VisibilitySyncEffect(loadState, latestVisible, null)
                    s.updateRememberedValue(visibilityEffect)
                }
                // Keyed on the current load state value, so every new load state reruns the
                // visibility sync.
                runtime.Effects.launch1(s, visibilityEffect as functions.Fn2, currentLoad)
                val reportedLoad = loadState.value as overlaystate.LoadState
                // Rebuilt when onStateChange changed (bits 0x1c00 equal 2048) or the load state
                // holder changed, then keyed on the state value so each new state is reported.
                val reportChanged = ((flags and 0x1c00) == 2048) or s.changedValue(loadState)
                var reportEffect = s.rememberedValue()
                if (reportChanged || reportEffect === empty) {
                    reportEffect = overlay.StateReportEffect(loadState, onStateChange, null)
                    s.updateRememberedValue(reportEffect)
                }
                runtime.Effects.launch1(s, reportEffect as functions.Fn2, reportedLoad)
                val currentPanel = panelState.value as overlaystate.PanelState
                val visibleChangedFlag: Boolean
                // Becomes true only when visible changed in this composition.
                if (visibleFlag == 4) {
                    visibleChangedFlag = true
                } else {
                    visibleChangedFlag = false
                }
                val panelChanged = visibleChangedFlag or s.changedValue(panelState)
                var panelEffect = s.rememberedValue()
                if (panelChanged || panelEffect === empty) {
                    panelEffect = overlay.PanelEffect(visible, onRequestClose, panelState, null)
                    s.updateRememberedValue(panelEffect)
                }
                // Keyed on both the current panel state and visible, so opening or closing the
                // overlay reruns panel handling.
                runtime.Effects.launch2(currentPanel, visible, panelEffect as functions.Fn2, s)
                val activeChanged = s.changedInstance(model) or (visibleFlag == 4)
                var activeEffect = s.rememberedValue()
                if (activeChanged || activeEffect === empty) {
                    activeEffect = overlay.ActiveEffect(visible, model, null)
                    s.updateRememberedValue(activeEffect)
                }
                // Keyed on visible alone, so the model's active effect restarts only when
                // visibility flips.
                runtime.Effects.launch1(s, activeEffect as functions.Fn2, visible)
                val closeChanged = s.changedInstance(model) or s.changedValue(latestVisible)
                var closeEffect = s.rememberedValue()
                if (closeChanged || closeEffect === empty) {
                    closeEffect = overlay.CloseEffect(model, onRequestClose, latestVisible, null)
                    s.updateRememberedValue(closeEffect)
                }
                // Launched with the Unit key, so no change of key ever restarts it; only a rebuilt
                // lambda in the slot reflects a new model or latestVisible.
                runtime.Effects.launch1(s, closeEffect as functions.Fn2, Unit)
                val reloadLoad = loadState.value as overlaystate.LoadState
                // The reload lambda captures visible, model, sourceId, activity, the load state
                // and hostView, so it is rebuilt when any of those inputs change.
                val reloadChanged = (sourceFlag == 16384) or
                    ((visibleFlag == 4) or s.changedValue(loadState) or s.changedInstance(model)) or
                    s.changedInstance(activity)
                var reloadEffect = s.rememberedValue()
                if (reloadChanged || reloadEffect === empty) {
                    reloadEffect = overlay.ReloadEffect(visible, model, sourceId, activity, loadState, hostView, null)
                    s.updateRememberedValue(reloadEffect)
                }
                // Keyed on visible and the current load state value.
                runtime.Effects.launch2(visible, reloadLoad, reloadEffect as functions.Fn2, s)
                // The overlay fills its area and is bound to the focus requester, so focus can be
                // requested programmatically.
                val focusedModifier = focus.FocusModifiers.withRequester(layout.Sizing.fillSize(modifier, 1.0f), requester)
                var focusListener = s.rememberedValue()
                // The focus change listener is created once and reused for every later
                // composition.
                if (focusListener === empty) {
                    focusListener = androidx.credentials.provider.utils.e_2(27)
                    s.updateRememberedValue(focusListener)
                }
                // Focusability follows visible, so a hidden overlay does not take focus.
                val focusableModifier = foundation.FoundationModifiers.focusable(
                    focus.FocusModifiers.onFocusChange(focusedModifier, focusListener as functions.Fn1), visible, null, 2
                )
                val keyChanged = (visibleFlag == 4) or s.changedValue(loadState) or s.changedInstance(model)
                var keyHandler = s.rememberedValue()
                if (keyChanged || keyHandler === empty) {
                    // Key events are handled by a lambda capturing visible, the model and the load
                    // state, rebuilt when any of them changes.
                    keyHandler = overlay.KeyHandler(visible, model, loadState)
                    s.updateRememberedValue(keyHandler)
                }
                val boxModifier = keyinput.KeyModifiers.onKey(focusableModifier, keyHandler as functions.Fn1)
                // Box aligned top-start; this and the following setters must run in this order
                // between beginNode and the endGroup(true) that closes the node.
                val boxPolicy = layout.Boxes.policy(ui.Alignments.TOP_START, false)
                val boxHash = s.compoundKey.hashCode()
                val boxLocals = s.currentLocals()
                val materializedBox = modifierhelpers.Materializer.materialize(s, boxModifier)
                val createNode = node.NodeSetters.CONSTRUCTOR
                s.beginNode()
                // A new layout node is created on first insertion; later compositions reuse the
                // existing one and only apply updates.
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_POLICY, boxPolicy)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_LOCALS, boxLocals)
                runtime.Effects.applyHash(s, boxHash, node.NodeSetters.SET_HASH)
                runtime.Effects.applyHook(s, node.NodeSetters.SET_HOOK)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_MODIFIER, materializedBox)
                // The view factory captures the latest visible and close values plus hostView; it
                // is rebuilt when either latest holder changes or visible changed.
                val factoryChanged = s.changedValue(latestVisible) or s.changedValue(latestOnClose) or (visibleFlag == 4)
                var viewFactory = s.rememberedValue()
                if (factoryChanged || viewFactory === empty) {
                    viewFactory = overlay.ViewFactory(latestVisible, latestOnClose, visible, hostView)
                    s.updateRememberedValue(viewFactory)
                }
                val hostFactory = viewFactory as functions.Fn1
                val hostModifier = layout.Sizing.fillSize(ui.ModifierRoot.EMPTY, 1.0f)
                // The view updater is rebuilt only when visible changed.
                val updateChanged = if (visibleFlag == 4) 1 else 0
                var viewUpdater = s.rememberedValue()
                if (updateChanged != 0 || viewUpdater === empty) {
                    viewUpdater = textui.ViewUpdater(visible, 1)
                    s.updateRememberedValue(viewUpdater)
                }
                val hostUpdate = viewUpdater as functions.Fn1
                // Embeds the Android view full size inside the box, using the factory and updater
                // built above.
                interop.ViewHost.host(hostFactory, hostModifier, hostUpdate, s, 48, 0)
                // Each branch opens a replace group with its own key, so switching between
                // branches replaces the previous content. The outer group is closed once after the
                // if, so both branches must leave exactly that group open.
                if (visible) {
                    s.beginReplaceGroup(-1732344321)
                    val state = loadState.value as overlaystate.LoadState
                    // Idle and Loading show the spinner, Failed shows the message, and Ready shows
                    // nothing over the view; any other state throws after closing its inner group.
                    if (state != overlaystate.Idle && state != overlaystate.Loading) {
                        if (state is overlaystate.Failed) {
                            s.beginReplaceGroup(2022332458)
                            StatsUnavailable(s, 0)
                            s.endGroup(false)
                        } else {
                            if (state != overlaystate.Ready) {
                                s.beginReplaceGroup(2022328331)
                                s.endGroup(false)
                                throw failures.MissingBranchError(0)
                            }
                            s.beginReplaceGroup(2022334207)
                            s.endGroup(false)
                        }
                    } else {
                        s.beginReplaceGroup(2022330571)
                        LoadingIndicator(s, 0)
                        s.endGroup(false)
                    }
                } else {
                    s.beginReplaceGroup(-1740055385)
                }
                s.endGroup(false)
                // Closes the box node opened before the view host.
                s.endGroup(true)
                // A disposable keyed on Unit runs its callback when this composition leaves; the
                // callback is rebuilt when the model instance changes so it always refers to the
                // current model.
                val disposeChanged = s.changedInstance(model)
                var disposeCallback = s.rememberedValue()
                if (disposeChanged || disposeCallback === empty) {
                    disposeCallback = effects.DisposeCallback(model, 20)
                    s.updateRememberedValue(disposeCallback)
                }
                runtime.Effects.disposable(Unit, disposeCallback as functions.Fn1, s)
                resolvedModel = model
            } else {
                s.skipToGroupEnd()
                resolvedModel = viewModel
            }
            // The scope is null when nothing in the body can trigger a restart; otherwise the
            // restart block reruns this function with the same arguments, the resolved model and
            // the original changed flags.
            val scope = s.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = overlaycompose.OverlayRestart(
                    visible, onRequestClose, modifier, onStateChange, sourceId, player, startPosition, autoplay, resolvedModel, changed
                )
            }
        }

        // Lays out an electronic program guide: a top clock and time header, a channel column
        // beside a scrolling program grid, a loading scrim, and an error overlay when the state
        // carries an error. It keeps a ticking clock and a focused time in remembered state,
        // scrolls the grid horizontally to that time, and restores focus and the channel scroll
        // through keyed effects. Changed flags come in two words, changed for the first ten
        // parameters and changed1 for focusKey and focusRequester.
        @JvmStatic
        fun ProgramGuide(
            modifier: ui.ModifierRoot,
            uiState: guidescreen.GuideUiState,
            focused: Boolean,
            onProgramFocused: functions.Fn3,
            onProgramClick: functions.Fn1,
            onChannelClick: functions.Fn1,
            onBack: functions.Fn0,
            onRefresh: functions.Fn0,
            onWindowExpired: functions.Fn0,
            selectedProgramId: String?,
            focusKey: Int,
            focusRequester: focus.Requester?,
            composer: runtime.Recorder,
            changed: Int,
            changed1: Int
        ) {
            val s = composer as runtime.RecorderImpl
            s.beginRestartGroup(-1013472878)
            // The modifier's bit group is set to 6 without comparing the modifier.
            var dirty = changed or 6
            val unchangedFlag = 16
            // A parameter is compared only when the caller left its bit group at zero; otherwise
            // the caller's value stands. For example, a caller passing 0x20 in bits 4-5 spares the
            // uiState comparison.
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (s.changedInstance(uiState)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (s.changedBoolean(focused)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (s.changedInstance(onProgramFocused)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or (if (s.changedInstance(onProgramClick)) 16384 else 8192)
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (s.changedInstance(onChannelClick)) 131072 else 65536)
            }
            if ((0x180000 and changed) == 0) {
                dirty = dirty or (if (s.changedInstance(onBack)) 1048576 else 524288)
            }
            if ((0xc00000 and changed) == 0) {
                dirty = dirty or (if (s.changedInstance(onRefresh)) 8388608 else 4194304)
            }
            if ((0x6000000 and changed) == 0) {
                dirty = dirty or (if (s.changedInstance(onWindowExpired)) 67108864 else 33554432)
            }
            if ((0x30000000 and changed) == 0) {
                dirty = dirty or (if (s.changedValue(selectedProgramId)) 536870912 else 268435456)
            }
            val partialDirty1: Int
            // focusKey uses bits 1-2 and focusRequester bits 4-5 of the second word, with the same
            // changed/unchanged convention as the first.
            if ((changed1 and 6) == 0) {
                partialDirty1 = changed1 or (if (s.changedInt(focusKey)) 4 else 2)
            } else {
                partialDirty1 = changed1
            }
            val dirty1 = if ((changed1 and 0x30) == 0) {
                partialDirty1 or (if (s.changedValue(focusRequester)) 32 else unchangedFlag)
            } else {
                partialDirty1
            }
            val resolvedModifier: ui.ModifierRoot
            // The body runs unless the masked bits of both words match the all-unchanged pattern
            // and shouldRun permits skipping.
            if (s.shouldRun(dirty and 1, (0x12492493 and dirty) != 306783378 || (dirty1 and 0x13) != 18)) {
                val root = ui.ModifierRoot.EMPTY
                // This branch builds every child from ModifierRoot.EMPTY, and that value is what
                // the restart block receives as the modifier.
                resolvedModifier = root
                val empty = runtime.Markers.EMPTY
                // Two independent scroll states: the first moves the time axis of header and grid,
                // the second moves the channel rows.
                val horizontalScroll = foundation.FoundationModifiers.rememberScroll(s)
                val verticalScroll = foundation.FoundationModifiers.rememberScroll(s)
                val density = s.current(platform.DensityLocals.LOCAL_DENSITY) as unit.PixelDensity
                val hourWidth = guidescreen.GuideDimens.HOUR_WIDTH
                // The grid width spans hourCount - 1 hour widths; with 4 hours and a width of 300
                // it is 900.
                val totalWidth = (uiState.hourCount - 1) * hourWidth
                val requesterValue = s.rememberedValue()
                // The remembered requester is always read so slot order stays stable, but a
                // non-null focusRequester argument takes its place.
                var requester = (if (requesterValue === empty) focushelpers.FocusHelpers.rememberRequester(s) else requesterValue) as focus.Requester
                if (focusRequester != null) {
                    requester = focusRequester
                }
                var flagValue = s.rememberedValue()
                // showFocus starts false and decides whether a channel is highlighted and what the
                // grid reports as focused.
                if (flagValue === empty) {
                    flagValue = runtime.Effects.stateOf(java.lang.Boolean.FALSE)
                    s.updateRememberedValue(flagValue)
                }
                val showFocus = flagValue as runtime.MutableValue
                var clockValue = s.rememberedValue()
                // The current time is read only at first composition; later compositions reuse the
                // same LongValue, which the ticker effect launched once with the Unit key
                // receives.
                if (clockValue === empty) {
                    val currentTimeMillis = System.currentTimeMillis()
                    val clock = runtime.LongValue(currentTimeMillis)
                    s.updateRememberedValue(clock)
                    clockValue = clock
                }
                val now = clockValue as runtime.LongValue
                var tickerValue = s.rememberedValue()
                if (tickerValue === empty) {
                    tickerValue = guidescreen.ClockTicker(now, null)
                    s.updateRememberedValue(tickerValue)
                }
                runtime.Effects.launch1(s, tickerValue as functions.Fn2, Unit)
                val current = now.asLong()
                val start = uiState.startTime
                val nowOffset: unit.Dp?
                if (start <= current && current <= uiState.endTime) {
                    // Milliseconds since the guide start, divided by 3,600,000 per hour and
                    // multiplied by the hour width. 90 minutes after start with width 300 gives
                    // 1.5 × 300 = 450. Outside start..endTime the now marker is null.
                    val offset = (now.asLong() - start) / 3.6E06f * hourWidth
                    nowOffset = unit.Dp(offset)
                } else {
                    nowOffset = null
                }
                // Snap to the last 10-minute mark, at most 30 minutes after the guide start.
                val elapsed = now.asLong() - start
                // Examples: 47 minutes elapsed rounds down to 40 and is capped at 30 minutes after
                // start; 17 minutes gives 10; a clock before the start gives the start itself.
                val rounded = (if (elapsed < 0L) 0L else elapsed) / 600000L * 600000L
                val earliest = (if (rounded > 1800000L) 1800000L else rounded) + start
                var timeValue = s.rememberedValue()
                if (timeValue === empty) {
                    timeValue = runtime.Effects.stateOf(null)
                    s.updateRememberedValue(timeValue)
                }
                val focusedTime = timeValue as runtime.MutableValue
                val stored = focusedTime.value as Long?
                var visibleTime: Long
                // visibleTime is the focused time if one was stored, else earliest, and never
                // earlier than earliest, so a stale focused time moves forward as the clock
                // advances.
                if (stored != null) {
                    visibleTime = stored
                } else {
                    visibleTime = earliest
                }
                if (visibleTime < earliest) {
                    visibleTime = earliest
                }
                // The scroll target is the offset of visibleTime from the start, converted from
                // hour widths to dp and then to whole pixels, truncated by toInt.
                var offsetMillis = visibleTime - start
                if (offsetMillis < 0L) {
                    offsetMillis = 0L
                }
                val scrollPx = density.toPx(offsetMillis / 3.6E06f * hourWidth).toInt()
                val channels = uiState.channels
                // The scroll effect is keyed on the target pixel offset and the channel count, so
                // a reload with a different number of channels scrolls again.
                val scrollChanged = s.changedValue(horizontalScroll) or s.changedInt(scrollPx)
                var scrollEffect = s.rememberedValue()
                if (scrollChanged || scrollEffect === empty) {
                    scrollEffect = guidescreen.ScrollToNow(horizontalScroll, scrollPx, null)
                    s.updateRememberedValue(scrollEffect)
                }
                runtime.Effects.launch2(scrollPx, channels.size, scrollEffect as functions.Fn2, s)
                // The header offset is the horizontal scroll converted back to dp and clamped
                // between 0 and GuideDimens.MAX_OFFSET.
                val scrolledDp = density.toDp(horizontalScroll.position.intValue())
                val headerOffset = ranges.Ranges.coerceIn(
                    unit.Dp(scrolledDp), unit.Dp(0f), unit.Dp(guidescreen.GuideDimens.MAX_OFFSET)
                ) as unit.Dp
                // Rebuilt when the uiState instance changes or onWindowExpired changed (mask
                // 0xe000000 equals 67108864), then keyed on the current time and window start so
                // it reruns on every tick.
                val windowChanged = s.changedInstance(uiState) or ((dirty and 0xe000000) == 67108864)
                var windowEffect = s.rememberedValue()
                if (windowChanged || windowEffect === empty) {
                    windowEffect = guidescreen.TimeWindowEffect(uiState, onWindowExpired, now, null)
                    s.updateRememberedValue(windowEffect)
                }
                runtime.Effects.launch2(now.asLong(), start, windowEffect as functions.Fn2, s)
                val loading = uiState.loading
                // Focus restoring reruns when loading flips, the channel count changes or the
                // caller passes a new focusKey.
                val restoreChanged = s.changedInstance(uiState) or s.changedValue(requester)
                var restoreEffect = s.rememberedValue()
                if (restoreChanged || restoreEffect === empty) {
                    restoreEffect = guidescreen.FocusRestoreEffect(uiState, requester, null)
                    s.updateRememberedValue(restoreEffect)
                }
                runtime.Effects.launch3(loading, channels.size, focusKey, restoreEffect as functions.Fn2, s)
                val focusedIndex = uiState.focusedIndex
                // Rebuilt when density, uiState or the vertical scroll state changes, and keyed on
                // the focused channel index so each focus move reruns it.
                val channelScrollChanged = s.changedValue(density) or s.changedInstance(uiState) or s.changedValue(verticalScroll)
                var channelScrollEffect = s.rememberedValue()
                if (channelScrollChanged || channelScrollEffect === empty) {
                    channelScrollEffect = guidescreen.ChannelScrollEffect(density, verticalScroll, uiState, null)
                    s.updateRememberedValue(channelScrollEffect)
                }
                runtime.Effects.launch1(s, channelScrollEffect as functions.Fn2, focusedIndex)
                val filled = layout.Sizing.fillSize(root, 1.0f)
                val background = guidescreen.GuideDimens.BACKGROUND
                val rectangle = graphics.Shapes.RECTANGLE
                // A full-size background with one padding value of 200 scaled dp; the final
                // argument is passed unchanged on every call.
                val paddedBackground = layout.Padding.padding(
                    foundation.FoundationModifiers.background(filled, background, rectangle),
                    0.0f, dimens.Dimens.scaledDp(200.0f, s), 0.0f, 0.0f, 13
                )
                // Outer box node; it stays open until the last endGroup(true) at the end of this
                // branch, so the scrim and error overlay draw above the column.
                val boxPolicy = layout.Boxes.policy(ui.Alignments.TOP_START, false)
                val boxHash = s.compoundKey.hashCode()
                val boxLocals = s.currentLocals()
                val materializedBox = modifierhelpers.Materializer.materialize(s, paddedBackground)
                val createNode = node.NodeSetters.CONSTRUCTOR
                s.beginNode()
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                val setPolicy = node.NodeSetters.SET_POLICY
                runtime.Effects.applyUpdate(s, setPolicy, boxPolicy)
                val setLocals = node.NodeSetters.SET_LOCALS
                runtime.Effects.applyUpdate(s, setLocals, boxLocals)
                val setHash = node.NodeSetters.SET_HASH
                runtime.Effects.applyHash(s, boxHash, setHash)
                val hook = node.NodeSetters.SET_HOOK
                runtime.Effects.applyHook(s, hook)
                val setModifier = node.NodeSetters.SET_MODIFIER
                runtime.Effects.applyUpdate(s, setModifier, materializedBox)
                val columnModifier = layout.Sizing.fillSize(root, 1.0f)
                // Column inside the box holding the header, the divider and the body row in that
                // order.
                val columnPolicy = layout.Columns.policy(layout.Arrangements.TOP, ui.Alignments.START, s, 0)
                val columnHash = s.compoundKey.hashCode()
                val columnLocals = s.currentLocals()
                val materializedColumn = modifierhelpers.Materializer.materialize(s, columnModifier)
                s.beginNode()
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                runtime.Effects.applyUpdate(s, setPolicy, columnPolicy)
                runtime.Effects.applyUpdate(s, setLocals, columnLocals)
                nodehelpers.NodeHelpers.applyHashAndHook(columnHash, s, setHash, s, hook)
                runtime.Effects.applyUpdate(s, setModifier, materializedColumn)
                // Header row of fixed height, filling the width, with its children centred
                // vertically.
                val headerModifier = layout.Sizing.height(layout.Sizing.fillWidth(root, 1.0f), guidescreen.GuideDimens.HEADER_HEIGHT)
                val rowArrangement = layout.Arrangements.START
                val rowAlignment = ui.Alignments.CENTER_VERTICAL
                val headerPolicy = layout.Rows.policy(rowArrangement, rowAlignment, s, 0)
                val headerHash = s.compoundKey.hashCode()
                val headerLocals = s.currentLocals()
                val materializedHeader = modifierhelpers.Materializer.materialize(s, headerModifier)
                s.beginNode()
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                runtime.Effects.applyUpdate(s, setPolicy, headerPolicy)
                runtime.Effects.applyUpdate(s, setLocals, headerLocals)
                nodehelpers.NodeHelpers.applyHashAndHook(headerHash, s, setHash, s, hook)
                runtime.Effects.applyUpdate(s, setModifier, materializedHeader)
                val rowArea = layout.RowArea.INSTANCE
                val channelWidth = guidescreen.GuideDimens.CHANNEL_WIDTH
                // The clock at channel width shows visibleTime, not the real current time.
                guide.Timeline.clock(48, visibleTime, s, layout.Sizing.width(root, channelWidth))
                val headerTime = now.asLong()
                val headerWeight = layout.RowArea.weight(rowArea, 1.0f)
                // The time header takes the remaining width, follows the same horizontal scroll as
                // the grid, and receives the real current time and the clamped offset.
                guide.Timeline.header(uiState.timeSlots, hourWidth, horizontalScroll, headerTime, headerOffset.value, headerWeight, s, 48)
                // Closes the header row.
                s.endGroup(true)
                val dividerRow = layout.Sizing.fillWidth(root, 1.0f)
                val dividerThickness = 1f
                val dividerModifier = layout.Sizing.height(dividerRow, dividerThickness)
                val dividerColor = guidescreen.GuideDimens.DIVIDER_COLOR
                // A horizontal divider one unit tall across the full width.
                layout.Boxes.empty(foundation.FoundationModifiers.background(dividerModifier, dividerColor, rectangle), s, 6)
                val bodyModifier = layout.Sizing.fillSize(root, 1.0f)
                // The body row reuses the header's arrangement and alignment and fills the rest of
                // the column.
                val bodyPolicy = layout.Rows.policy(rowArrangement, rowAlignment, s, 0)
                val bodyHash = s.compoundKey.hashCode()
                val bodyLocals = s.currentLocals()
                val materializedBody = modifierhelpers.Materializer.materialize(s, bodyModifier)
                s.beginNode()
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                runtime.Effects.applyUpdate(s, setPolicy, bodyPolicy)
                runtime.Effects.applyUpdate(s, setLocals, bodyLocals)
                nodehelpers.NodeHelpers.applyHashAndHook(bodyHash, s, setHash, s, hook)
                runtime.Effects.applyUpdate(s, setModifier, materializedBody)
                // The channel column highlights the focused index only while showFocus is true; -1
                // highlights none.
                val highlighted = if ((showFocus.value as Boolean)) focusedIndex else -1
                val channelModifier = layout.Sizing.fillHeight(layout.Sizing.width(root, channelWidth), 1.0f)
                guidescreen.ChannelColumn.render(uiState.channels, highlighted, verticalScroll, channelModifier, s, 24576)
                // A vertical divider one unit wide between the channel column and the grid.
                layout.Boxes.empty(
                    foundation.FoundationModifiers.background(
                        layout.Sizing.fillHeight(layout.Sizing.width(root, dividerThickness), 1.0f), dividerColor, rectangle
                    ),
                    s, 6
                )
                val focusShown = showFocus.value as Boolean
                val gridArea = layout.Sizing.fillHeight(layout.RowArea.weight(rowArea, 1.0f), 1.0f)
                // The focus state listener is created once with the showFocus holder, so it
                // reports into the same state across compositions.
                var focusFlagUpdater = s.rememberedValue()
                if (focusFlagUpdater === empty) {
                    focusFlagUpdater = statehelpers.FocusFlagUpdater(showFocus, 20)
                    s.updateRememberedValue(focusFlagUpdater)
                }
                val gridModifier = focus.FocusModifiers.onFocusState(gridArea, focusFlagUpdater as functions.Fn1)
                // The time focus handler captures earliest, the focused time holder and uiState,
                // and is rebuilt when earliest or uiState changes.
                val timeHandlerChanged = s.changedLong(earliest) or s.changedInstance(uiState)
                var timeHandler = s.rememberedValue()
                if (timeHandlerChanged || timeHandler === empty) {
                    timeHandler = guidescreen.TimeFocusHandler(earliest, focusedTime, uiState)
                    s.updateRememberedValue(timeHandler)
                }
                val onTimeFocused = timeHandler as functions.Fn1
                // The reset lambda is rebuilt only when earliest changes, so a reset always
                // returns to the current earliest time.
                val resetChanged = s.changedLong(earliest)
                var resetTime = s.rememberedValue()
                if (resetChanged || resetTime === empty) {
                    resetTime = timehelpers.ResetTime(earliest, focusedTime)
                    s.updateRememberedValue(resetTime)
                }
                val onResetTime = resetTime as functions.Fn0
                // The grid's changed words are taken from this call's dirty bits by shifting and
                // masking, so each grid parameter receives the bit group of the argument passed in
                // its place. Reordering either parameter list requires updating these shifts and
                // masks.
                val shifted = dirty shr 3
                guidegrid.ProgramGrid.render(
                    uiState, focused, totalWidth, horizontalScroll, verticalScroll, requester, nowOffset, selectedProgramId,
                    visibleTime, focusShown, onTimeFocused, onResetTime, onProgramFocused, onProgramClick, onChannelClick,
                    onBack, onRefresh, gridModifier, s, (shifted and 0x7e) or (0x1c00000 and (dirty shr 6)), shifted and 0x3fff80
                )
                s.endGroup(true)
                // These two endGroup(true) calls close the body row and the column; the outer box
                // stays open for the overlays.
                s.endGroup(true)
                // The scrim is shown only while loading; both branches share the single endGroup
                // below.
                if (loading) {
                    s.beginReplaceGroup(-1636282492)
                    LoadingScrim(s, 0)
                } else {
                    s.beginReplaceGroup(-1646324074)
                }
                s.endGroup(false)
                val error = uiState.error
                // Without an error an empty replace group is written; with one, a centred box over
                // 70% black shows the message in accent text.
                if (error == null) {
                    s.beginReplaceGroup(-1636193244)
                    s.endGroup(false)
                } else {
                    s.beginReplaceGroup(-1636193243)
                    val errorBackground = foundation.FoundationModifiers.background(
                        layout.Sizing.fillSize(root, 1.0f), graphics.Colors.withAlpha(graphics.Colors.BLACK, 0.7f), rectangle
                    )
                    val errorPolicy = layout.Boxes.policy(ui.Alignments.CENTER, false)
                    val errorHash = s.compoundKey.hashCode()
                    val errorLocals = s.currentLocals()
                    val materializedError = modifierhelpers.Materializer.materialize(s, errorBackground)
                    s.beginNode()
                    if (s.inserting) {
                        s.createNode(createNode)
                    } else {
                        s.useNode()
                    }
                    runtime.Effects.applyUpdate(s, setPolicy, errorPolicy)
                    runtime.Effects.applyUpdate(s, setLocals, errorLocals)
                    nodehelpers.NodeHelpers.applyHashAndHook(errorHash, s, setHash, s, hook)
                    runtime.Effects.applyUpdate(s, setModifier, materializedError)
                    val message = "Error: " + error
                    val accent = theme.Palette.ACCENT
                    val font = theme.Fonts.BODY
                    val weight = fonts.Weight.STRONG
                    textui.Texts.text(
                        message, null, accent, textunits.TextUnits.sp(14), weight, font, 0L, null, 0L, 0, false, 0, 0, null, null,
                        s, 1772928, 0, 130962
                    )
                    // Closes the error box node and then its replace group.
                    s.endGroup(true)
                    s.endGroup(false)
                }
                // Closes the outer box node.
                s.endGroup(true)
            } else {
                s.skipToGroupEnd()
                // When skipped, the caller's modifier is passed to the restart block instead.
                resolvedModifier = modifier
            }
            val scope = s.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = guidescreen.GuideRestart(
                    resolvedModifier, uiState, focused, onProgramFocused, onProgramClick, onChannelClick, onBack, onRefresh,
                    onWindowExpired, selectedProgramId, focusKey, focusRequester, changed, changed1
                )
            }
        }

        // Full-size column, padded by 48 scaled dp, with centred white text saying stats are
        // unavailable; used by PlayerOverlay when loading failed.
        @JvmStatic
        fun StatsUnavailable(composer: runtime.Recorder, changed: Int) {
            val s = composer as runtime.RecorderImpl
            s.beginRestartGroup(-1430551803)
            // Skipping is only possible when changed is 0; otherwise the body is recorded again.
            if (s.shouldRun(changed and 1, changed != 0)) {
                val filled = layout.Sizing.fillSize(ui.ModifierRoot.EMPTY, 1.0f)
                val padded = layout.Padding.symmetric(dimens.Dimens.scaledDp(48.0f, s), 0.0f, 2, filled)
                val columnPolicy = layout.Columns.policy(layout.Arrangements.CENTER, ui.Alignments.CENTER_HORIZONTAL, s, 54)
                val columnHash = s.compoundKey.hashCode()
                val columnLocals = s.currentLocals()
                val materializedColumn = modifierhelpers.Materializer.materialize(s, padded)
                val createNode = node.NodeSetters.CONSTRUCTOR
                s.beginNode()
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_POLICY, columnPolicy)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_LOCALS, columnLocals)
                runtime.Effects.applyHash(s, columnHash, node.NodeSetters.SET_HASH)
                runtime.Effects.applyHook(s, node.NodeSetters.SET_HOOK)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_MODIFIER, materializedColumn)
                textui.Texts.text(
                    "Stats are unavailable right now", null, graphics.Colors.WHITE, dimens.Dimens.scaledSp(22.4f, s),
                    fonts.Weight.STRONG, null, 0L, textstyle.Alignment(3), 0L, 0, false, 0, 0, null, null, s, 196998, 0, 130514
                )
                s.endGroup(true)
            } else {
                s.skipToGroupEnd()
            }
            // A non-null scope gets a restart block built from changed, so this panel can be
            // recomposed on its own.
            val scope = s.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = com.valsafen.android.ui.l_2(changed, 11)
            }
        }

        // Full-size box over 55% black with a centred accent spinner of size 40; ProgramGuide
        // shows it while its state is loading.
        @JvmStatic
        fun LoadingScrim(composer: runtime.Recorder, changed: Int) {
            val s = composer as runtime.RecorderImpl
            s.beginRestartGroup(-1981874960)
            // Same skip rule as the other panels: only a zero changed value allows skipping.
            if (s.shouldRun(changed and 1, changed != 0)) {
                val root = ui.ModifierRoot.EMPTY
                val scrim = foundation.FoundationModifiers.background(
                    layout.Sizing.fillSize(root, 1.0f), graphics.Colors.withAlpha(graphics.Colors.BLACK, 0.55f), graphics.Shapes.RECTANGLE
                )
                val boxPolicy = layout.Boxes.policy(ui.Alignments.CENTER, false)
                val boxHash = s.compoundKey.hashCode()
                val boxLocals = s.currentLocals()
                val materializedBox = modifierhelpers.Materializer.materialize(s, scrim)
                val createNode = node.NodeSetters.CONSTRUCTOR
                s.beginNode()
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_POLICY, boxPolicy)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_LOCALS, boxLocals)
                runtime.Effects.applyHash(s, boxHash, node.NodeSetters.SET_HASH)
                runtime.Effects.applyHook(s, node.NodeSetters.SET_HOOK)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_MODIFIER, materializedBox)
                val accent = theme.Palette.ACCENT
                indicators.Spinner.show(layout.Sizing.size(root, 40f), accent, 0.0f, 0L, 0, 0.0f, s, 54, 60)
                s.endGroup(true)
            } else {
                s.skipToGroupEnd()
            }
            // The restart block is built from changed so the scrim can be recomposed on its own.
            val scope = s.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = com.valsafen.android.ui.l_2(changed, 7)
            }
        }

        // Full-size box with a centred white spinner at a scaled size of 3; PlayerOverlay shows it
        // while the load state is Idle or Loading.
        @JvmStatic
        fun LoadingIndicator(composer: runtime.Recorder, changed: Int) {
            val s = composer as runtime.RecorderImpl
            s.beginRestartGroup(896382911)
            // Only a zero changed value allows skipping; otherwise the box and spinner are
            // recorded again.
            if (s.shouldRun(changed and 1, changed != 0)) {
                val root = ui.ModifierRoot.EMPTY
                val filled = layout.Sizing.fillSize(root, 1.0f)
                val boxPolicy = layout.Boxes.policy(ui.Alignments.CENTER, false)
                val boxHash = s.compoundKey.hashCode()
                val boxLocals = s.currentLocals()
                val materializedBox = modifierhelpers.Materializer.materialize(s, filled)
                val createNode = node.NodeSetters.CONSTRUCTOR
                s.beginNode()
                if (s.inserting) {
                    s.createNode(createNode)
                } else {
                    s.useNode()
                }
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_POLICY, boxPolicy)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_LOCALS, boxLocals)
                runtime.Effects.applyHash(s, boxHash, node.NodeSetters.SET_HASH)
                runtime.Effects.applyHook(s, node.NodeSetters.SET_HOOK)
                runtime.Effects.applyUpdate(s, node.NodeSetters.SET_MODIFIER, materializedBox)
                val white = graphics.Colors.WHITE
                indicators.Spinner.show(layout.Sizing.scaledSize(root, 3f), white, 0.0f, 0L, 0, 0.0f, s, 54, 60)
                s.endGroup(true)
            } else {
                s.skipToGroupEnd()
            }
            // The restart block is built from changed so the indicator can be recomposed on its
            // own.
            val scope = s.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = com.valsafen.android.ui.l_2(changed, 12)
            }
        }

        // Splits the packed radius into x (high 32 bits) and y (low 32 bits), repacks them the
        // same way, and gives that value to all four corners. hasUniformCorners is true for the
        // result only when x and y also match.
        @JvmStatic
        fun roundedRect(left: Float, top: Float, right: Float, bottom: Float, radius: Long): geometry.RoundedRect {
            val radiusX = Float.fromBits((radius shr 32).toInt())
            val radiusY = Float.fromBits((radius and 0xffffffffL).toInt())
            val packed = (radiusX.toRawBits().toLong() shl 32) or (0xffffffffL and radiusY.toRawBits().toLong())
            return geometry.RoundedRect(left, top, right, bottom, packed, packed, packed, packed)
        }

        // Builds the Caller that reads or writes a property, choosing by the kind of JVM signature
        // the property maps to. Except for the local marker case and mapped signatures, the result
        // is wrapped by ReflectSupport.inlineAware.
        @JvmStatic
        fun callerFor(accessor: kproperty.Accessor, isGetter: Boolean): callers.Caller {
            // Properties whose signature marks them as local get NoCaller.
            if (kproperty.DeclarationContainer.Companion.isLocalMarker(accessor.property().signature)) {
                return callers.NoCaller.INSTANCE
            }
            val signature = kproperty.Signatures.mapProperty(accessor.property().descriptor())
            val caller: callers.Caller
            if (signature is kproperty.KotlinSignature) {
                val proto = signature.proto
                var method: Method? = null
                val accessorProto: jvmproto.MethodProto?
                if (isGetter) {
                    // A getter is looked up only if the proto declares one. A setter is looked up
                    // only when bit 8 of proto.bits is set; otherwise the accessor proto is null
                    // and the field fallback below applies.
                    if (proto.hasGetter()) {
                        accessorProto = proto.getter
                    } else {
                        accessorProto = null
                    }
                } else if ((proto.bits and 8) == 8) {
                    accessorProto = proto.setter
                } else {
                    accessorProto = null
                }
                if (accessorProto != null) {
                    val container = accessor.property().container
                    val nameIndex = accessorProto.nameIndex
                    val nameTable = signature.nameTable
                    // The accessor's name and descriptor come from the signature's name table, and
                    // the container searches for a matching method, which may be absent.
                    method = container.findMethod(nameTable.getString(nameIndex), nameTable.getString(accessorProto.descIndex))
                }
                if (method == null) {
                    // With no accessor method, an internal underlying property of an inline class is
                    // read through the unbox method. Any other property falls back to its backing
                    // field, and a missing field throws.
                    if (resolveutil.InlineClasses.isUnderlyingProperty(accessor.property().descriptor()) &&
                        accessor.property().descriptor().visibility == descriptors.Visibilities.INTERNAL
                    ) {
                        val inlineClass = reflecthelpers.ReflectSupport.inlineClassOf(
                            accessor.property().descriptor().containingDeclaration()
                        ) ?: throw reflecterrors.ReflectionError(
                            "Underlying property of inline class " + accessor.property() + " should have a field"
                        )
                        val unboxMethod = reflecthelpers.ReflectSupport.unboxMethodOf(inlineClass, accessor.property().descriptor())
                        // A bound accessor unboxes its stored receiver; an unbound one takes the
                        // receiver class of the unbox method's declaring class.
                        caller = if (accessor.isBound()) {
                            callers.BoundInlineGetter(unboxMethod, boundReceiverOf(accessor))
                        } else {
                            callers.InlineGetter(unboxMethod, support.Helpers.receiverClassOf(unboxMethod.declaringClass))
                        }
                    } else {
                        // The lazily computed backing field is forced here; if none exists, the
                        // property has neither accessors nor field and resolution fails.
                        val field = (accessor.property().lazyField as core.LazyValue).value as Field?
                            ?: throw reflecterrors.ReflectionError("No accessors or field is found for property " + accessor.property())
                        caller = fieldCallerFor(accessor, isGetter, field)
                    }
                } else {
                    // Instance methods, @JvmStatic static methods and other static methods each
                    // get their own caller. The second MethodCaller argument differs per case, and
                    // only the last bound case passes the bound receiver to a static method.
                    caller = if (!Modifier.isStatic(method.modifiers)) {
                        if (accessor.isBound()) callers.BoundInstanceMethod(method, boundReceiverOf(accessor)) else callers.MethodCaller(method, 0)
                    } else if (accessor.property().descriptor().annotations.hasAnnotation(kproperty.JvmAnnotations.JVM_STATIC)) {
                        if (accessor.isBound()) callers.BoundJvmStaticMethod(method) else callers.MethodCaller(method, 1)
                    } else {
                        if (accessor.isBound()) callers.BoundStaticMethod(method, false, boundReceiverOf(accessor)) else callers.MethodCaller(method, 2)
                    }
                }
            } else if (signature is kproperty.JavaFieldSignature) {
                // A property backed by a Java field always goes through fieldCallerFor.
                caller = fieldCallerFor(accessor, isGetter, signature.field)
            } else {
                if (signature !is kproperty.JavaMethodSignature) {
                    if (signature !is kproperty.MappedSignature) {
                        // Any signature kind other than the four handled here throws.
                        throw failures.MissingBranchError(0)
                    }
                    val methodSignature: kproperty.MethodSignature
                    if (isGetter) {
                        methodSignature = signature.getterSignature
                    } else {
                        // For mapped signatures a setter is required when writing, and the
                        // accessor must exist in the container, otherwise a ReflectionError is
                        // thrown.
                        methodSignature = signature.setterSignature
                            ?: throw reflecterrors.ReflectionError("No setter found for property " + accessor.property())
                    }
                    val container = accessor.property().container
                    val member = methodSignature.signature
                    val desc = member.desc
                    val method = container.findMethod(member.name, desc)
                        ?: throw reflecterrors.ReflectionError("No accessor found for property " + accessor.property())
                    Modifier.isStatic(method.modifiers)
                    // Mapped accessors always get instance-method callers and return here, before
                    // the inlineAware wrapping at the end.
                    if (accessor.isBound()) {
                        return callers.BoundInstanceMethod(method, boundReceiverOf(accessor))
                    }
                    return callers.MethodCaller(method, 0)
                }
                val target: Method
                if (isGetter) {
                    // A Java getter/setter pair: writing needs a setter, and a missing one throws
                    // naming the getter.
                    target = signature.getter
                } else {
                    target = signature.setter
                        ?: throw reflecterrors.ReflectionError("No source found for setter of Java method property: " + signature.getter)
                }
                caller = if (accessor.isBound()) callers.BoundInstanceMethod(target, boundReceiverOf(accessor)) else callers.MethodCaller(target, 0)
            }
            // Every caller that reaches this point is wrapped with the accessor's descriptor
            // before being returned.
            return reflecthelpers.ReflectSupport.inlineAware(caller, accessor.descriptor(), false)
        }

        // Converts a JVM class into a Kotlin class id plus an array depth, so annotation class
        // literals use Kotlin names.
        @JvmStatic
        fun classLiteralValue(type: Class<*>): constants.ClassLiteral {
            // Counts array dimensions down to the innermost element class; int[][] gives depth 2
            // with int as the element.
            var dimensions = 0
            var current = type
            while (current.isArray) {
                dimensions++
                current = current.componentType
            }
            if (current.isPrimitive) {
                // void becomes the Unit class id, keeping any array depth.
                if (current == Void.TYPE) {
                    val unitName = builtins.BuiltinFqNames.UNIT.toSafe()
                    val parent = unitName.parent()
                    val shortName = unitName.unsafe.shortName()
                    val classId = names.ClassRef(parent, shortName)
                    return constants.ClassLiteral(classId, dimensions)
                }
                val primitive = jvmprimitives.JvmPrimitives.byName(current.name).primitiveType()
                // For primitive arrays the innermost dimension becomes the primitive's own array
                // type, so int[][] yields that array type name with depth 1 rather than int with
                // depth 2.
                if (dimensions > 0) {
                    val arrayName = (primitive.arrayTypeName as core.LazyValue).value as names.QualifiedName
                    val parent = arrayName.parent()
                    val shortName = arrayName.unsafe.shortName()
                    val classId = names.ClassRef(parent, shortName)
                    dimensions--
                    return constants.ClassLiteral(classId, dimensions)
                }
                // A bare primitive maps to its type name with depth 0.
                val typeName = (primitive.typeName as core.LazyValue).value as names.QualifiedName
                val parent = typeName.parent()
                val shortName = typeName.unsafe.shortName()
                val classId = names.ClassRef(parent, shortName)
                return constants.ClassLiteral(classId, dimensions)
            }
            val classId = classids.ClassIds.classIdOf(current)
            val fqName = classId.asQualifiedName()
            // Reference types whose id appears in JavaMapping.javaToKotlin are replaced by the
            // mapped Kotlin id; others keep their JVM-derived id.
            val mapped = javamapping.JavaMapping.javaToKotlin[fqName.unsafe] as names.ClassRef?
            val resolved = if (mapped != null) mapped else classId
            return constants.ClassLiteral(resolved, dimensions)
        }

        // A lone "*" returns null. A pattern without * or ? becomes a kind-0 matcher holding the
        // text itself, for example "abc". Anything with a wildcard, such as "a?c" or "*.txt", is
        // turned into a regex by ReflectSupport.globToPattern and wrapped as kind 1.
        @JvmStatic
        fun matcherFor(pattern: String): matching.Matcher? {
            if (pattern == "*") {
                return null
            }
            if (pattern.indexOf('*') == -1 && pattern.indexOf('?') == -1) {
                return matching.Matcher(0, pattern)
            }
            val compiled: Pattern = reflecthelpers.ReflectSupport.globToPattern(pattern)
            return matching.Matcher(1, compiled)
        }

        // Picks the field caller for a property's backing field, by whether the field is treated
        // as static, whether the property is @JvmStatic, whether the accessor is bound, and
        // whether it reads or writes. Setters get isNotNullProperty so they know whether the
        // property type is non-nullable.
        @JvmStatic
        fun fieldCallerFor(accessor: kproperty.Accessor, isGetter: Boolean, field: Field): callers.FieldCaller {
            val descriptor = accessor.property().descriptor()
            val container = descriptor.containingDeclaration()
            // Fields of companion objects outside interfaces live on the outer class and are not treated as static here.
            var companionBacked = false
            if (resolveutil.DescriptorChecks.isCompanionObject(container)) {
                val owner = container.containingDeclaration()
                // Parsed as (owner is neither an interface nor an annotation class) or (the
                // deserialized property was moved from an interface companion). For example, a
                // companion of an ordinary class is companion-backed, while one inside an
                // interface is only when the moved flag is set.
                if (!resolveutil.DescriptorChecks.isKind(owner, descriptors.ClassKind.INTERFACE) &&
                    !resolveutil.DescriptorChecks.isKind(owner, descriptors.ClassKind.ANNOTATION_CLASS) ||
                    descriptor is deserialized.DeserializedProperty && jvmnames.JvmFlags.isMovedFromInterfaceCompanion(descriptor.proto)
                ) {
                    companionBacked = true
                }
            }
            if (!companionBacked && Modifier.isStatic(field.modifiers)) {
                // Static fields of @JvmStatic properties use callers with the flag true and kind
                // 1; the bound variants take no receiver because the field is static.
                if (accessor.property().descriptor().annotations.hasAnnotation(kproperty.JvmAnnotations.JVM_STATIC)) {
                    if (isGetter) {
                        if (accessor.isBound()) {
                            return callers.BoundStaticGetter(field, false)
                        }
                        return callers.FieldGetter(field, true, 1)
                    }
                    if (accessor.isBound()) {
                        val notNull = isNotNullProperty(accessor)
                        return callers.BoundStaticSetter(field, notNull, false)
                    }
                    val notNull = isNotNullProperty(accessor)
                    return callers.FieldSetter(field, notNull, true, 1)
                }
                // Other static fields ignore binding entirely and use kind 2.
                if (isGetter) {
                    return callers.FieldGetter(field, false, 2)
                }
                val notNull = isNotNullProperty(accessor)
                return callers.FieldSetter(field, notNull, false, 2)
            }
            // Instance fields, including companion-backed ones, pass the bound receiver when bound
            // and use kind 0 otherwise.
            if (isGetter) {
                if (accessor.isBound()) {
                    val receiver = boundReceiverOf(accessor)
                    return callers.BoundFieldGetter(field, receiver)
                }
                return callers.FieldGetter(field, true, 0)
            }
            if (accessor.isBound()) {
                val notNull = isNotNullProperty(accessor)
                val receiver = boundReceiverOf(accessor)
                return callers.BoundFieldSetter(field, notNull, receiver)
            }
            val notNull = isNotNullProperty(accessor)
            return callers.FieldSetter(field, notNull, true, 0)
        }

        // True when the property's declared type is not nullable.
        @JvmStatic
        fun isNotNullProperty(accessor: kproperty.Accessor): Boolean {
            return !types.TypeUtils.isNullable(accessor.property().descriptor().type)
        }

        // Reads the count argument of the context-function-type annotation; a type without that
        // annotation has 0 context receivers, and a count that is not an IntConstant fails the
        // cast.
        @JvmStatic
        fun contextReceiverCount(type: types.TypeRef): Int {
            val annotation = type.annotations.findAnnotation(builtins.BuiltinFqNames.CONTEXT_FUNCTION_TYPE_PARAMS) ?: return 0
            val arguments = annotation.allValueArguments()
            val count = helpers.Maps.valueFor(builtins.BuiltinNames.COUNT, arguments) as constants.ConstantValue
            return ((count as constants.IntConstant).value as Number).toInt()
        }

        // Builds a built-in function type. The type arguments are ordered context receivers, then
        // the receiver, then parameters, then the return type. For context(A) B.(C, D) -> E the
        // arguments are A, B, C, D, E and the arity is 4, so Function4 or its suspend variant is
        // chosen.
        @JvmStatic
        fun createFunctionType(
            builtIns: builtins.BuiltIns,
            typeAnnotations: annotations.Annotations,
            receiverType: types.TypeRef?,
            contextReceivers: List<types.TypeRef>,
            parameterTypes: ArrayList<types.TypeRef>,
            returnType: types.TypeRef,
            suspendFunction: Boolean
        ): types.SimpleTypeRef {
            var resultAnnotations = typeAnnotations
            val parameterCount = parameterTypes.size
            val total = contextReceivers.size + parameterCount
            val receiverCount = if (receiverType != null) 1 else 0
            val arguments = ArrayList<Any?>(total + receiverCount + 1)
            val contextProjections = ArrayList<Any?>(helpers.CollectionHelpers.sizeOrDefault(contextReceivers, 10))
            for (contextReceiver in contextReceivers) {
                contextProjections.add(TypeProjections.of(contextReceiver))
            }
            arguments.addAll(contextProjections)
            // The receiver projection is added only when a receiver type exists, directly after
            // the context receivers.
            smartlists.ListHelpers.addIfNotNull(arguments, if (receiverType != null) TypeProjections.of(receiverType) else null)
            var index = 0
            val empty = annotations.EmptyAnnotations.INSTANCE
            for (parameterType in parameterTypes) {
                val next = index + 1
                // Guards the running index against overflow past Int.MAX_VALUE.
                if (index < 0) {
                    support.Helpers.throwIndexOverflow()
                }
                arguments.add(TypeProjections.of(parameterType))
                index = next
            }
            arguments.add(TypeProjections.of(returnType))
            // The arity counts every argument except the return type.
            val arity = contextReceivers.size + parameterTypes.size + (if (receiverType == null) 0 else 1)
            val classDescriptor: descriptors.ClassDecl
            if (suspendFunction) {
                classDescriptor = builtIns.suspendFunction(arity)
            } else {
                classDescriptor = builtIns.builtInClassByName("Function$arity")
            }
            // An extension type is marked with the extension annotation unless already present; an
            // empty combined list falls back to empty annotations.
            if (receiverType != null) {
                val extensionName = builtins.BuiltinFqNames.EXTENSION_FUNCTION_TYPE
                if (!resultAnnotations.hasAnnotation(extensionName)) {
                    val withExtension = helpers.Iterables.plus(
                        resultAnnotations, annotations.BuiltInAnnotation(builtIns, extensionName, helpers.EmptyMap.INSTANCE)
                    )
                    if (withExtension.isEmpty()) {
                        resultAnnotations = empty
                    } else {
                        resultAnnotations = annotations.AnnotationList(withExtension, 0)
                    }
                }
            }
            // Context receivers are recorded by a count annotation; an annotation that is already
            // present is kept as is, even if its count differs from contextReceivers.size.
            if (!contextReceivers.isEmpty()) {
                val count = contextReceivers.size
                val contextName = builtins.BuiltinFqNames.CONTEXT_FUNCTION_TYPE_PARAMS
                if (!resultAnnotations.hasAnnotation(contextName)) {
                    val countName = builtins.BuiltinNames.COUNT
                    val countValue = constants.IntConstant(count)
                    val values = helpers.Maps.of(core.Couple(countName, countValue))
                    val withContext = helpers.Iterables.plus(resultAnnotations, annotations.BuiltInAnnotation(builtIns, contextName, values))
                    resultAnnotations = if (!withContext.isEmpty()) annotations.AnnotationList(withContext, 0) else empty
                }
            }
            // The result is always a non-null simple type over the chosen function class.
            return types.TypeFactory.simpleNotNullType(types.TypeFactory.toAttributes(resultAnnotations), classDescriptor, arguments)
        }

        // Returns the name stored in the type's parameter-name annotation. The result is null when
        // there is no annotation, the sole argument is not a string constant, the string is null,
        // or it is not a valid identifier.
        @JvmStatic
        fun parameterNameOf(type: types.TypeRef): names.Identifier? {
            val annotation = type.annotations.findAnnotation(builtins.BuiltinFqNames.PARAMETER_NAME)
            if (annotation != null) {
                val argument = helpers.Iterables.onlyElement(annotation.allValueArguments().values)
                val constant: constants.ConstantValue?
                if (argument is constants.StringConstant) {
                    constant = argument
                } else {
                    constant = null
                }
                if (constant != null) {
                    var name = constant.value as String?
                    if (name != null) {
                        if (!names.Identifier.isValid(name)) {
                            name = null
                        }
                        if (name != null) {
                            return names.Identifier.of(name)
                        }
                    }
                }
            }
            return null
        }

        // Writes the bytes of value, most significant first, as two hex characters each.
        @JvmStatic
        fun writeHexBytes(value: Long, destination: ByteArray, offset: Int, startIndex: Int, endIndex: Int) {
            // startIndex and endIndex count bytes from the most significant end, endIndex
            // exclusive. startIndex 0 and endIndex 8 write all 8 bytes as 16 characters; 6 and 8
            // write only the low two bytes as 4 characters. When startIndex is not below endIndex
            // nothing is written.
            var byteIndex = 7 - startIndex
            val lastIndex = 8 - endIndex
            var position = offset
            if (lastIndex <= byteIndex) {
                while (true) {
                    val byteValue = ((value shr (byteIndex shl 3)) and 0xffL).toInt()
                    // Each table entry packs two characters, the first in its high byte and the
                    // second in its low byte, written to two consecutive positions; destination
                    // needs 2 × (endIndex − startIndex) bytes from offset.
                    val chars = hexdigits.HexTable.BYTE_TO_CHARS[byteValue]
                    val next = position + 1
                    destination[position] = (chars shr 8).toByte()
                    position += 2
                    destination[next] = chars.toByte()
                    if (byteIndex == lastIndex) {
                        return
                    }
                    byteIndex--
                }
            }
        }

        // The property's stored bound receiver is coerced by ReflectSupport to the form the
        // descriptor expects, so callers are invoked with a receiver of the expected type.
        @JvmStatic
        fun boundReceiverOf(accessor: kproperty.Accessor): Any? {
            val property = accessor.property()
            val descriptor = property.descriptor()
            return reflecthelpers.ReflectSupport.coerceToExpected(property.boundReceiver, descriptor)
        }

        // Only works on ContentTypeSet values; any other ContentKind fails the cast. The hints are
        // copied into a new array.
        @JvmStatic
        fun hintsOf(type: autofill.ContentKind): Array<String> {
            return ((type as autofill.ContentTypeSet).hints as Collection<String>).toTypedArray()
        }

        // Returns the types of the first contextReceiverCount arguments, which createFunctionType
        // places first; with count 2 they are arguments 0 and 1. Without context receivers an
        // empty list is returned.
        @JvmStatic
        fun contextReceiverTypes(type: types.TypeRef): List<*> {
            isFunctionType(type)
            val count = contextReceiverCount(type)
            if (count == 0) {
                return helpers.EmptyList.INSTANCE
            }
            val arguments = type.arguments().subList(0, count)
            val result = ArrayList<Any?>(helpers.CollectionHelpers.sizeOrDefault(arguments, 10))
            for (projection in arguments) {
                result.add((projection as types.Projection).type())
            }
            return result
        }

        // Only built-in class descriptors with a safe, non-root qualified name are checked. The
        // package and short name are matched by KindExtractor, and no match gives null.
        @JvmStatic
        fun functionKindOf(classifier: descriptors.Classifier): functionkinds.FunctionKind? {
            if (classifier is descriptors.ClassDecl && builtins.BuiltIns.isBuiltIn(classifier)) {
                val fqName = descriptorutils.DescriptorUtils.fqNameUnsafe(classifier)
                if (fqName.isSafe() && !fqName.isRoot()) {
                    val extractor = functionkinds.KindExtractor.INSTANCE
                    val packageName = fqName.toSafe().parent()
                    val shortName = fqName.shortName().asString()
                    val match = extractor.match(packageName, shortName)
                    if (match != null) {
                        return match.kind
                    }
                }
            }
            return null
        }

        // With the extension annotation, the receiver is the argument right after the context
        // receivers: index 0 without them, index 1 with one.
        @JvmStatic
        fun receiverTypeOf(type: types.TypeRef): types.TypeRef? {
            isFunctionType(type)
            if (type.annotations.findAnnotation(builtins.BuiltinFqNames.EXTENSION_FUNCTION_TYPE) != null) {
                val count = contextReceiverCount(type)
                return (type.arguments()[count] as types.Projection).type()
            }
            return null
        }

        // Drops the context receivers, the receiver when the type is an extension function, and
        // the trailing return type. For A, B, C, D, E with one context receiver and a receiver,
        // subList(2, 4) yields C and D.
        @JvmStatic
        fun valueParameterTypes(type: types.TypeRef): List<*> {
            isFunctionType(type)
            val arguments = type.arguments()
            val count = contextReceiverCount(type)
            val receiverOffset = if (isFunctionType(type) &&
                type.annotations.findAnnotation(builtins.BuiltinFqNames.EXTENSION_FUNCTION_TYPE) != null
            ) 1 else 0
            return arguments.subList(receiverOffset + count, arguments.size - 1)
        }

        // True only for the plain and suspend function kinds; other kinds and classifier-less
        // types give false.
        @JvmStatic
        fun isFunctionType(type: types.TypeRef): Boolean {
            val classifier = type.typeConstructor().declarationDescriptor()
            if (classifier != null) {
                val kind = functionKindOf(classifier)
                if (kind == functionkinds.PlainKind.INSTANCE || kind == functionkinds.SuspendKind.INSTANCE) {
                    return true
                }
            }
            return false
        }
    }
}
