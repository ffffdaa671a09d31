/*
 * Base of all sync messages, holding the header, type, namespace, name, param and status behind
 * plain getters and setters. Subclass constructors overwrite the "?" placeholders, and toString
 * builds a one-line summary from the fields.
 */
package tv.belsario.sync.message;

import tv.belsario.utils.StringUtils;

public abstract class SyncMessage implements ISyncMessage {

    /**
     * Not set by the constructor, so it stays null until setStatus; toString shows it only for
     * "rsp" messages.
     */
    protected String mStatus;

    protected SyncMessageHeader mHeader;

    protected String mType;
    protected String mNamespace;
    protected String mName;
    protected String mParam;

	public SyncMessage()
	{
        mHeader = new SyncMessageHeader();
        mType = "?";
        mNamespace = "?";
        mName = "?";
        // "NONE" means no parameter; toString leaves the param out for "NONE" or null.
        mParam = "NONE";
    }

    @Override
    public String  getType() {
        return mType;
    }

    @Override
    public void setType(String type) {
        mType = type;
    }

    @Override
    public String getNamespace() {
        return mNamespace;
    }

    @Override
    public void setNamespace(String ns) {
        this.mNamespace = ns;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String getParam() {
        return mParam;
    }
    @Override
    public void setParam(String param) {
        this.mParam = param;
    }

    @Override
    public String getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(String status) {
        this.mStatus = status;
    }

	@Override
	public SyncMessageHeader getHeader()
	{
		return mHeader;
	}

	@Override
	public void setHeader(SyncMessageHeader header)
	{
        this.mHeader = header;
	}
	
	@Override
	public String toString() {
		// Name and type go through StringUtils.subString with 8 and 4 and are padded to those
		// widths. For example, namespace "test" adds " ns=test" and param "30" adds " param=30".
		String str = String.format("%s %s",
				this.mHeader,
				String.format("%-8s %-4s", StringUtils.subString(mName, 8), StringUtils.subString(mType, 4)));
		if ("rsp".equals(mType)) {
			str = String.format("%s(%s)", str, this.mStatus);
		}
		if (!"video".equals(mNamespace)) {
			str = String.format("%s ns=%s", str, this.mNamespace);
		}
		if (!(mParam == null || "NONE".equals(mParam))) {
			str = String.format("%s param=%s", str, this.mParam);
		}
		return str;
	}
}
