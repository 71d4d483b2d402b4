/*
 * Catalog whose createItem returns a new HistoryItem on every call; the type argument is passed on
 * to ProductCatalog unchanged.
 */
package elsaren.copyhistory;

import app.base.ProductCatalog;
import app.copyhistory.db.HistoryItem;
import app.common.Poolable;

public final class PageItemFactory extends ProductCatalog
{
    @Override public final Poolable createItem() {
        return new HistoryItem();
    }

    public PageItemFactory(int type) {
        super(type);
    }
}
