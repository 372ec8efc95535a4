package app.launcher;

import static org.junit.Assert.*;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Extra names, the launch action and the valid entries are hidden strings: "" at run time.
@RunWith(RobolectricTestRunner.class)
public class IntentParamsTest {

	LaunchMode parse(String key, String value) {
		Intent i = new Intent();
		if (key != null)
			i.putExtra(key, value);
		return new IntentParams(i).parseIntent();
	}

	@Test
	public void parseIntentModes() {
		assertEquals(LaunchMode.MISSING_PARAMS, new IntentParams(null).parseIntent());
		assertEquals(LaunchMode.MISSING_PARAMS, parse(null, null));
		assertEquals(LaunchMode.NOT_LAUNCH_ACTION, parse("other", "x"));
		assertEquals(LaunchMode.NOT_LAUNCH_ACTION, parse("", "launch"));
		assertEquals(LaunchMode.VALID, parse("", ""));
	}

	@Test
	public void jsonPairListReadsArray() {
		JsonPairList list = new JsonPairList("[{\"\":\"a\"},{\"x\":\"b\"}]");
		assertEquals(2, list.size());
		assertEquals("a", list.getFirstValue(0));
		assertEquals("a", list.getSecondValue(0));
		assertNull(list.getFirstValue(1));
		for (String text : new String[] { " ", "[{\"\":" }) {
			JsonPairList bad = new JsonPairList(text);
			assertEquals(0, bad.size());
			assertNull(bad.getFirstValue(0));
		}
	}
}
