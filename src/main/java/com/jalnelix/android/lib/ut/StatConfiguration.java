/*
 * Settings object for WDUT, created through its Builder. The application, app key and crash flag
 * are final, while enable and debug are plain public fields. That is why WDUT.close can turn
 * enable off on the stored instance.
 */
package com.jalnelix.android.lib.ut;

import android.app.Application;
import android.support.annotation.NonNull;

public final class StatConfiguration {

	public final Application application;

	public final String appKey;

	public final boolean traceCrash;

	public boolean enable;

	public boolean debug;


	private StatConfiguration(Builder builder) {
		this.application = builder.application;
		this.appKey = builder.appKey;
		this.traceCrash = builder.traceCrash;
		this.enable = builder.enable;
		this.debug = builder.debug;
	}

	public static class Builder {

		/**
		 * Defaults when a setter is not called: crash tracing on, tracking on, debug off, and
		 * appKey left null.
		 */
		private boolean traceCrash = true;

		private boolean enable = true;

		private boolean debug = false;

		private String appKey;

		private Application application;

		public Builder(Application application) {
			this.application = application;
		}

		public Builder setDebug(boolean debug) {
			this.debug = debug;
			return this;
		}

		public Builder setAppKey(@NonNull String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder setTraceCrash(boolean traceCrash) {
			this.traceCrash = traceCrash;
			return this;
		}

		public Builder setEnable(boolean enable) {
			this.enable = enable;
			return this;
		}

		public StatConfiguration build() {
			return new StatConfiguration(this);
		}

	}
}
