package tv.belsario.utils;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tests a key/value JSONObject against regex rules in the config's "actionMatcher". That entry can
 * be one matcher object or an array of them. The rule matches if any matcher matches, and a
 * matcher matches only if every one of its keys matches.
 */
public class ActionRules {

    private final JSONObject actionRulesConfig;

    /**
     * The config must be non-null, because matches() and getActionParams() read it without a
     * check.
     */
    public ActionRules(JSONObject actionRulesConfig) {
        this.actionRulesConfig = actionRulesConfig;
    }

    public boolean matches(JSONObject keyValues) throws JSONException {
        // Empty config matches nothing
        if (actionRulesConfig.length() == 0)
            return false;

        // Extract actionMatcher from config
        Object matcherObject = actionRulesConfig.opt("actionMatcher");
        if (matcherObject == null)
            return false;

        // matcherObject can be an array of matchers or a single matcher object - either is good

        JSONArray actionMatchers = null;

        if (matcherObject instanceof JSONArray) {
            actionMatchers = (JSONArray)matcherObject;
        }
        else if (matcherObject instanceof JSONObject) {
            actionMatchers = new JSONArray();
            actionMatchers.put(matcherObject);
        }
        else {
            // Unexpected type
            return false;
        }

        // Create a new JSONObject by lowercasing keys in a source JSONObject
        // This will allow to perform case insensitive lookup during the match
        JSONObject inputKeyValues = new JSONObject();
        // If two input keys differ only in case, whichever is iterated later overwrites the other.
        // JSONObject key order is not defined.
        for (Iterator<String> it = keyValues.keys(); it.hasNext(); ) {
            String key = it.next();
            String keyLowerCased = key.toLowerCase();
            inputKeyValues.put(keyLowerCased, keyValues.opt(key));
        }

        // Loop through and check matches
        int len = actionMatchers.length();
        for (int i = 0; i < len; i++) {
            // Array entries that are not objects are skipped silently and do not fail the whole
            // rule.
            Object actionMatcherObject = actionMatchers.get(i);

            // Regexp matcher is expected to be a Map<String,String>
            if (actionMatcherObject instanceof JSONObject) {
                JSONObject actionMatcherJSONObject = (JSONObject)actionMatcherObject;
                boolean doesMatch = checkMatcher(actionMatcherJSONObject, inputKeyValues);
                if (doesMatch) {
                    // All done - a match is found
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Every matcher value must be a regex string, and the input must hold a string under the
     * lowercased key. An empty matcher returns false because doesMatch starts false.
     */
    private boolean checkMatcher(JSONObject matcher, JSONObject inputKeyValues) {
        // Flag to track if at least some checking is done and succeed
        boolean doesMatch = false;
        // Loop through and check values
        Iterator<String> keys = matcher.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            Object matchObject = matcher.opt(key);
            // We expect matching regexp as string
            if (!(matchObject instanceof String)) {
                doesMatch = false;
                break;
            }
            String matchValue = (String)matchObject;
            String matchKey = key.toLowerCase();
            Object valueObject = inputKeyValues.opt(matchKey);
            if (!(valueObject instanceof String)) {
                // Value is expected to be a String for lookup
                doesMatch = false;
                break;
            }
            String value = (String)valueObject;

            // Now time to test using the supplied matching regexp
            doesMatch = checkRegex(matchValue, value);
            if (!doesMatch) {
                // No match
                // No need to continue further
                break;
            }
        }

        return doesMatch;
    }

    private boolean checkRegex(String regexValue, String value) {
        // An invalid pattern throws PatternSyntaxException, which propagates out of matches(). The
        // pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regexValue, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(value);
        // find() is unanchored, so "abc" matches "xabcy". Use ^...$ to require the whole value to
        // match.
        return matcher.find();
    }

    /**
     * Returns null when the config is empty or "actionParams" is missing or not an object.
     */
    public JSONObject getActionParams() {
        // Empty config matches nothing
        if (actionRulesConfig.length() == 0)
            return null;

        Object actionParamsValue = actionRulesConfig.opt("actionParams");
        if (actionParamsValue instanceof JSONObject) {
            return (JSONObject)actionParamsValue;
        }
        return null;
    }

}
