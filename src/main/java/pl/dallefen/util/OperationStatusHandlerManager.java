/*
 * Shows an OperationStatus int as a long toast. The context and status are fixed at construction,
 * and handleOperationResult picks the message and shows it.
 */
package pl.dallefen.util;

import android.content.Context;
import android.widget.Toast;

import pl.dallefen.mojewypieki.R;

/**
 * Tells the person the result of an operation, given as its OperationStatus int.
 */
public class OperationStatusHandlerManager {

    private Context mContext;
    private int mStatus;

    public OperationStatusHandlerManager(Context context, int status) {
        mContext = context;
        mStatus = status;
    }

    public void handleOperationResult() {
        // Failure is the default, so FAILURE and any int matching no status, e.g. 0, both show
        // update_failure.
        int messageId = R.string.update_failure;
        if (mStatus == OperationStatus.SUCCESS.getStatus()) {
            messageId = R.string.update_success;
        } else if (mStatus == OperationStatus.NOT_REQUIRED.getStatus()) {
            messageId = R.string.update_not_required;
        }
        Toast.makeText(mContext, messageId, Toast.LENGTH_LONG).show();
    }
}
