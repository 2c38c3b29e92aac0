package kr.com.dradelix.sdk.activation.util;

/** The same log as L, under the name CacheManager uses. */
public final class Logger extends L {
}
