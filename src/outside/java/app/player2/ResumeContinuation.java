/*
 * Holds string, int and boolean fields next to the result for PlayerViewModel.refreshEntries;
 * invokeSuspend stores the incoming result, sets the top bit of suspendFlags, and calls
 * refreshEntries again with nulls, zeros, false and this object.
 */
package app.player2;

public final class ResumeContinuation extends Tb.c_2 {

    public String contentId;
    public String contentUrl;
    public String sourceName;

    public int startOffset;
    public int retryCount;
    public int index;
    public boolean isLive;

    public Object result;
    public int suspendFlags;
    public final PlayerViewModel repository;

    public ResumeContinuation(PlayerViewModel repository, Tb.c_2 contentItem) {
        super(contentItem);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks this call as a resumption
        this.suspendFlags |= 0x80000000;
        return PlayerViewModel.refreshEntries(this.repository, null, null, null, null, 0, false, 0, this);
    }
}
