package app.ipc;

/**
 * Service-side receiver of the screens' requests: ApiLogger hands it every message that arrives
 * on the service Messenger.
 */
public interface RequestHandler {
    void onRequestMsg(Object obj, int what, int arg1, int arg2);
}
