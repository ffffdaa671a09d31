/*
 * Resume point for RailRepository.loadRail. Its many fields are not assigned in this class. On
 * resume it calls loadRail with four null arguments and itself, and returns the outcome unwrapped.
 */
package app.chat;

import java.util.List;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import rails.RailDto;

public final class ProfileContinuation extends ContinuationImpl {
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
    public final RailRepository this$0;

    public ProfileContinuation(RailRepository railRepository, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = railRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit leaves the low bits intact, so a label of 2 becomes -2147483646.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadRail(null, null, null, null, this);
    }
}
