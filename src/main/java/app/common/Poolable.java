/*
 * An object kept in a reuse pool (app.base.ProductCatalog): reset clears it before it is reused.
 */
package app.common;

public interface Poolable {
    void reset();
}
