/*
 * Contract for objects that can present themselves as a JSONObject; JsonBuilder uses it to nest
 * such values.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonConvertible {

    JSONObject toJson();

}
