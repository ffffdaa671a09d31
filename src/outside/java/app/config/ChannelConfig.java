/*
 * Serializable holder for a publish key, subscribe key, encryption key and subscribe timeout, with
 * a readable toString.
 */
package app.config;

import java.io.Serializable;

public final class ChannelConfig
    implements Serializable
{

    public String pubKey;
    public String subKey;
    public String encryptionKey;
    public Integer subTimeout;

    /**
     * Prints all four fields verbatim, each in single quotes behind an m-prefixed name; a null
     * field prints as null, e.g. mSubTimeout='null'.
     */
    public final String toString()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("ChannelConfig{mPubKey='");
        stringbuilder.append(pubKey);
        stringbuilder.append('\'');
        stringbuilder.append(", mSubKey='");
        stringbuilder.append(subKey);
        stringbuilder.append('\'');
        stringbuilder.append(", mEncryptionKey='");
        stringbuilder.append(encryptionKey);
        stringbuilder.append('\'');
        stringbuilder.append(", mSubTimeout='");
        stringbuilder.append(subTimeout);
        stringbuilder.append('\'');
        stringbuilder.append('}');
        return stringbuilder.toString();
    }
}
