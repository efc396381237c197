package us.evvelix.animaltranslators;

import android.service.wallpaper.WallpaperService;

/**
 * Wallpaper service whose engine adds nothing to the base Engine, so all behaviour is inherited.
 */
public class Zvgsre extends WallpaperService {
    
    @Override
    public WallpaperService.Engine onCreateEngine() {
        // Specify custom wallpaper service Engine class
        return new WallpaperEngine();
    }

    // Custom Engine class as an inner class
    class WallpaperEngine extends WallpaperService.Engine {
        public WallpaperEngine() {
            super();
        }
    }
}
