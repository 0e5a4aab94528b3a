package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import net.cydalio.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Inflates, through the app's own ViewBinding classes, every layout that they bind, with the app's
 * theme: each binding class of the build (app.binding, appbar, ...) that has an inflate method is inflated into a parent,
 * and its bind() finds every view it needs (the included layouts are bound by their parents).
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.FwAppTheme_Base_Light)

    private fun bindingClasses(): List<Class<*>> {
        val loader = BindingLayoutsTest::class.java.classLoader!!
        val roots = loader.getResources("app/binding").toList()
            .filter { it.protocol == "file" }.map { File(it.toURI()).parentFile.parentFile }
        return roots.flatMap { root ->
            root.walk().filter { it.name.endsWith("Binding.class") }
                .map { it.relativeTo(root).path.removeSuffix(".class").replace(File.separatorChar, '.') }.toList()
        }.distinct().map { Class.forName(it, false, loader) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) }
    }

    @Test
    fun everyBindingInflatesItsLayout() {
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        val inflatable = bindingClasses().filter { c ->
            c.methods.any { it.name == "inflate" && it.parameterTypes.size == 3 }
        }
        assertTrue("no binding classes found", inflatable.isNotEmpty())
        val failures = inflatable.mapNotNull { c ->
            try {
                val inflate = c.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                val binding = inflate.invoke(null, inflater, parent, false) as ViewBinding
                assertNotNull(binding.root)
                null
            } catch (e: Exception) {
                var root: Throwable = e
                while (root.cause != null) root = root.cause!!
                "${c.simpleName}: $root"
            }
        }
        assertEquals(emptyList<String>(), failures)
    }
}
