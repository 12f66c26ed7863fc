/*
 * Parses the rule set from getRecerJson with org.json and walks every nested object through
 * objectsIn. One test pins the top-level fields, both match entries, the keys each entry must
 * capture, and that repeated calls return one string instance. The other compiles every pattern,
 * then runs sample text through the money pattern and through the greeting and month patterns
 * joined together.
 */
package cn.com.xy.sms.sdk.Iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ParseEmail01003008Test {

    /** Collects every JSON object under the given value, in document order. */
    private static List<JSONObject> objectsIn(Object value) {
        // Recurses depth-first, adding each object before its children; scalars give an empty
        // list, and sibling order follows keySet iteration.
        List<JSONObject> found = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            found.add(object);
            for (String key : object.keySet()) {
                found.addAll(objectsIn(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            for (Object item : (JSONArray) value) {
                found.addAll(objectsIn(item));
            }
        }
        return found;
    }

    @Test
    public void callerGetsTheWholeRuleSetOnceBuilt() {
        String json = ParseEmail01003008.getRecerJson();
        JSONObject rules = new JSONObject(json);

        // The id must equal the class name's digits, obtained by deleting every non-digit
        // character from the simple name.
        assertEquals(ParseEmail01003008.class.getSimpleName().replaceAll("\\D", ""), rules.getString("id"));
        assertEquals("bank_cardbill_", rules.getString("prefix"));
        assertEquals(Arrays.asList("master@creditcard.cmbc.com.cn"), rules.getJSONArray("owners").toList());
        assertEquals("\u6c11\u751f\u94f6\u884c", rules.getJSONObject("types").getString("bank_cardbill_bankname"));
        assertEquals("\u6c11\u751f\u94f6\u884c\u4fe1\u7528\u5361\u8d26\u5355", rules.getString("sceneName"));
        assertEquals(rules.getString("inKeywordPattern"), rules.getString("inKeywordString"));

        JSONArray matchs = rules.getJSONArray("matchs");
        assertEquals(2, matchs.length());
        assertEquals("30021133", matchs.getJSONObject(0).getString("id"));
        assertEquals("30161107", matchs.getJSONObject(1).getString("id"));
        List<String> captured = Arrays.asList("owner", "month", "date", "curdate",
                "moneytype1", "curmoney1", "curlowmoney1", "point");
        for (Object match : matchs) {
            Set<String> keys = new HashSet<>();
            // optString yields an empty string for nodes without a key, which only adds a harmless
            // extra entry to the set.
            for (JSONObject node : objectsIn(match)) {
                keys.add(node.optString("key"));
            }
            assertTrue(((JSONObject) match).getString("id") + " lacks a key", keys.containsAll(captured));
        }

        // assertSame needs the identical instance, so a second call must hand back the same string
        // rather than building new text.
        assertSame(json, ParseEmail01003008.getRecerJson());
    }

    @Test
    public void patternsCompileAndTakeTheTextTheCommentsWorkOut() {
        JSONObject rules = new JSONObject(ParseEmail01003008.getRecerJson());
        String curmoney = null;
        for (JSONObject node : objectsIn(rules)) {
            // A pattern with bad syntax throws PatternSyntaxException and fails the test.
            for (String field : new String[] {"regex", "matchText"}) {
                if (node.has(field)) {
                    Pattern.compile(node.getString(field));
                }
            }
            if ("curmoney1".equals(node.optString("key"))) {
                curmoney = node.getString("regex");
            }
        }
        // With no curmoney1 node, curmoney stays null and compile throws; matches() requires the
        // whole amount to fit.
        assertTrue(Pattern.compile(curmoney).matcher("1,234.56").matches());

        List<JSONObject> second = objectsIn(rules.getJSONArray("matchs").get(1));
        int endwith = 0;
        // Finds the first endwith node; if none exists, get runs past the end and throws.
        while (!"endwith".equals(second.get(endwith).optString("type"))) {
            endwith++;
        }
        // The month node must be the very next object objectsIn yielded after the endwith node.
        JSONObject month = second.get(endwith + 1);
        assertEquals("month", month.getString("key"));
        // Joining the two regexes makes the endwith text a required prefix of the month capture.
        Pattern greeting = Pattern.compile(second.get(endwith).getString("regex") + month.getString("regex"));
        Matcher withYou = greeting.matcher("\u5c0a\u656c\u7684\u5f20\u4e09\u5148\u751f\uff1a\u60a812\u6708\u4efd");
        assertTrue(withYou.find());
        assertEquals("12\u6708\u4efd", withYou.group(1));
        // Dropping the character before the digits breaks the match, so the joined pattern demands
        // it.
        assertFalse(greeting.matcher("\u5c0a\u656c\u7684\u5f20\u4e09\u5148\u751f\uff1a12\u6708\u4efd").find());
    }
}
