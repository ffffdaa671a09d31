package tv.belsario.sync.logging;

/**
 * The actions that channel log lines are tagged with.
 */
public enum LogActionTag {
    ActionConnectSuccess,
    ActionConnectFailure,
    ActionOnDisconnection,
    ActionSendFail,
    ActionDropReceive,
    ActionSocketOpen,
    ActionSocketConnect,
    ActionSocketDisconnect,
    ActionSocketClosed
}
