package com.sydato.rest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * The system's DNS with a time limit: OkHttp's connect timeout does not cover the host name
 * lookup, which can block for much longer. A lookup that takes longer than the limit fails with
 * {@link UnknownHostException} (the lookup itself goes on in the background and is discarded).
 */
public final class TimeoutDns implements Dns {

    private static final ExecutorService LOOKUPS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TimeoutDns");
        thread.setDaemon(true);
        return thread;
    });

    private final long timeout;
    private final TimeUnit unit;

    private TimeoutDns(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    public static TimeoutDns timeout(long timeout, TimeUnit unit) {
        return new TimeoutDns(timeout, unit);
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        Future<List<InetAddress>> lookup = LOOKUPS.submit(() -> Dns.SYSTEM.lookup(hostname));
        try {
            return lookup.get(timeout, unit);
        } catch (TimeoutException e) {
            lookup.cancel(true);
            throw unknownHost(hostname, "lookup timed out after " + unit.toMillis(timeout) + " ms", e);
        } catch (InterruptedException e) {
            lookup.cancel(true);
            Thread.currentThread().interrupt();
            throw unknownHost(hostname, "lookup interrupted", e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            throw unknownHost(hostname, "lookup failed", e.getCause());
        }
    }

    private static UnknownHostException unknownHost(String hostname, String reason, Throwable cause) {
        UnknownHostException exception = new UnknownHostException(hostname + ": " + reason);
        exception.initCause(cause);
        return exception;
    }
}
