/*
 * Billing product entry; only the four-argument constructor sets label to "any_subs", while the
 * other leaves it as the base constructor sets it.
 */
package elsaren.copyhistory;

import app.billing.ProductEntry;

public final class InfiniteStorageProduct extends ProductEntry
{
	public InfiniteStorageProduct(String id, int name, int message, int description)
	{
		super(id, name, message, description);
		label = "any_subs";
	}
	
	public InfiniteStorageProduct(String id, int name, int message, int description, int kind)
	{
		super(id, name, message, description);
	}
}
