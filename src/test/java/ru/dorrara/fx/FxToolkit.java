package ru.dorrara.fx;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * The JavaFX toolkit of the tests (under Xvfb): started once per JVM, jobs run on its thread.
 */
public final class FxToolkit {

    private FxToolkit() {
    }

    public static void start() {
        try {
            // Throws IllegalStateException when the toolkit is already running, which happens for
            // every test class after the first.
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // the toolkit of another test class
        }
        // Otherwise closing the last window would end the toolkit, and later test classes could
        // show nothing.
        Platform.setImplicitExit(false);
    }

    public static <T> T onFx(Callable<T> job) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                f.complete(job.call());
            } catch (Throwable th) {
                f.completeExceptionally(th);
            }
        });
        // A stuck job fails after 30 s rather than hanging the run; a job's exception arrives
        // wrapped in ExecutionException.
        return f.get(30, TimeUnit.SECONDS);
    }

}
