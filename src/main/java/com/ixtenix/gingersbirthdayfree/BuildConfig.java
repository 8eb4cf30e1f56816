package com.ixtenix.gingersbirthdayfree;

public final class BuildConfig {
	public static final String APPLICATION_ID = "com.ixtenix.gingersbirthdayfree.vivo";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "vivo";
	public static final int VERSION_CODE = 584;
	public static final String VERSION_NAME = "3.0.0.376";
	public static final boolean DEBUG = Boolean.parseBoolean("false");
}
