package com.brinera.mobileinstaller

import com.brinera.mobileinstaller.activities.MainActivity
import com.brinera.mobileinstaller.activities.SplashScreenActivity
import com.brinera.mobileinstaller.model.AmaApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsOnItsSplashScreen() {
        val backend = Host.startBackend()
        assertEquals(AmaApplication::class.java, RuntimeEnvironment.getApplication().javaClass)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        assertNotNull(splash.findViewById(R.id.loading_layout))
        Host.next(MainActivity::class.java)
        backend.stop()
    }
}
