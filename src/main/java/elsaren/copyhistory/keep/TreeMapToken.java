/*
 * Supplies the generic Map<Long, TreeData> type to Gson for loadTreeMap.
 */
package elsaren.copyhistory.keep;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class TreeMapToken extends TypeToken<Map<Long, TreeData>> {}
