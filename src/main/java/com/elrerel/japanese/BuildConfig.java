package com.elrerel.japanese;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
