/*
 * Single-method callback that is handed an UpdateInfo for each message.
 */
package callback;

import app.update.UpdateInfo;

public interface Listener {

    void onMessage(UpdateInfo updateInfo);

}
