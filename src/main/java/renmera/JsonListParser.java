/*
 * Turns a JSON response object into a list of parsed items.
 */
package renmera;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonListParser {
    List<?> parseList(JSONObject jsonObject, boolean isCacheEnabled) throws JSONException;
}
