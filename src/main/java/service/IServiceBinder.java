package service;

/**
 * Told by AlarmEventBus when its bindService connection to SxCardioService is up and the
 * client has registered with the service.
 */
public interface IServiceBinder {
    void onBindStatus();
}
