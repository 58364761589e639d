// Stand-in for the push SDK's handler interface (com.daldato.library.notify.NotifyHandler): one handler per
// push item type.
package com.daldato.library.notify;

public interface NotifyHandler {
    boolean execute(String id, String behaviour);

    String getType();

    boolean show(String id);
}
