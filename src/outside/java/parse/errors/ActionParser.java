/*
 * Parser that runs a side-effect action on the input and consumes no text. It returns the position
 * it was given unchanged.
 */
package parse.errors;

import app.player.SwitchFunction;

public final class ActionParser implements Parser {
    public final SwitchFunction action;

    public ActionParser(SwitchFunction action) {
        this.action = action;
    }

    @Override
    public final Object parse(ParseInput input, String text, int position) {
        this.action.invoke(input);
        return Integer.valueOf(position);
    }
}
