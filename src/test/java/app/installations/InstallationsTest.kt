package app.installations

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class InstallationsTest {
    @Test
    fun threadsAreNamedByKind() {
        val installations = NamedThreadFactory(0)
        assertEquals("firebase-installations-executor-1", installations.newThread {}.name)
        assertEquals("firebase-installations-executor-2", installations.newThread {}.name)
        assertEquals("arch_disk_io_0", NamedThreadFactory(1).newThread {}.name)
        assertEquals("arch_disk_io_1", NamedThreadFactory(2).newThread {}.name)
    }

    @Test
    fun tokenResultsAreEqualExactlyWhenAllThreeMatch() {
        val result = InstallationTokenResult("token", 0x1_00000002L, 5L)
        val same = InstallationTokenResult("token", 0x1_00000002L, 5L)
        assertEquals(result, same)
        assertEquals(result.hashCode(), same.hashCode())
        assertNotEquals(result, InstallationTokenResult("other", 0x1_00000002L, 5L))
        assertNotEquals(result, InstallationTokenResult("token", 0x2_00000002L, 5L))
        assertNotEquals(result, InstallationTokenResult("token", 0x1_00000002L, 6L))
    }
}
