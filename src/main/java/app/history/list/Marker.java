/*
 * Declares no members, so implementing it only tags a type.
 */
package app.history.list;

public interface Marker {
}
