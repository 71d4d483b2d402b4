/*
 * A unit of work posted to a handler or run on a worker thread.
 */
package app.common;

public interface Task extends Runnable {
}
