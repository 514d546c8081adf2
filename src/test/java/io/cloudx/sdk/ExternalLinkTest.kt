/*
 * Feeds ExternalLinkHandlerImpl an intent: link whose scheme is https and which carries its own
 * launch flags. It then reads the activity Robolectric recorded as started, which must open the
 * https URL with only the browsable category and only FLAG_ACTIVITY_NEW_TASK, so the link's flags
 * are not kept.
 */
package io.cloudx.sdk

import android.content.Intent
import io.cloudx.sdk.internal.renderer.ExternalLinkHandlerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExternalLinkTest {
    @Test
    fun anAdsIntentLinkOpensABrowsableActivityInANewTaskOnly() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(true, ExternalLinkHandlerImpl(app)("intent://www.example.com/offer#Intent;scheme=https;launchFlags=0x4000000;end").isSuccess)
        val started = shadowOf(app).nextStartedActivity
        assertEquals("https://www.example.com/offer", started.dataString)
        assertEquals(setOf(Intent.CATEGORY_BROWSABLE), started.categories)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags)
    }
}
