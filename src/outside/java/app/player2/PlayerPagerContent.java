/*
 * Composes one page of a lazy pager: for the page index it looks up a HomeSection, works out a
 * clamped focus position and the focus requesters of the neighbouring pages, emits a padded box
 * layout node and fills it with PagerItemKt.PagerItem. Callbacks for PagerItem are remembered in
 * the composer's slots and rebuilt only when their inputs change, so the order of rememberedValue
 * calls must stay fixed. The captured lists are read in parallel by page index, and several plain
 * get calls expect an entry for every page.
 */
package app.player2;

import java.util.List;
import callback.QuadCallback;
import callback.UnaryCallback;
import callback.BinaryCallback;
import callback.NoArgCallback;
import compose.lazy.DragState;
import compose.lazy.LazyItemScope;
import app.content.ContentItem;
import app.content.HomeSection;
import app.content.SectionPaginationState;
import app.json.AppHelpers;
import app.ui.content2.ClickHandler;
import app.ui.pager.PagerItemKt;
import compose.ui.focus.FocusRequester;
import app.coroutines.jobs.ApplicationScope;
import app.stdlib.CollectionUtils;
import app.stdlib.EmptyResult;
import app.core.Unit;
import app.parsing.JsonMapParser;
import compose.ui.CoroutineContext;
import compose.ui.Modifier;
import compose.ui.Alignment;
import compose.layout.ModifierPadding;
import compose.layout.BoxKt;
import compose.ui.layout.ModifierKt;
import compose.ui.layout.BoxMeasurePolicy;
import compose.ui.node.ComposeUiNode;
import compose.ui.node.NodeFactory;
import compose.ui.node.ComposeUiNodeSetters;
import font.FontHelper;
import compose.runtime.Composer;
import compose.runtime.Composer2;
import compose.runtime.ComposerImpl;
import compose.runtime.CompositionLocalMap;
import compose.runtime.ComposeHelpers;
import compose.runtime.FlagHolder;
import compose.runtime.Empty;
import compose.runtime.MutableState;
import compose.runtime.PageSelection;

public final class PlayerPagerContent implements QuadCallback {
    /**
     * HomeSection per page, read by page index to pick the section given to PagerItem.
     */
    public final List items;
    /**
     * PageSelection per page; its getIndex value is the chosen entry within that page and is
     * clamped before use.
     */
    public final List durations;
    /**
     * HomeSection per page used for focus clamping; its last index decides which pages get a
     * next-page requester.
     */
    public final List positions;
    /**
     * Per page, a list of FocusRequester entries, one per item; a missing page or entry yields no
     * requester.
     */
    public final List keys;
    public final float dimensionFactor;
    public final UnaryCallback onEmpty;
    public final List pageItems;
    public final ContentItem item;
    public final FocusRequester pageState;
    public final boolean isVisible;
    public final BinaryCallback content;
    public final UnaryCallback onSelect;
    public final ApplicationScope scope;
    public final DragState pageFactory;
    public final NoArgCallback onPageChange;
    /**
     * Boolean state; a page counts as visible only while this holds true and selectedPage points
     * at that page.
     */
    public final MutableState selectedState;
    public final PageSelection selectedPage;

    public PlayerPagerContent(List items, List durations, List positions, List keys, float dimensionFactor, UnaryCallback onEmpty, List pageItems, ContentItem item, FocusRequester pageState, boolean isVisible, BinaryCallback content, UnaryCallback onSelect, ApplicationScope scope, DragState pageFactory, NoArgCallback onPageChange, MutableState selectedState, PageSelection selectedPage) {
        this.items = items;
        this.durations = durations;
        this.positions = positions;
        this.keys = keys;
        this.dimensionFactor = dimensionFactor;
        this.onEmpty = onEmpty;
        this.pageItems = pageItems;
        this.item = item;
        this.pageState = pageState;
        this.isVisible = isVisible;
        this.content = content;
        this.onSelect = onSelect;
        this.scope = scope;
        this.pageFactory = pageFactory;
        this.onPageChange = onPageChange;
        this.selectedState = selectedState;
        this.selectedPage = selectedPage;
    }

    @Override
    public final Object invoke(Object itemScope, Object index, Object composer, Object flags) {
        LazyItemScope lazyItemScope = (LazyItemScope) itemScope;
        int pageIndex = ((Number) index).intValue();
        Composer2 composer2 = (Composer2) composer;
        int flagsInt = ((Number) flags).intValue();

        // The composer must be a ComposerImpl for the changed, remember and node calls below.
        ComposerImpl impl = (ComposerImpl) composer2;
        // When the caller has not settled the scope bits under mask 6, record 4 if the item scope
        // changed and 2 if not; the index bits under mask 48 get 32 or 16 the same way.
        if ((flagsInt & 6) == 0) {
            flagsInt |= impl.changed(lazyItemScope) ? 4 : 2;
        }
        if ((flagsInt & 48) == 0) {
            flagsInt |= impl.changed(pageIndex) ? 32 : 16;
        }
        // The body is skipped only when bit 1 is clear and the bits under 147 equal 146; for
        // example flags 128 with neither input changed become 146 and go to skipToGroupEnd, while
        // flags 0 become 18 and run.
        if (impl.shouldExecute(flagsInt & 1, (flagsInt & 147) != 146)) {
            HomeSection section = (HomeSection) items.get(pageIndex);
            impl.startReplaceGroup(-2133722529);
            SectionPaginationState paginationState = section.paginationState;
            // Without pagination state hasMore is false; otherwise it is true while the section
            // reports more pages or a load in progress.
            boolean hasMore = paginationState != null ? paginationState.hasMore || paginationState.isLoadingMore : false;

            // The selection comes from the first entry of durations and is clamped to the items of
            // the first section in positions. For example, index 7 with 5 items gives 4, and
            // missing data gives 0.
            PageSelection selectedPage = (PageSelection) CollectionUtils.getOrNull(0, durations);
            int selectedIndex = selectedPage != null ? ((FlagHolder) selectedPage).getIndex() : 0;
            int maxIndex = 0;
            HomeSection lastItem = (HomeSection) CollectionUtils.getOrNull(0, positions);
            if (lastItem != null) {
                List lastSectionItems = lastItem.items;
                if (lastSectionItems != null) {
                    int lastIndex = JsonMapParser.lastIndex(lastSectionItems);
                    if (lastIndex >= 0) {
                        maxIndex = lastIndex;
                    }
                }
            }
            int clampedIndex = AppHelpers.coerceInInt(selectedIndex, 0, maxIndex);

            List pageKeys = keys;
            FocusRequester prevFocusRequester = null;
            // Page 0 has no previous page; otherwise the previous page's selection is clamped to
            // its items, so page 3 with a stored index 9 and four items in positions[2] clamps to
            // 3 and takes entry 3 of keys[2].
            if (pageIndex != 0) {
                int prevPageIndex = pageIndex - 1;
                HomeSection prevPageSection = (HomeSection) positions.get(prevPageIndex);
                PageSelection prevPageSelection = (PageSelection) CollectionUtils.getOrNull(prevPageIndex, durations);
                int prevSelectedIndex = prevPageSelection != null ? ((FlagHolder) prevPageSelection).getIndex() : 0;
                int prevMaxIndex = JsonMapParser.lastIndex(prevPageSection.items);
                if (prevMaxIndex < 0) prevMaxIndex = 0;
                int prevClampedIndex = AppHelpers.coerceInInt(prevSelectedIndex, 0, prevMaxIndex);
                List prevPageKeys = (List) CollectionUtils.getOrNull(prevPageIndex, pageKeys);
                if (prevPageKeys != null) {
                    prevFocusRequester = (FocusRequester) CollectionUtils.getOrNull(prevClampedIndex, prevPageKeys);
                }
            }

            FocusRequester nextFocusRequester = null;
            // Only pages below the last index of positions get a next requester; with five
            // sections, pages 0 to 3 do and page 4 does not.
            if (pageIndex < JsonMapParser.lastIndex(positions)) {
                int nextPageIndex = pageIndex + 1;
                HomeSection nextPageSection = (HomeSection) positions.get(nextPageIndex);
                PageSelection nextPageSelection = (PageSelection) CollectionUtils.getOrNull(nextPageIndex, durations);
                int nextSelectedIndex = nextPageSelection != null ? ((FlagHolder) nextPageSelection).getIndex() : 0;
                int nextMaxIndex = JsonMapParser.lastIndex(nextPageSection.items);
                if (nextMaxIndex < 0) nextMaxIndex = 0;
                int nextClampedIndex = AppHelpers.coerceInInt(nextSelectedIndex, 0, nextMaxIndex);
                List nextPageKeys = (List) CollectionUtils.getOrNull(nextPageIndex, pageKeys);
                if (nextPageKeys != null) {
                    nextFocusRequester = (FocusRequester) CollectionUtils.getOrNull(nextClampedIndex, nextPageKeys);
                }
            }

            CoroutineContext modifier = Modifier.EMPTY;
            CoroutineContext paddingMod = ModifierPadding.padding(dimensionFactor, 0.0f, 2, modifier);
            CoroutineContext focusMod;

            Empty empty = Composer.EMPTY;
            // Only page 0 observes focus changes, through an adapter over onEmpty that is
            // remembered and rebuilt when onEmpty changes; each branch has its own replace-group
            // key and the else branch remembers nothing.
            if (pageIndex == 0) {
                impl.startReplaceGroup(-2132067967);
                boolean changed = impl.changed(onEmpty);
                Object val = impl.rememberedValue();
                if (changed || val == empty) {
                    val = new UnaryAdapter(onEmpty, 0);
                    impl.updateValue(val);
                }
                focusMod = ModifierKt.onFocusChanged(modifier, (UnaryCallback) val);
                impl.endReplaceGroup(false);
            } else {
                impl.startReplaceGroup(-2131922825);
                focusMod = modifier;
                impl.endReplaceGroup(false);
            }
            CoroutineContext finalMod = paddingMod.then(focusMod);

            BoxMeasurePolicy measurePolicy = BoxKt.rememberBoxMeasurePolicy(Alignment.DEFAULT, false);
            int hash = Long.hashCode(impl.compositeKeyHash);
            CompositionLocalMap localMap = impl.currentCompositionLocalMap();
            CoroutineContext finalModifier = FontHelper.resolveContextScoped(impl, finalMod);
            ComposeUiNode.Companion.getClass();
            NodeFactory factory = ComposeUiNodeSetters.Constructor;

            // A new layout node is created on first insertion and reused on recomposition; the
            // setters that follow write the measure policy, local map, key hash, reconcile step
            // and modifier onto it.
            impl.startNode();
            if (impl.inserting) {
                impl.createNode(factory);
            } else {
                impl.useNode();
            }
            ComposeHelpers.set(impl, ComposeUiNodeSetters.SetMeasurePolicy, measurePolicy);
            ComposeHelpers.set(impl, ComposeUiNodeSetters.SetLocalMap, localMap);
            ComposeHelpers.setInt(impl, hash, ComposeUiNodeSetters.SetCompositeKeyHash);
            ComposeHelpers.updateNode(impl, ComposeUiNodeSetters.SetReconcile);
            ComposeHelpers.set(impl, ComposeUiNodeSetters.SetModifier, finalModifier);

            DragState pageItem = (DragState) pageItems.get(pageIndex);
            // Keys for this page fall back to an empty list when the index is out of range, while
            // pageItems and durations are read with plain get and throw on a short list.
            List currentPageKeys = (List) (pageIndex >= 0 && pageIndex < pageKeys.size() ? pageKeys.get(pageIndex) : EmptyResult.EMPTY);
            PageSelection currentPageSelection = (PageSelection) durations.get(pageIndex);
            boolean isSelected = (Boolean) selectedState.getValue();
            PageSelection currentSelectedPage = this.selectedPage;
            // Read the selected index unconditionally so the state read is always tracked
            int currentSelectedIndex = ((FlagHolder) currentSelectedPage).getIndex();
            // For example, with selectedState true and selectedPage at index 2, only page 2 is
            // visible.
            boolean visible = isSelected && currentSelectedIndex == pageIndex;

            ContentItem item = this.item;
            String contentId = item != null ? item.contentId : null;
            FocusRequester pageRequester = pageIndex == 0 ? pageState : null;

            // Only page 0 passes its clamped selection to PagerItem; other pages pass -1, so page
            // 0 with a clamped index of 4 passes 4 and page 2 passes -1.
            Integer focusedIndex = clampedIndex;
            if (pageIndex != 0) {
                focusedIndex = null;
            }
            int clampedInt = focusedIndex != null ? focusedIndex.intValue() : -1;

            // changed1 is true when the index bits read 32; needsUpdate1 also asks the composer
            // directly when (flags & 112) XOR 48 exceeds 32, so bits 16 give 32 and skip that
            // check, while any value with bit 64 set leads to it.
            boolean changed1 = (flagsInt & 48) == 32;
            boolean needsUpdate1 = ((flagsInt & 112 ^ 48) > 32 && impl.changed(pageIndex)) || changed1;

            BinaryCallback content = this.content;
            // Non-short-circuit | here and in the chains below makes every changed call run each
            // pass, so each input's slot is recorded even when an earlier one already changed.
            boolean changed2 = needsUpdate1 | impl.changed(content) | impl.changedInstance(section);
            // Each rememberedValue call takes the next slot, so these remember blocks must keep
            // their order; the click handler is rebuilt when the page index, content or section
            // changes.
            Object clickHandler = impl.rememberedValue();
            if (changed2 || clickHandler == empty) {
                clickHandler = new ClickHandler(pageIndex, content, section, currentSelectedPage);
                impl.updateValue(clickHandler);
            }
            UnaryCallback onItemClick = (UnaryCallback) clickHandler;

            UnaryCallback onSelect = this.onSelect;
            boolean changed3 = impl.changed(onSelect);
            Object itemSelectHandler = impl.rememberedValue();
            if (changed3 || itemSelectHandler == empty) {
                itemSelectHandler = new BinaryAdapter(onSelect);
                impl.updateValue(itemSelectHandler);
            }
            BinaryCallback onItemSelect = (BinaryCallback) itemSelectHandler;

            // This second check of onSelect belongs to its own slot, so both adapters over
            // onSelect are rebuilt together when it changes.
            boolean changed4 = impl.changed(onSelect);
            Object selectHandler = impl.rememberedValue();
            if (changed4 || selectHandler == empty) {
                selectHandler = new UnaryAdapter(onSelect, 1);
                impl.updateValue(selectHandler);
            }
            UnaryCallback onSelectUnary = (UnaryCallback) selectHandler;

            boolean changed5 = impl.changedInstance(positions);
            ApplicationScope scope = this.scope;
            boolean changed6 = changed5 | impl.changedInstance(scope);
            List keysList = keys;
            boolean changed7 = changed6 | impl.changedInstance(keysList);
            List durationsList = durations;
            boolean changed8 = changed7 | impl.changedInstance(durationsList);
            DragState pageFactory = this.pageFactory;
            boolean changed9 = changed8 | impl.changed(pageFactory);
            List pageItemsList = pageItems;
            boolean changed10 = changed9 | impl.changedInstance(pageItemsList);

            // The handler is keyed on the lists, scope and DragState but not on selectedPage, so a
            // new selectedPage instance alone keeps the old handler.
            Object itemListHandler = impl.rememberedValue();
            if (changed10 || itemListHandler == empty) {
                PageSelection selectedPageVar = currentSelectedPage;
                itemListHandler = new ItemListHandler(positions, scope, keysList, durationsList, pageFactory, pageItemsList, selectedPageVar);
                impl.updateValue(itemListHandler);
            }
            UnaryCallback onLoadMore = (UnaryCallback) itemListHandler;

            boolean changedA = impl.changed(onPageChange);
            boolean changedB = changedA | impl.changedInstance(scope);
            boolean changedC = changedB | impl.changedInstance(positions);
            boolean changedD = changedC | impl.changedInstance(keysList);
            boolean changedE = changedD | impl.changedInstance(durationsList);
            boolean changedF = changedE | impl.changed(pageFactory);
            boolean changedG = changedF | impl.changedInstance(pageItemsList);

            Object pageSwitchHandler = impl.rememberedValue();
            if (changedG || pageSwitchHandler == empty) {
                PageSelection currentPage = currentSelectedPage;
                NoArgCallback onPageChange = this.onPageChange;
                ApplicationScope scopeVar = scope;
                List positionsVar = positions;
                List keysVar = keysList;
                List durationsVar = durationsList;
                DragState factoryVar = pageFactory;
                List pageItemsVar = pageItemsList;
                // SegmentSwitchHandler's constructor order puts positions, keys, durations and
                // pageItems into its fields named items, durations, positions and keys.
                pageSwitchHandler = new SegmentSwitchHandler(onPageChange, scopeVar, positionsVar, keysVar, durationsVar, factoryVar, pageItemsVar, currentPage);
                impl.updateValue(pageSwitchHandler);
            }
            UnaryCallback onPageSelect = (UnaryCallback) pageSwitchHandler;

            PagerItemKt.PagerItem(section, pageIndex, pageItem, currentPageKeys, currentPageSelection, visible, contentId, isVisible, pageRequester, clampedInt, null, prevFocusRequester, nextFocusRequester, onItemClick, onItemSelect, onSelectUnary, onLoadMore, onPageSelect, null, hasMore, impl, (flagsInt & 112), 100663302);

            // Both closing calls come after PagerItem so its content lands inside the groups
            // opened above.
            impl.endReplaceGroup(true);
            impl.endReplaceGroup(false);
        } else {
            // Nothing for this page is recomposed; the composer moves past the group's existing
            // content.
            impl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
