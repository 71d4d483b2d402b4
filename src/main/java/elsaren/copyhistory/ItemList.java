/*
 * Defines two purchasable products, remove-ads and infinite storage, built once in a static
 * initializer when the class loads.
 */
package elsaren.copyhistory;

import app.base.ProductCatalog;
import app.billing.FixedTreeNode;
import app.billing.ProductEntry;
import app.billing.TreeNode;
import app.common.Poolable;

public final class ItemList extends ProductCatalog {
    public static final InfiniteStorageProduct infiniteStorageProduct;
    public static final ProductEntry removeAdsProduct;


    static {

        // The same message resource is passed for both of the last two arguments.
        removeAdsProduct = new ProductEntry("remove_ads", R.string.prd_remove_ads, R.string.prd_remove_ads_msg, R.string.prd_remove_ads_msg);
        final InfiniteStorageProduct storage = new InfiniteStorageProduct(
                "infinite_storage",
                R.string.prd_infinite_storage, R.string.prd_infinite_storage_msg,
                R.string.prd_infinite_storage_msg, 0
        );

        // Infinite storage gets a single child node for the auto-delete benefit.
        storage.children = new TreeNode[]{
                new FixedTreeNode(R.string.ben_auto_delete, R.string.ben_auto_delete_m, R.string.ben_auto_delete_d),
        };
        // The field is assigned only after children is set, so readers never see it without the
        // benefit node.
        infiniteStorageProduct = storage;
    }

    /** The product catalog (items is its map by key) keeps no pooled items. */
    @Override
    public final Poolable createItem() {
        return null;
    }
}
