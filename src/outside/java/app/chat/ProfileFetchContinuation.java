/*
 * Resume point for TaggedHolder.fetchCatalogSection, with the same field set as the rail
 * continuation. Those fields are left for code holding this object. On resume it calls
 * fetchCatalogSection with four null arguments and itself, and returns the outcome unwrapped.
 */
package app.chat;

import app.holder.TaggedHolder;
import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import rails.RailDto;

public final class ProfileFetchContinuation extends ContinuationImpl {
    public boolean loaded;
    public Object result;
    public String id;
    public String title;
    public String cursor;
    public String path;
    public FavoritesRepository favorites;
    public RailDto rail;
    public List items;
    public Integer limit;
    public int label;
    public final TaggedHolder this$0;

    public ProfileFetchContinuation(TaggedHolder taggedHolder, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = taggedHolder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchCatalogSection(null, null, null, null, this);
    }
}
