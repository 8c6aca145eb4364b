package com.lanrovik.yuqiaouser;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests: one stub server for the whole run (the app's addresses are read once, from
 * the system property yuqiao.server), its state back to the seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {
	protected static StubServer server;

	static {
		try {
			server = new StubServer(new File("stubs/server"));
			System.setProperty("yuqiao.server", server.start(0));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Before
	public void resetServer() {
		server.store().reset();
	}

	/** Runs the main looper until the condition holds (replies arrive on other threads). */
	protected static void await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
