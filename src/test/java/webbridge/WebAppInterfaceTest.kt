package webbridge

import android.Manifest
import android.content.ClipboardManager
import android.graphics.Color
import android.util.Base64

import chat.arabic.arabicapk.launchApp

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebAppInterfaceTest {
    private val activity = launchApp()
    private val bridge = shadowOf(activity.binding.webView).getJavascriptInterface("_AndroidInterface") as WebAppInterface

    @Test
    fun pageCallsReachTheApp() {
        assertEquals(107, bridge.getVersion())
        bridge.setStatusBarColor(10, 20, 30)
        assertEquals(Color.rgb(10, 20, 30), activity.window.statusBarColor)
        bridge.showToast("مرحبا")
        assertEquals("مرحبا", ShadowToast.getTextOfLatestToast())
        bridge.copyToClipboard("copied text")
        val clipboard = activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals("copied text", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun recordingAsksForTheMicrophoneThenHandsBackTheFile() {
        assertFalse(bridge.hasAudioPermission())
        assertFalse(bridge.startRecording())
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())

        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertTrue(bridge.hasAudioPermission())
        assertTrue(bridge.startRecording())
        // The microphone is a device: write what the recorder would have written.
        val recorded = byteArrayOf(0, 1, 2, 3, 127, -128)
        File(activity.externalCacheDir, "recording.mp3").writeBytes(recorded)
        assertEquals(Base64.encodeToString(recorded, Base64.NO_WRAP), bridge.stopRecording())
    }
}
