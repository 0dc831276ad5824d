/*
 * Holds a single constant, REQUEST_RECORD_AUDIO_PERMISSION, visible only inside this file.
 */
@file:JvmName("MainActivityKt")

package chat.arabic.arabicapk

private const val REQUEST_RECORD_AUDIO_PERMISSION = 200
