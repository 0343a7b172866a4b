package com.galnerex.galnerex.tuqu;

public final class Manifest {

	/**
	 * Permission names are scoped by the app package.
	 */
	public static final class permission {

		public static final String C2D_MESSAGE = "com.galnerex.galnerex.tuqu.permission.C2D_MESSAGE";

		public static final String MIPUSH_RECEIVE = "com.galnerex.galnerex.tuqu.permission.MIPUSH_RECEIVE";

		public static final String JPUSH_MESSAGE = "com.galnerex.galnerex.tuqu.permission.JPUSH_MESSAGE";
	}
}
