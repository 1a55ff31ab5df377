package app.main.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandler {

    @Volatile private var choreographer: Choreographer? = null
    /**
     * runCatching leaves dispatcher null instead of failing object initialisation when the handler
     * cannot be built.
     */
    private val dispatcher = runCatching { createMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()

    // Async handler: public factory on API 28+, hidden constructor below, plain Handler as fallback
    fun createMainHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Async handlers are not held back by synchronization barriers on the main looper.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else try {
            val constructor = Handler::class.java.getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
            // The third argument, true, marks the handler async.
            constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
