package com.valrarel.zfile

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.nio.file.Files

/**
 * The program's start, not a test (the normal test run leaves it out): Robolectric is the device,
 * this does the host's part. `mvn test -Dtest=StartApp -Dstorage=FOLDER` points external storage
 * at FOLDER (a new empty one without it), starts the launcher activity and saves its screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val folder = (System.getProperty("storage")?.let(::File) ?: Files.createTempDirectory("storage").toFile()).absoluteFile
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath())
        ShadowEnvironment.addExternalDir(folder.path)
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        for (i in 0 until 300) {
            shadowOf(getMainLooper()).idle()
            if (list.adapter!!.itemCount == folder.list()!!.size) break
            Thread.sleep(10)
        }
        shadowOf(getMainLooper()).idle()
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $png")
        println("title: ${activity.title}")
    }
}
