package tv.belsario.utils;

/**
 * Outcome of an asynchronous command: exactly one of the two methods is called.
 */
public interface ICommandCallback<T> {

    void onSuccess(T result);

    void onFailure(BelsarioError error);
}
