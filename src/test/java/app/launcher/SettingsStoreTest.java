package app.launcher;

import static org.junit.Assert.*;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Every settings key and the old table's file name are hidden strings: "" at run time, so all settings share one key.
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
	Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void oldFileTableIsMigratedAndDeleted() throws Exception {
		File old = new File(ctx.getFilesDir(), ".dat");
		Hashtable<String, String> table = new Hashtable<>();
		table.put("", "s1");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(old))) {
			out.writeObject(table);
		}
		assertEquals("s1", new SettingsStore(ctx).getSessionId());
		assertFalse(old.exists());
		// a later store finds migrated settings and does not reset them
		assertEquals("s1", new SettingsStore(ctx).getSessionId());
	}

	@Test
	public void newStoreResetsAndGettersReadCommittedValues() {
		SettingsStore store = new SettingsStore(ctx);
		assertEquals("", store.getSessionId());
		assertEquals(0, store.getRetryCount());
		store.setRetryCount(3);
		assertEquals(0, store.getRetryCount());
		store.commitChanges();
		assertEquals(3, store.getRetryCount());
		store.setLocked(true);
		store.commitChanges();
		assertTrue(store.isLocked());
		// the shared key: the lock flag is read back as the retry count
		assertThrows(NumberFormatException.class, store::getRetryCount);
	}
}
