package br.com.obteto.android.Loteria

import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.Executor

/** Runs the main looper for [ms] of fake time. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Idles the main looper until [done] holds, giving background coroutines real time to run. */
fun idleUntil(timeoutMs: Long = 5_000, done: () -> Boolean) {
    // Wall-clock deadline: looper time is fake and doesn't advance here.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        idle()
        if (done()) return
        // Checked after done(), so a condition met at the deadline still passes; otherwise throws
        // IllegalStateException.
        check(System.currentTimeMillis() < end) { "condition not reached" }
        Thread.sleep(10)
    }
}

/** WorkManager with synchronous executors (work-testing is not served for 2.7.1). */
fun installSyncWorkManager() {
    // Runs each task at once on the calling thread.
    val sync = Executor { it.run() }
    val config = Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build()
    WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(), config, WorkManagerTaskExecutor(config.taskExecutor), true))
}
