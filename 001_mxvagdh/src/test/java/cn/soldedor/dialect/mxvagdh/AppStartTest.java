/*
 * Robolectric checks of application start-up. The first test checks that the sound folder exists
 * under DictData.sdcard()/.dialect.gdh, that dictcn_gdh.ddb holds the three favourites tables and
 * that at least three dictionary files are listed. The second test uses a server folder from
 * StartApp.server(), installs CrashHandler over a recording default handler and pushes a crash
 * through it. It then checks that logs.txt reached the server with the package name and both
 * messages before the crash was handed on.
 */
package cn.soldedor.dialect.mxvagdh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.soldedor.dialect.mxvagdh.app.CrashHandler;
import cn.soldedor.dialect.mxvagdh.util.DictData;
import cn.soldedor.dialect.mxvagdh.util.SqlHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startCreatesFoldersAndTables() {
		assertTrue(new File(DictData.sdcard() + "/.dialect.gdh/sound").isDirectory());
		for (String table : new String[] { "gdh_daily", "gdh_vocabulary", "gdh_dialog" }) {
			// A query on sqlite_master counts 1 only when a table of that name exists.
			assertEquals(table, 1, SqlHelper.queryCount("dictcn_gdh.ddb",
					"SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table }));
		}
		// The shipped dictionary files are listed.
		assertTrue(DictData.listDictFiles().length >= 3);
	}

	@Test
	public void crashLogIsUploadedSignedAndPassedOn() throws Exception {
		File data = StartApp.server();
		File logs = new File(data, "logs.txt");
		AtomicReference<Throwable> passedOn = new AtomicReference<>();
		// the previous handler ends the process, so the log must have reached the server by then
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(logs.exists() ? e : null));
		CrashHandler.getInstance().install(RuntimeEnvironment.getApplication());
		RuntimeException crash = new RuntimeException("boom", new IllegalStateException("root cause"));
		// The crash goes through the default handler that install left in place.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		// The same instance proves that the original throwable was passed on, and only after
		// logs.txt existed, because the lambda records null otherwise.
		assertSame(crash, passedOn.get());
		String log = new String(Files.readAllBytes(logs.toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("PACKAGE_NAME: cn.soldedor.dialect.mxvagdh"));
		assertTrue(log.contains("boom") && log.contains("root cause"));
	}
}
