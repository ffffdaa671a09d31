/*
 * Sample text for line measurement: sampleTwoLines is sampleLine, a newline, then sampleLine
 * again.
 */
package app.text;

import app.strings.StringUtils;

public abstract class TextMetrics
{

    public static final String sampleLine = StringUtils.repeat(10, "H");
    public static final String sampleTwoLines = (new StringBuilder()).append(sampleLine).append("\n").append(sampleLine).toString();

}
