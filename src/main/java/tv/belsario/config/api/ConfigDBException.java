/*
 * Checked exception whose toString always returns the fixed text held in reason, never a message.
 */
package tv.belsario.config.api;

public final class ConfigDBException extends Exception
{

    public final String reason = "ConfigManager could not ";

    public ConfigDBException()
    {
    }

    public final String toString()
    {
        return reason;
    }
}
