/*
 * A mutable holder for a name and a value, each with its own RequestExtras object.
 */
package app.player3;

public final class RequestState {

    public final RequestExtras extras = new RequestExtras();
    public Object value;
    public String name;
}
