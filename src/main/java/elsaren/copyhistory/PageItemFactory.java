package elsaren.copyhistory;

import app.base.ProductCatalog;
import app.copyhistory.db.ClipItem;
import app.core.PageHolder;

public final class PageItemFactory extends ProductCatalog
{
    @Override public final PageHolder createItem() {
        return new ClipItem();
    }

    public PageItemFactory(int type) {
        super(type);
    }
}
