package com.jalnelix.securelauncher.handler;

/**
 * The handler a crash goes to outside safe mode: the app's own one, or else the handler that was
 * installed before the launcher's.
 */
final class UserHandlerWrapper {

    private UserHandlerWrapper() {
    }

    static Thread.UncaughtExceptionHandler wrap(final Thread.UncaughtExceptionHandler userHandler) {
        return (thread, ex) -> {
            // The app's handler wins; otherwise SafeModeCrashHandler's default handler, looked up
            // at crash time rather than at wrap time.
            Thread.UncaughtExceptionHandler target = userHandler != null
                    ? userHandler : SafeModeCrashHandler.getDefaultHandler();
            if (target != null) {
                target.uncaughtException(thread, ex);
            } else {
                // With neither handler, the crash is only printed to stderr, and the thread still
                // ends.
                System.err.println("Uncaught exception in thread " + thread.getName());
                ex.printStackTrace();
            }
        };
    }
}
