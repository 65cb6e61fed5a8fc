package pl.dallefen.util;

/**
 * Result of an operation, broadcast as its int status.
 */
public enum OperationStatus {
    /**
     * These numbers travel in broadcasts and are compared in OperationStatusHandlerManager, so
     * each must stay distinct.
     */
    SUCCESS(1),
    FAILURE(2),
    NOT_REQUIRED(3);

    private final int status;

    OperationStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
