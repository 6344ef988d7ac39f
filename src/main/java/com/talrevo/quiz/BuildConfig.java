package com.talrevo.quiz;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
