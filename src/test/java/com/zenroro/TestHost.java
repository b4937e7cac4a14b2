/*
 * Test helpers that stand in for Android's main-thread scheduling and its intent resolution under
 * Robolectric.
 */
package com.zenroro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Plays the parts of Android that Robolectric leaves to a test. */
public final class TestHost {

	/** Runs the main looper until done holds, giving the network threads 5 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of running queued main-thread work and then sleeping 10 ms, about 5 s;
		// on timeout it returns without failing, leaving the caller's assertions to report it.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The service that Android starts or binds for an intent the app handed it, as the manifest says. */
	public static String resolve(Intent intent) {
		// resolveService returns null when no manifest entry matches, which makes this throw
		// NullPointerException.
		return RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}
}
