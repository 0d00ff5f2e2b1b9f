package com.evnono.xq;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Runs a test with Thread.sleep in the instrumented classes cut to 20 ms, so that a MessageService,
 * which sleeps minutes between polls, polls at once. Name the service in
 * {@code @Config(instrumentedPackages = ...)}. (Another configuration means another sandbox, with
 * its own backend.)
 */
public class QuickPolls extends RobolectricTestRunner {
	public QuickPolls(Class<?> test) throws InitializationError {
		super(test);
	}

	@Override
	protected Collection<Interceptor> findInterceptors() {
		List<Interceptor> all = new ArrayList<>(super.findInterceptors());
		all.add(new Nap());
		all.add(new TopicsNap());
		return all;
	}

	/** Thread.sleep(ms) as Thread.sleep(min(ms, 20)). */
	public static class Nap extends Interceptor {
		public Nap() {
			this(Thread.class.getName());
		}

		protected Nap(String owner) {
			super(new MethodRef(owner, "sleep"));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			throw new UnsupportedOperationException(signature.toString());
		}

		@Override
		public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			return MethodHandles.lookup().findStatic(Nap.class, "nap", type);
		}

		public static void nap(long ms) throws InterruptedException {
			Thread.sleep(Math.min(ms, 20));
		}
	}

	/** The topic poller calls sleep(ms) on its own thread class. */
	public static class TopicsNap extends Nap {
		public TopicsNap() {
			super("com.briveno.MessageService$MessageThread");
		}
	}
}
