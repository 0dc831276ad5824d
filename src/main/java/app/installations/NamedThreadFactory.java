/*
 * Creates threads named by kind: kind 0 yields firebase-installations-executor-N, and any other
 * kind yields arch_disk_io_N. N comes from an atomic counter per factory, so threads created
 * concurrently still get distinct numbers.
 */
package app.installations;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final AtomicInteger counter;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
        // Kind 1 starts counting at 0 and every other kind starts at 1, so the first kind-1 thread
        // is arch_disk_io_0 while the first kind-0 thread is executor-1.
        switch (kind) {
            case 1:
                counter = new AtomicInteger(0);
                break;
            default:
                counter = new AtomicInteger(1);
                break;
        }
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0:
                return new Thread(runnable, String.format("firebase-installations-executor-%d", counter.getAndIncrement()));
            default:
                Thread thread = new Thread(runnable);
                thread.setName(String.format("arch_disk_io_%d", counter.getAndIncrement()));
                return thread;
        }
    }
}
