/*
 * Carries the listener's HTTP result back into the update flow. A success body is logged and
 * handed to UpdateRequest.handleUpdateResponse with the stored request and handler. An error is
 * passed to the superclass and logged, and no dialog follows.
 */
package app.update;

import net.melsatia.BodyConverter;
import app.ble.TextBuilder;
import app.callbacks.StringLogHelper;
import app.request.Response2;

public class UpdateResponseCallback extends BodyConverter implements UpdateListener.Callback {

    public final UpdateRequest request;

    public final UpdateHandler handler;

    public UpdateResponseCallback(UpdateRequest updateRequest, UpdateHandler updateHandler) {
        this.request = updateRequest;
        this.handler = updateHandler;
    }

    @Override
    public void onError(Response2<String> response) {
        super.onError(response);
        StringLogHelper.appendAndLog(TextBuilder.create("<<isPost>onError>"), response.body, "xxx");
    }

    @Override
    public void onSuccess(Response2<String> response) {
        StringLogHelper.appendAndLog(TextBuilder.create("<<isPost>onSuccess>"), response.body, "xxx");
        UpdateRequest.handleUpdateResponse(this.request, response.body, this.handler);
    }
}
