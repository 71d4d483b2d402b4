/*
 * Receives a service state code (1 to 4 from ServiceState and NotificationTask) together with the
 * status of the request that caused it.
 */
package app.base;

public interface StateListener {
    void onStateChanged(int newState, int stateAttr);
}
