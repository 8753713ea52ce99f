/*
 * Wraps Universal Image Loader for the app. initialize reads the icon sizes and builds two base
 * option sets, then configures the loader's disk and memory caches, so it must run before any load
 * call. Each load builds a server URL from a URL type, id part and size, then picks display
 * options by type. Most images go straight to the loader; the signed-in user's own profile and
 * cover images go through a local file, which is shown if it exists and otherwise downloaded with
 * a BitmapSaveListener attached. The remove methods evict cached entries by URI, and cleanUp
 * empties both caches along with the stored profile and cover files.
 */
package com.peltanix.snapdish.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FadeInImageListener;
import com.peltanix.snapdish.ui.RoundedBitmapDisplayer;

import java.io.File;

public enum ImageManager {
	
	/**
	 * The single constant carries no state, because every field and method below is static.
	 */
	INSTANCE;
	
	public static final String TAG = ImageManager.class.getSimpleName();
	
	/**
	 * Image sizes in pixels. 
	 */
	public static int SIZE_ICON;
	/**
	 * All four sizes stay 0 until initialize fills them. removeUserPictureFromCache rebuilds icon
	 * URLs from them, so it must run after initialize.
	 */
	public static int SIZE_ICON_SMALL;
	public static int SIZE_ICON_TINY;
	public static int SIZE_ICON_PUNY;
	
	/**
	 * App.dpToPx converts this value before use in two places: the fade-in displayer of the
	 * default options and the first argument of RoundedBitmapDisplayer for profile images.
	 */
	public static final int IMAGE_ROUNDNESS = 750;
    
	/**
	 * Load an image into an ImageView.
	 */
	public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target) {
	    // Delegates with size 0, square corners and no listener; the full overload decides the
	    // size that finally goes into the URL.
	    load(urlType, urlPart, target, 0, false, null);
	}
	
    public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target, final int size) {
        load(urlType, urlPart, target, size, false, null);
    }
    
	 public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target, final int size, final boolean rounded) {
	     load(urlType, urlPart, target, size, rounded, null);
	 }
	
	/**
	 * Derives the URL size and options, then routes to either the local-file path or a direct
	 * loader call. The listener only reaches the direct call.
	 */
	public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target, final int size, final boolean rounded, final com.nostra13.universalimageloader.core.assist.ImageLoadingListener listener) {
	    
	    int urlSize = size;
	    if (urlPart != null) {
	        // equals is called on urlPart, so a null App.userId simply fails to match.
	        if (urlPart.equals(App.userId)) {
	            if (urlType == ApiClient.UrlType.USER_IMAGE) {
	                // The signed-in user's own USER_IMAGE always uses size 999, whatever the
	                // caller asked for. For example, requests at 48 and at 200 both build the same
	                // URL ending in "999", so they share one cached image.
	                urlSize = 999;
	            }
	        }
	    }
	    
	    final String imageUrl = ApiClient.generateUrl(urlType, urlPart, String.valueOf(urlSize));
	    
	    // Options are chosen from urlSize, not from the caller's size, so the 999 override also
	    // decides the branch getOptions takes.
	    DisplayImageOptions options = getOptions(urlType, urlSize, rounded);
	    
	    // A FadeInImageListener gets a copy of the options whose displayer is the library default,
	    // replacing any fade or rounding chosen above. All other settings are kept.
	    if (listener instanceof FadeInImageListener) {
	        options = new DisplayImageOptions.Builder().cloneFrom(options).displayer(com.nostra13.universalimageloader.core.DefaultConfigurationFactory.createBitmapDisplayer()).build();
	    }
	    
	    // Load server-side images locally.
	    if (urlPart != null) {
	        // Only the signed-in user's own user, profile and cover images take the local-file
	        // path; every other combination falls through to the direct load.
	        if (urlPart.equals(App.userId)) {
	            if (urlType == ApiClient.UrlType.USER_IMAGE || 
	                    urlType == ApiClient.UrlType.COVER_IMAGE ||
	                    urlType == ApiClient.UrlType.USER_IMAGE_PROFILE) {
	                loadAndSaveFileToLocal(imageUrl, target, options, urlType);
	                return;
	            }
	        } 
	    }

	    // Every other image goes straight to the loader, which serves it from its memory or disk
	    // cache when present.
	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(target), options, listener);
	}
	
	/**
	 * Default image configurations.
	 */
	public static DisplayImageOptions sDefaultImageOptions;
	
    /**
     * Both option sets stay null until initialize runs, and getOptions clones whichever one it
     * picks, so load depends on initialize having run first.
     */
    public static DisplayImageOptions sDefaultRoundedImageOptions;
	
	/**
	 * Starts from the rounded or plain defaults. For each URL type listed, it clones them into a
	 * new set with that type's placeholders, so the shared defaults are never changed. Types not
	 * listed get the defaults as they are.
	 */
	private static DisplayImageOptions getOptions(final ApiClient.UrlType urlType, final int size, final boolean isRounded) {
	    DisplayImageOptions opts = 
	            isRounded ? sDefaultRoundedImageOptions : sDefaultImageOptions;
	            
	    if (urlType == ApiClient.UrlType.USER_IMAGE) {
	        opts = new DisplayImageOptions.Builder()
        		.cloneFrom(opts)
        		.showImageForEmptyUri(R.drawable.noimage_user)
        		.build();
        } 
        else if (urlType == ApiClient.UrlType.USER_IMAGE_PROFILE) {
            // Profile images always get the rounded displayer, whatever isRounded says.
            opts = new DisplayImageOptions.Builder()
                    .cloneFrom(opts)
                    .showImageForEmptyUri(R.drawable.noimage_user)
                    .displayer(new RoundedBitmapDisplayer(App.dpToPx(IMAGE_ROUNDNESS), 3))
                    .build();
        } 
        else if (urlType == ApiClient.UrlType.DISH_IMAGE) {
            
            // Large dish images get their own displayer and a power-of-2 sample size.
            if (size > App.getScreenWidth() * 0.8f) {
                // The size is compared with 80% of the screen width. On a 1080-pixel screen, size
                // 900 exceeds 864 and takes this branch, while size 800 or the default 0 takes the
                // small-image branch.
                opts = new DisplayImageOptions.Builder()
                        .cloneFrom(opts)
                        .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                        .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .showImageOnLoading(android.R.color.white)
                        .showImageForEmptyUri(R.drawable.noimage_large)
                        .build();
            }
            else {
                opts = new DisplayImageOptions.Builder()
                        .cloneFrom(opts)
                        .showImageOnLoading(R.drawable.noimage)
                        .showImageForEmptyUri(R.drawable.noimage)
                        .build();
            }
        }
        else if (urlType == ApiClient.UrlType.DETAIL_IMAGE) {
            opts = new DisplayImageOptions.Builder()
                    .cloneFrom(opts)
                    .showImageOnLoading(R.drawable.noimage_large)
                    .showImageForEmptyUri(R.drawable.noimage_large)
                    .build();
        }
        else if (urlType == ApiClient.UrlType.COVER_IMAGE) {
            // A cover shows the same drawable whether the URL is empty or the load fails.
            opts = new DisplayImageOptions.Builder()
                    .cloneFrom(opts)
                    .showImageForEmptyUri(R.drawable.coverphoto)
                    .showImageOnFail(R.drawable.coverphoto)
                    .build();
        }
        return opts;
	}
	
	/**
	 * Load a file from the server only if it does not exist locally.
	 * Save the file locally if necessary.
	 */
	private static void loadAndSaveFileToLocal(final String imageUrl, final ImageView target, final DisplayImageOptions options, final UrlType urlType) {
	    
	    // The file stays null for any other type, and a null file skips the local copy and
	    // downloads from the server.
	    File file = null;
	    switch (urlType) {
            case USER_IMAGE:
            case USER_IMAGE_PROFILE:
                file = getUserProfilePicture();
                break;
            case COVER_IMAGE:
                file = getUserCoverPicture();
                break;
            default:
                break;
        }
        
        // An existing local copy is shown through a file URI, so no network request is made.
        if (file != null && file.exists()) {
            // take from local
            final String localUrl = Uri.fromFile(file).toString();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(localUrl, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(target), options);
        } 
        else {
            // take from server
            removeFromCache(imageUrl);
            // The listener receives the target file, which may be null for types without a local
            // file.
            com.nostra13.universalimageloader.core.assist.ImageLoadingListener myListener = new BitmapSaveListener(file);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(target), options, myListener);
        }
	}
    
    
	//
	// Initialization and cleanup.
	//
	
	public static void initialize() {
	    // getDimension returns pixels as a float, and the cast truncates it; for example, 47.9
	    // becomes 47.
	    SIZE_ICON = (int) App.getInstance().getResources().getDimension(R.dimen.icon);
	    SIZE_ICON_SMALL = (int) App.getInstance().getResources().getDimension(R.dimen.icon_small);
	    SIZE_ICON_TINY = (int) App.getInstance().getResources().getDimension(R.dimen.icon_tiny);
	    SIZE_ICON_PUNY = (int) App.getInstance().getResources().getDimension(R.dimen.icon_puny);
	    
		// Plain images are cached in memory and on disk. RGB_565 stores two bytes per pixel
		// instead of four, with no alpha channel.
		sDefaultImageOptions =
				new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.color.base)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(App.dpToPx(IMAGE_ROUNDNESS)))
				.build();
	    
	    // Rounded images skip the memory cache and use only the disk cache, with a transparent
	    // placeholder while loading.
	    sDefaultRoundedImageOptions =
                new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
                .build();
	    
	    // Create global configuration and initialize the image loader with this config.
		//
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = 
        		new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(App.getInstance())
        		.discCacheSize(10485760) // 10 MiB
        		.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(
                        (int) (Runtime.getRuntime().maxMemory() / 10L)))
        		.defaultDisplayImageOptions(sDefaultImageOptions);
        // The plain defaults become the loader's default options for any display call that passes
        // none. The memory cache gets a tenth of the maximum heap; for example, a 256 MiB heap
        // allows about 25.6 MiB.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config.build());
	    
	}
	
	/**
	 * Cleanup all images from disk and memory.
	 */
	public static void cleanUp() {

		// Clear the image caches.
	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
	    // After both caches are emptied, the overloads below are called with no user, which counts
	    // as the signed-in user and deletes the stored files.
	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiscCache();
	    
	    // Remove common files.
        removeUserPictureFromCache();
        removeUserCoverFromCache();
	}
	
    /**
     * A null URI is ignored. The memory entry is removed unconditionally, and the disk entry only
     * when the disk cache actually holds the URI.
     */
    public static void removeFromCache(final String uri) {
        if (uri != null) {
            
            com.nostra13.universalimageloader.core.assist.MemoryCacheUtil.removeFromCache(uri, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache());
            if (com.nostra13.universalimageloader.core.assist.DiscCacheUtil.findInCache(uri, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiscCache()) != null) {
                com.nostra13.universalimageloader.core.assist.DiscCacheUtil.removeFromCache(uri, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiscCache());
            }
            
        }
    }

    
    //
    // Icons
    //
	
	 /**
     * Get the user standing badge icon.
     */
    public static Drawable getUserIcon(final Context context, final User.Type type) {
        
        // A type not listed leaves id at 0, and the method returns null. A null type makes the
        // switch throw NullPointerException.
        int id = 0;
        switch (type) {
            case OFFICIAL:
                id = R.drawable.badge_list_official;
                break;
            case CHEF:
                id = R.drawable.badge_list_chef;
                break;
            case RIBBON:
                id = R.drawable.badge_list_popular;
                break;
        }
        
        return id == 0 ? null : getSmallIcon(context, id);
    }
    
    
    /**
     * Create drawable of small icons
     */
    public static Drawable getSmallIcon(final Context context, final int id) {
        Drawable badge = null;
        try
        {
            // Any exception, such as a resource id that does not exist, is printed and reported,
            // and null is returned. A loaded drawable is given a 22 dp square bounds.
            badge = context.getResources().getDrawable(id);
            if (badge != null)
                badge.setBounds(0, 0, App.dpToPx(22), App.dpToPx(22));
        }
        catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
        
        return badge;
    }

    
	//
	// Cover images
	//
	
	public static final String USER_COVER_PICTURE = "/SnapDish/CoverPicture.jpg";
	
	public static File getUserCoverPicture() {
        // The path is resolved through FileUtils.getStorageFile, and the file need not exist.
        return FileUtils.getStorageFile(USER_COVER_PICTURE);
	}
	
	public static void removeUserCoverFromCache() {
        // No user means the signed-in user, and the stored cover file is deleted.
        removeUserCoverFromCache(null, true);
	}
    
    public static void removeUserCoverFromCache(final User user, final boolean deleteFile) {
        
        // Delete the cover picture from memory.
        if (user == null || App.userId.equals(user.getId())) {
            
            final File file = getUserCoverPicture();
            final String localUrl = Uri.fromFile(file).toString();
            removeFromCache(localUrl);
         
            if (deleteFile)
                file.delete();
            
        }
        
        // Make sure to remove uploaded cover images.
        if (user != null && user.getCover() != null) {
            final String url = user.getCover().getUrl();
            removeFromCache(url);
            final String croppedUrl = user.getCover().getCroppedUrl();
            removeFromCache(croppedUrl);
        }
        
    }
	
	
	//
    // Profile pictures
    //
    
    public static final String USER_PROFILE_PICTURE = "/SnapDish/ProfilePicture.jpg";
    
    public static File getUserProfilePicture() {
        return FileUtils.getStorageFile(USER_PROFILE_PICTURE);
    }
    
    public static void removeUserPictureFromCache() {
        
        removeUserPictureFromCache(null);
        
    }
    
    public static void removeUserPictureFromCache(final User user) {
        
        // The picture size is the screen width capped at 999: a 720-pixel screen gives 720, and a
        // 1440-pixel screen gives 999.
        removeUserPictureFromCache(user, Math.min(999, App.getScreenWidth()), true);
        
    }
        
    /**
     * Evicts the local file URI for the signed-in user, then five server URLs for the chosen user
     * id: one at picSize and one at each of the four icon sizes.
     */
    public static void removeUserPictureFromCache(final User user, final int picSize, final boolean deleteFile) {
        
        String userId = null;
        
        // Delete the profile picture from memory.
        if (user == null || App.userId.equals(user.getId())) {
            
            final File file = getUserProfilePicture();
            final String localUrl = Uri.fromFile(file).toString();
            removeFromCache(localUrl);
                            
            if (deleteFile)
                file.delete();
                
            userId = App.userId;
        }
        else {
            // For another user the local file is left alone, and only that user's server URLs are
            // evicted.
            userId = user.getId();
        }
        
        // Delete images from server endpoint.
        final String fullUrl = ApiClient.generateUrl(ApiClient.UrlType.USER_IMAGE, 
                userId, String.valueOf(picSize));
        removeFromCache(fullUrl);
        
        final String iconUrl = ApiClient.generateUrl(ApiClient.UrlType.USER_IMAGE, 
                userId, String.valueOf(SIZE_ICON));
        removeFromCache(iconUrl);
        
        final String iconSmallUrl = ApiClient.generateUrl(ApiClient.UrlType.USER_IMAGE, 
                userId, String.valueOf(SIZE_ICON_SMALL));
        removeFromCache(iconSmallUrl);
        
        final String iconTinyUrl = ApiClient.generateUrl(ApiClient.UrlType.USER_IMAGE, 
                userId, String.valueOf(SIZE_ICON_TINY));
        removeFromCache(iconTinyUrl);
        
        final String iconPunyUrl = ApiClient.generateUrl(ApiClient.UrlType.USER_IMAGE, 
                userId, String.valueOf(SIZE_ICON_PUNY));
        removeFromCache(iconPunyUrl);
        
    }
	
}
