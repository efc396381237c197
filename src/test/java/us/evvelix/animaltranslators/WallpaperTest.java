/*
 * Checks that the package manager finds Zvgsre as the wallpaper service through the
 * WallpaperService interface. It must require BIND_WALLPAPER and carry the wallpaper XML as its
 * meta-data, and once created it must return an engine.
 */
package us.evvelix.animaltranslators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    @Test
    public void theSystemFindsTheWallpaperServiceAndItCreatesItsEngine() {
        // get(0) takes the first matching service and throws if no service handles the wallpaper
        // interface.
        ServiceInfo service = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA)
                .get(0).serviceInfo;
        assertEquals(Zvgsre.class.getName(), service.name);
        assertEquals("android.permission.BIND_WALLPAPER", service.permission);
        assertEquals(R.xml.wallpaper, service.metaData.getInt(WallpaperService.SERVICE_META_DATA));
        // setupService creates the service and runs its onCreate before the engine is requested.
        assertNotNull(Robolectric.setupService(Zvgsre.class).onCreateEngine());
    }
}
