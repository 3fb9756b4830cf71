/*
 * Robolectric's runner, set to start the app as Android starts it: the stand-ins the app reaches
 * from its first moment are up before the Application exists (the HTTPS stand-in server, the
 * keystore provider), and the manifest's content providers are created before the Application's
 * onCreate, as Android does (androidx.startup's initialises WorkManager, which GallavoApplication
 * schedules its background work with). Robolectric holds that step behind a switch of its test
 * environment that no annotation sets; this runner turns it on. The start and the tests that drive
 * the app from MainActivity run with it, under @Config(application = GallavoApplication::class):
 * robolectric.properties gives every other test a plain Application.
 */
package com.gallavo.stubs

import com.gallavo.stubs.servers.StandIns
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

class AppRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        StandIns.start()
        // The provider is installed from the sandbox's copy of the class, which sees the sandbox's
        // Android classes.
        val keystore = sandbox.bootstrappedClass<Any>(AndroidKeyStoreProvider::class.java)
        val companion = keystore.getField("Companion").get(null)
        companion.javaClass.getMethod("install").invoke(companion)
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
