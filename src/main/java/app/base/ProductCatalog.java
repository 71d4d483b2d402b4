/*
 * One class used in two ways, depending on the constructor. Built with a size, items is an
 * ArrayList pool that obtain, recycle, recycleAll, count and reset use. Built without arguments,
 * items is a map from product key to ProductEntry, and the pool methods then fail with
 * ClassCastException. getSkus uses neither and builds a fresh list each call.
 */
package app.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.billing.ProductEntry;
import app.common.Poolable;
import elsaren.copyhistory.InfiniteStorageProduct;
import elsaren.copyhistory.R;
import elsaren.copyhistory.ItemList;

public abstract class ProductCatalog {
    public final Object items;

    public ProductCatalog(int initialSize) {
        this.items = new ArrayList(initialSize);
    }

    /**
     * Fills the map with the remove-ads and infinite-storage products, then premium and
     * premium_ex1 to premium_ex4. A later product with an equal key replaces an earlier one.
     */
    public ProductCatalog() {
        this.items = new HashMap<String, ProductEntry>();
        ProductEntry[] arr = new ProductEntry[2];
        arr[0] = ItemList.removeAdsProduct;
        arr[1] = ItemList.infiniteStorageProduct;
        List localList = Arrays.asList(arr);
        @SuppressWarnings("unchecked")
        Map map = (Map)this.items;
        Iterator it = localList.iterator();
        while (it.hasNext()) {
            ProductEntry product = (ProductEntry)it.next();
            map.put(product.key, product);
        }
        ArrayList extras = ProductCatalog.premiumExtraProducts();
        extras.add(0, ProductCatalog.premiumProduct());
        Iterator it2 = extras.iterator();
        while (it2.hasNext()) {
            ProductEntry product = (ProductEntry)it2.next();
            map.put(product.key, product);
        }
    }

    public abstract Poolable createItem();

    /**
     * Returns a new instance on each call, so callers never share product objects.
     */
    public static InfiniteStorageProduct premiumProduct() {
        return new InfiniteStorageProduct("premium", R.string.gl_prd_premium, R.string.gl_prd_premium_m, R.string.gl_prd_premium_m);
    }

    public static ArrayList premiumExtraProducts() {
        ArrayList<InfiniteStorageProduct> list = new ArrayList<InfiniteStorageProduct>();
        list.add(new InfiniteStorageProduct("premium_ex1", R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        list.add(new InfiniteStorageProduct("premium_ex2", R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        list.add(new InfiniteStorageProduct("premium_ex3", R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        list.add(new InfiniteStorageProduct("premium_ex4", R.string.gl_prd_premium_ex, R.string.gl_prd_premium_ex_m, R.string.gl_prd_premium_ex_m));
        return list;
    }

    /**
     * Reuses the oldest pooled item if there is one, else asks the subclass for a new one.
     * remove(0) shifts the list, so cost grows with pool size. All pool methods lock on this
     * object.
     */
    public synchronized Poolable obtain() {
        Poolable out;
        if (((ArrayList)this.items).isEmpty()) {
            out = this.createItem();
        } else {
            out = ((ArrayList<Poolable>)this.items).remove(0);
        }
        return out;
    }

    /**
     * Items are reset before reuse; null is ignored. The same object recycled twice is pooled
     * twice.
     */
    public synchronized void recycle(Poolable holder) {
        if (holder != null) {
            holder.reset();
            ((ArrayList)this.items).add(holder);
        }
    }

    /**
     * Resets every element first, then moves them all into the pool and empties the caller's list.
     * A non-Poolable element throws ClassCastException before anything is added.
     */
    public synchronized void recycleAll(ArrayList list) {
        if (list != null) {
            for (Object item : list) {
                ((Poolable) item).reset();
            }
            ((ArrayList)this.items).addAll(list);
            list.clear();
        }
    }

    /** Number of pooled items; saved in the config (saveCount) so the next start sizes the pool. */
    public synchronized int count() {
        return ((ArrayList) this.items).size();
    }

    /** Empties the pool. */
    public synchronized void reset() {
        ((ArrayList) this.items).clear();
    }

    /**
     * Yields five keys in order: premium, then premium_ex1 to premium_ex4. The remove-ads and
     * infinite-storage keys are not included.
     */
    public ArrayList getSkus() {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList extras = ProductCatalog.premiumExtraProducts();
        InfiniteStorageProduct premiumProduct = ProductCatalog.premiumProduct();
        extras.add(0, premiumProduct);
        Iterator it = extras.iterator();
        while (it.hasNext()) {
            Object product = it.next();
            skus.add(((ProductEntry)product).key);
        }
        return skus;
    }
}
