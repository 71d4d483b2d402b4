/*
 * Wraps a collection as a one-argument Kotlin function. invoke passes the stored collection and
 * its argument to one of two static helpers, chosen by the kind fixed at construction.
 */
package app.adapter;

import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatcherMatchResult$groups$1;

public final class CollectionFunction implements Function1 {
	public final int kind;
	public final AbstractCollection collection;

	public CollectionFunction(AbstractCollection collection, int kind) {
		this.kind = kind;
		this.collection = collection;
	}

	@Override
	public final Object invoke(Object cmd) {
		// Kind 0 uses the first helper. Any other kind casts the collection and the argument
		// first, so an argument that is not an Integer throws ClassCastException.
		switch(kind) {
			case 0: return AbstractCollection.a(collection, cmd);
			default: return MatcherMatchResult$groups$1.b((MatcherMatchResult$groups$1) collection, (Integer) cmd);
		}
	}
}
