/*
 * Each constant builds its executor from the factory lambda. BACKGROUND runs tasks one at a time
 * on a single thread, and IO_THREAD_POOL uses a growing cached pool.
 */
package core.base.utils.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

enum class ThreadPools(private val create: (ThreadFactory) -> ExecutorService) {
    BACKGROUND({ Executors.newSingleThreadExecutor(it) }),
    IO_THREAD_POOL({ Executors.newCachedThreadPool(it) });

    /**
     * The executor is built on the first get(). Its threads are daemons, numbered by a per-pool
     * counter, for example background-1 or io_thread_pool-3.
     */
    private val executor: ExecutorService by lazy {
        val count = AtomicInteger()
        create(ThreadFactory { runnable ->
            Thread(runnable, "${name.lowercase()}-${count.incrementAndGet()}").apply { isDaemon = true }
        })
    }

    fun get(): ExecutorService = executor
}
