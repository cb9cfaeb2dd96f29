package app.cardio;

/**
 * Receives the controller's process status (1 scan, 2 ready, 3 start, 4 recording, 9 end, 15 clear,
 * 175 destroy service) with the measurement code; SxCardioService implements it.
 */
public interface CardioServiceCallback {
    void handleProcessStatus(int statusCode, String measurementCode);
}
