/*
 * Captures the generic HashSet<String> type so Gson can read JSON arrays into a typed set.
 */
package elsaren.copyhistory;

import com.google.gson.reflect.TypeToken;

import java.util.HashSet;

class HashSetStringToken extends TypeToken<HashSet<String>> {
	public HashSetStringToken() {
	}
}
