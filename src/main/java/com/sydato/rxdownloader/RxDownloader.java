package com.sydato.rxdownloader;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Scheduler;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files with OkHttp and reports the progress through RxJava.
 * <p>
 * Set up once with {@link #init}; then {@code getInstance().download()} gives a {@link Builder}
 * to which {@link DownloadTask}s and {@link DownloadGroup}s are added. The {@link Flowable} that
 * {@link Builder#build()} makes starts the downloads when subscribed: up to the configured number
 * of tasks/groups at a time on the work scheduler, a group's own tasks one after another. It emits
 * {@link DownloadProgress} on the result scheduler, completes when every task and group is done,
 * and fails with the first error; cancelling the subscription stops every running download.
 * Tasks and groups that did not finish are cleaned up.
 */
public class RxDownloader {

    private static final long CONNECT_TIMEOUT_SECONDS = 30;
    private static final long READ_TIMEOUT_SECONDS = 60;
    private static final int BUFFER_SIZE = 8 * 1024;
    /** Least time between two progress callbacks of a task. */
    private static final long PROGRESS_INTERVAL_MS = 100;
    /** Least change of the overall progress that is emitted. */
    private static final float PROGRESS_STEP = 0.01f;

    private static RxDownloader instance;

    private final Scheduler workScheduler;
    private final Scheduler resultScheduler;
    private final int maxConcurrentDownloads;
    private final OkHttpClient client;

    private RxDownloader(Scheduler workScheduler, Scheduler resultScheduler, int maxConcurrentDownloads) {
        this.workScheduler = workScheduler;
        this.resultScheduler = resultScheduler;
        this.maxConcurrentDownloads = Math.max(1, maxConcurrentDownloads);
        this.client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    /**
     * @param workScheduler          where requests and the tasks' hooks run
     * @param resultScheduler        where progress, completion and errors are delivered
     * @param maxConcurrentDownloads how many tasks/groups of one download run at a time
     */
    public static synchronized void init(Scheduler workScheduler, Scheduler resultScheduler, int maxConcurrentDownloads) {
        instance = new RxDownloader(workScheduler, resultScheduler, maxConcurrentDownloads);
    }

    public static synchronized RxDownloader getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RxDownloader.init has not been called");
        }
        return instance;
    }

    public Builder download() {
        return new Builder(this);
    }

    public static class Builder {
        private final RxDownloader downloader;
        private final List<Object> units = new ArrayList<>();

        Builder(RxDownloader downloader) {
            this.downloader = downloader;
        }

        public Builder addTask(DownloadTask task) {
            units.add(task);
            return this;
        }

        public Builder addGroup(DownloadGroup group) {
            units.add(group);
            return this;
        }

        /**
         * The downloads of the tasks and groups added so far. Each subscription downloads them
         * again.
         */
        public Flowable<DownloadProgress> build() {
            final List<Object> added = new ArrayList<>(units);
            return Flowable.defer(() -> {
                final ProgressTracker tracker = new ProgressTracker();
                for (Object unit : added) {
                    if (unit instanceof DownloadTask) {
                        tracker.register((DownloadTask) unit);
                    }
                }
                return Flowable.fromIterable(added)
                        .flatMap(unit -> unit instanceof DownloadTask
                                        ? downloader.taskFlowable((DownloadTask) unit, tracker)
                                        : downloader.groupFlowable((DownloadGroup) unit, tracker),
                                downloader.maxConcurrentDownloads);
            }).observeOn(downloader.resultScheduler);
        }
    }

    private Flowable<DownloadProgress> taskFlowable(final DownloadTask task, final ProgressTracker tracker) {
        return Flowable.<DownloadProgress>create(emitter -> runTask(task, tracker, emitter),
                BackpressureStrategy.LATEST)
                .subscribeOn(workScheduler);
    }

    private Flowable<DownloadProgress> groupFlowable(final DownloadGroup group, final ProgressTracker tracker) {
        return Flowable.<DownloadProgress>create(emitter -> runGroup(group, tracker, emitter),
                BackpressureStrategy.LATEST)
                .subscribeOn(workScheduler);
    }

    private void runGroup(DownloadGroup group, ProgressTracker tracker, FlowableEmitter<DownloadProgress> emitter) {
        try {
            List<DownloadTask> tasks = group.getTasks();
            for (DownloadTask task : tasks) {
                tracker.register(task);
            }
            for (DownloadTask task : tasks) {
                if (emitter.isCancelled()) {
                    group.cleanUp();
                    return;
                }
                download(task, tracker, emitter);
            }
            if (emitter.isCancelled()) {
                group.cleanUp();
                return;
            }
            group.afterDownload();
            emitter.onComplete();
        } catch (Throwable t) {
            group.cleanUp();
            emitter.tryOnError(t);
        }
    }

    private void runTask(DownloadTask task, ProgressTracker tracker, FlowableEmitter<DownloadProgress> emitter) {
        try {
            download(task, tracker, emitter);
            emitter.onComplete();
        } catch (Throwable t) {
            emitter.tryOnError(t);
        }
    }

    /**
     * Downloads one task with its hooks; cleans it up and rethrows when that fails. Ends with a
     * {@link DownloadCancelledException} when the emitter was cancelled before the task was done.
     */
    private void download(DownloadTask task, ProgressTracker tracker, FlowableEmitter<DownloadProgress> emitter)
            throws Exception {
        try {
            task.beforeDownload();
            fetch(task, tracker, emitter);
            if (emitter.isCancelled()) {
                throw new DownloadCancelledException();
            }
            task.afterDownload();
        } catch (Throwable t) {
            task.cleanUp();
            throw t;
        }
    }

    private void fetch(DownloadTask task, ProgressTracker tracker, FlowableEmitter<DownloadProgress> emitter)
            throws IOException {
        Request.Builder request = new Request.Builder().url(task.getUrl()).get();
        for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        final Call call = client.newCall(request.build());
        emitter.setCancellable(call::cancel);

        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Download of " + task.getUrl() + " failed: HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("Download of " + task.getUrl() + " has no body");
            }
            long total = body.contentLength();
            if (total >= 0) {
                task.onSizeReceived(total);
            }
            tracker.setTotal(task, total);

            long downloaded = 0;
            long startedAt = System.currentTimeMillis();
            long lastReportAt = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            try (InputStream in = body.byteStream();
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(task.getOutFile()))) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (emitter.isCancelled()) {
                        throw new DownloadCancelledException();
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;

                    long now = System.currentTimeMillis();
                    if (now - lastReportAt >= PROGRESS_INTERVAL_MS) {
                        lastReportAt = now;
                        task.onProgressChanged(downloaded, total, bytesPerSecond(downloaded, now - startedAt));
                        emitProgress(tracker.setDownloaded(task, downloaded), emitter);
                    }
                }
                out.flush();
            }
            task.onProgressChanged(downloaded, total >= 0 ? total : downloaded,
                    bytesPerSecond(downloaded, System.currentTimeMillis() - startedAt));
            emitProgress(tracker.finish(task, downloaded), emitter);
        }
    }

    private static long bytesPerSecond(long bytes, long elapsedMs) {
        return elapsedMs > 0 ? bytes * 1000 / elapsedMs : 0;
    }

    private static void emitProgress(DownloadProgress progress, FlowableEmitter<DownloadProgress> emitter) {
        if (progress != null && !emitter.isCancelled()) {
            emitter.onNext(progress);
        }
    }

    /**
     * Thrown inside a download that was cancelled, so that its hooks stop and it is cleaned up.
     */
    static class DownloadCancelledException extends IOException {
        DownloadCancelledException() {
            super("Download cancelled");
        }
    }

    /**
     * The bytes of all tasks of one download. Tasks whose size is unknown count with what they
     * have downloaded. Progress only moves forward, and only steps of {@link #PROGRESS_STEP} (and
     * completion) are reported.
     */
    private static class ProgressTracker {
        private final Map<DownloadTask, long[]> bytes = new IdentityHashMap<>();
        private float lastReported = 0f;

        synchronized void register(DownloadTask task) {
            if (!bytes.containsKey(task)) {
                bytes.put(task, new long[] {0L, -1L});
            }
        }

        synchronized void setTotal(DownloadTask task, long total) {
            entry(task)[1] = total;
        }

        synchronized DownloadProgress setDownloaded(DownloadTask task, long downloaded) {
            entry(task)[0] = downloaded;
            return report(false);
        }

        synchronized DownloadProgress finish(DownloadTask task, long downloaded) {
            long[] entry = entry(task);
            entry[0] = downloaded;
            entry[1] = downloaded;
            return report(true);
        }

        private long[] entry(DownloadTask task) {
            long[] entry = bytes.get(task);
            if (entry == null) {
                entry = new long[] {0L, -1L};
                bytes.put(task, entry);
            }
            return entry;
        }

        private DownloadProgress report(boolean force) {
            long downloaded = 0;
            long total = 0;
            for (long[] entry : bytes.values()) {
                downloaded += entry[0];
                total += entry[1] >= 0 ? entry[1] : entry[0];
            }
            float progress = total > 0 ? Math.min(1f, (float) downloaded / total) : 0f;
            if (progress < lastReported) {
                progress = lastReported;
            }
            if (!force && progress - lastReported < PROGRESS_STEP) {
                return null;
            }
            lastReported = progress;
            return new DownloadProgress(progress);
        }
    }
}
