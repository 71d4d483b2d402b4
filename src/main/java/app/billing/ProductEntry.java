/*
 * A TreeNode for one store product, keyed by its product id. The key is matched against purchases
 * and cache entries, and label is the extra value PurchaseRefresher records for an owned product.
 */
package app.billing;

public class ProductEntry implements TreeNode{
    public final String key;//商品ID
    public final int messageRes;
    public final int descriptionRes;
    public final int nameRes;
    public String label;
    /**
     * Set after construction and may stay null.
     */
    public TreeNode[] children;

    public ProductEntry(final String key, final int nameRes, final int messageRes, final int descriptionRes){
        this.key = key;
        this.nameRes = nameRes;
        this.messageRes = messageRes;
        this.descriptionRes = descriptionRes;
    }

    @Override
    public final int getMessageRes() { return this.messageRes;}

    @Override
    public final int getNameRes() { return this.nameRes;}

    @Override
    public final String getKey() { return this.key;}

    @Override
    public final int getDescriptionRes() { return this.descriptionRes;}

    @Override
    public final TreeNode[] getChildren() { return this.children;}
}
