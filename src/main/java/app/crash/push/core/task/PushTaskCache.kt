package app.crash.push.core.task

/** Task ids of the pushes already notified or reported, so each push is handled once. */
object PushTaskCache {
    private const val MAX_TASKS = 100

    private val tasks = LinkedHashSet<String>()

    @JvmStatic
    @Synchronized
    fun hasTask(taskId: String?): Boolean = !taskId.isNullOrEmpty() && tasks.contains(taskId)

    @JvmStatic
    @Synchronized
    fun addTask(taskId: String?) {
        if (taskId.isNullOrEmpty()) return
        tasks.remove(taskId)
        tasks.add(taskId)
        if (tasks.size > MAX_TASKS) tasks.remove(tasks.first())
    }
}
