/*
 * Keeps tasks in a growable ring buffer: enqueue stores a task and doubles the array when the
 * indices meet, and processNextTask removes and runs one task, returning false when nothing is
 * queued. decrementUseCount calls shutdown once the count is no longer positive and shutdown was
 * requested.
 */
package app.tasks

import kotlinx.coroutines.internal.ArrayQueue

abstract class EventLoop : TaskDispatcher() {
    var useCount = 0L
    var shutdownRequested = false
    var taskQueue: ArrayQueue<Task>? = null

    open fun shutdown() {

    }

    fun enqueue(task: Task) {
        taskQueue = (taskQueue ?: ArrayQueue()).apply {
            a[c] = task
            // Masking wraps only while a.size is a power of two, which doubling keeps. With size
            // 8, index 7 becomes 0.
            c = (c + 1) and (a.size - 1)
            if (c == b) {
                // Ring buffer is full: double it and unroll so the head sits at index 0
                val size = a.size
                val grown = arrayOfNulls<Any>(size shl 1)
                a.copyInto(grown, startIndex = b)
                a.copyInto(grown, a.size - b, endIndex = b)
                a = grown
                b = 0
                c = size
            }
        }
    }

    fun processNextTask(): Boolean {
        val queue = taskQueue ?: return false
        if (queue.b == queue.c) return false
        val elements = queue.a
        val task = elements[queue.b] as Task
        elements[queue.b] = null
        queue.b = (queue.b + 1) and (elements.size - 1)
        task.run()
        return true
    }

    fun decrementUseCount() {
        // Subtracts one unit at bit 32, so the low 32 bits are left unchanged.
        useCount -= (1L shl 32)
        if (useCount > 0) return
        if (shutdownRequested) {
            shutdown()
        }
    }
}
