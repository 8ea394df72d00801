// Robolectric as the app's host, starting the app as Android does: the manifest's content providers
// (utilcode's UtilsFileProvider, which sets up Utils on the main thread) are installed before
// Application.onCreate. Robolectric does that only when asked; src/test/resources/META-INF/services
// hands it this environment.
package com.briritra.stubs

import javax.inject.Inject
import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class AppEnvironmentSpec : AndroidSandbox.TestEnvironmentSpec(AppEnvironment::class.java)

class AppEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    plugins: Array<TestEnvironmentLifecyclePlugin>,
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, plugins) {
    init {
        setInstallContentProviders(true)
    }
}
