/*
 * Lazily created singleton that passes every bitmap put, get, remove and has call, keyed by file
 * path, to the static PathConstants methods. The constructor runs PathConstants.init with the
 * global application context and ignores any exception it throws.
 */
package renmera;

import android.graphics.Bitmap;

import com.belsaren.picku.free.CameraApp;

public class FileBitmapCache {
    private static FileBitmapCache instance;
    private final boolean enabled = false;
    private final String cacheKey = "";

    private FileBitmapCache() {
        try{
            PathConstants.init( CameraApp.getGlobalContext( )  );
        }catch(Exception ignore){}
    }

    public static FileBitmapCache getInstance() {
        synchronized( FileBitmapCache.class ) {
            if ( instance == null ) {
                synchronized( FileBitmapCache.class ) {
                    if ( instance == null ) {
                        instance = new FileBitmapCache();
                    }
                }
            }

            return instance;
        }
    }

    public void clearCache( ) {
        PathConstants.delete( );
        // Nulling the instance makes the next getInstance build a fresh one, which calls
        // PathConstants.init again after this delete.
        instance = null;
    }

    public void putBitmap( String filepath , Bitmap bitmap  ) {
        PathConstants.put( filepath , bitmap  );
    }

    public void putTempBitmap( String filepath , Bitmap bitmap  ) {
        PathConstants.putTemp( filepath , bitmap  );
    }

    public Bitmap getBitmap( String filepath ) {
        return PathConstants.get( filepath  );
    }

    public void removeBitmap( String path ) {
        if ( path == null )
            return;
        PathConstants.remove( path );
    }

    public boolean hasBitmap( String filepath ) {
        return PathConstants.has( filepath  );
    }
}
