/*
 * A content-receive behavior that passes each payload to ViewCompat.a and returns whatever that
 * call returns.
 */
package app.view;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentReceiverBehavior implements OnReceiveContentViewBehavior {
	@Override
	public ContentInfoCompat onReceiveContent(ContentInfoCompat payload) {
		return ViewCompat.a(payload);
	}
}
