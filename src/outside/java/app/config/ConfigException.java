package app.config;

public final class ConfigException extends Exception
{

    /**
     * The message is a fixed fragment, and toString returns it unchanged.
     */
    public final String reason = "ConfigManager could not ";

    public ConfigException()
    {
    }

    public final String toString()
    {
        return reason;
    }
}
