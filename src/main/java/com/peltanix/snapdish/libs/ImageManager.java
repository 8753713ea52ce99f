package com.peltanix.snapdish.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FadeInImageListener;
import com.peltanix.snapdish.ui.RoundedBitmapDisplayer;

import java.io.File;

/**
 * Single-element enum used as a holder for static image-loading helpers; all state lives in static
 * fields.
 */
public enum ImageManager {
	
	INSTANCE;
	
	public static final String TAG = ImageManager.class.getSimpleName();
	
	/**
	 * Image sizes in pixels. 
	 */
	public static int SIZE_ICON;
	public static int SIZE_ICON_SMALL;
	public static int SIZE_ICON_TINY;
	public static int SIZE_ICON_PUNY;
	
	/**
	 * Passed through App.dpToPx as a corner radius; 750 dp is far larger than any icon, so
	 * displayers given it round the corners fully.
	 */
	public static final int IMAGE_ROUNDNESS = 750;
    
	/**
	 * Load an image into an ImageView.
	 */
	public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target) {
	    load(urlType, urlPart, target, 0, false, null);
	}
	
    public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target, final int size) {
        load(urlType, urlPart, target, size, false, null);
    }
    
	 public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target, final int size, final boolean rounded) {
	     load(urlType, urlPart, target, size, rounded, null);
	 }
	
	public static void load(final ApiClient.UrlType urlType, final String urlPart, final ImageView target, final int size, final boolean rounded, final com.b.a.b.a.f listener) {
	    
	    int urlSize = size;
	    if (urlPart != null) {
	        // The signed-in user's own avatar is always requested at size 999, whatever size the
	        // caller asked for, so every view shares one URL and one cache entry.
	        if (urlPart.equals(App.userId)) {
	            if (urlType == ApiClient.UrlType.USER_IMAGE) {
	                urlSize = 999;
	            }
	        }
	    }
	    
	    // The URL is built from urlSize, not size, so the 999 override above also changes which
	    // cached image is hit.
	    final String imageUrl = ApiClient.generateUrl(urlType, urlPart, String.valueOf(urlSize));
	    
	    d_2 options = getOptions(urlType, urlSize, rounded);
	    
	    if (listener instanceof FadeInImageListener) {
	        // A FadeInImageListener does its own fade, so the options are copied with a different
	        // displayer to avoid a second animation.
	        options = new f_2().a(options).a(com.b.a.b.a_2.b()).a();
	    }
	    
	    // Load server-side images locally.
	    if (urlPart != null) {
	        if (urlPart.equals(App.userId)) {
	            // The current user's avatar and cover go through a local file so a freshly
	            // uploaded picture shows before the server copy changes; all other types load
	            // straight from the URL.
	            if (urlType == ApiClient.UrlType.USER_IMAGE || 
	                    urlType == ApiClient.UrlType.COVER_IMAGE ||
	                    urlType == ApiClient.UrlType.USER_IMAGE_PROFILE) {
	                loadAndSaveFileToLocal(imageUrl, target, options, urlType);
	                return;
	            }
	        } 
	    }

	    com.b.a.b.g.a().a(imageUrl, new com.b.a.b.e.c(target), options, listener);
	}
	
	/**
	 * Default image configurations.
	 */
	public static d_2 sDefaultImageOptions;
	
    public static d_2 sDefaultRoundedImageOptions;
	
	/**
	 * Starts from the plain or rounded defaults and layers per-type placeholders on a copy; the
	 * shared default objects are never changed. Unlisted types get the defaults as they are.
	 */
	private static d_2 getOptions(final ApiClient.UrlType urlType, final int size, final boolean isRounded) {
	    d_2 opts = 
	            isRounded ? sDefaultRoundedImageOptions : sDefaultImageOptions;
	            
	    if (urlType == ApiClient.UrlType.USER_IMAGE) {
	        opts = new f_2()
        		.a(opts)
        		.b(R.drawable.noimage_user)
        		.a();
        } 
        else if (urlType == ApiClient.UrlType.USER_IMAGE_PROFILE) {
            opts = new f_2()
                    .a(opts)
                    .b(R.drawable.noimage_user)
                    .a(new RoundedBitmapDisplayer(App.dpToPx(IMAGE_ROUNDNESS), 3))
                    .a();
        } 
        else if (urlType == ApiClient.UrlType.DISH_IMAGE) {
            
            // Large dish images get their own displayer and a power-of-2 sample size.
            if (size > App.getScreenWidth() * 0.8f) {
                opts = new f_2()
                        .a(opts)
                        .a(new com.b.a.b.c.c())
                        .a(com.b.a.b.a.h.IN_SAMPLE_POWER_OF_2)
                        .a(android.R.color.white)
                        .b(R.drawable.noimage_large)
                        .a();
            }
            else {
                opts = new f_2()
                        .a(opts)
                        .a(R.drawable.noimage)
                        .b(R.drawable.noimage)
                        .a();
            }
        }
        else if (urlType == ApiClient.UrlType.DETAIL_IMAGE) {
            opts = new f_2()
                    .a(opts)
                    .a(R.drawable.noimage_large)
                    .b(R.drawable.noimage_large)
                    .a();
        }
        else if (urlType == ApiClient.UrlType.COVER_IMAGE) {
            opts = new f_2()
                    .a(opts)
                    .b(R.drawable.coverphoto)
                    .c(R.drawable.coverphoto)
                    .a();
        }
        return opts;
	}
	
	/**
	 * Load a file from the server only if it does not exist locally.
	 * Save the file locally if necessary.
	 */
	private static void loadAndSaveFileToLocal(final String imageUrl, final ImageView target, final d_2 options, final UrlType urlType) {
	    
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
        
        if (file != null && file.exists()) {
            // take from local
            final String localUrl = Uri.fromFile(file).toString();
            com.b.a.b.g.a().a(localUrl, new com.b.a.b.e.c(target), options);
        } 
        else {
            // take from server
            removeFromCache(imageUrl);
            com.b.a.b.a.f myListener = new BitmapSaveListener(file);
            com.b.a.b.g.a().a(imageUrl, new com.b.a.b.e.c(target), options, myListener);
        }
	}
    
    
	//
	// Initialization and cleanup.
	//
	
	public static void initialize() {
	    SIZE_ICON = (int) App.getInstance().getResources().getDimension(R.dimen.icon);
	    SIZE_ICON_SMALL = (int) App.getInstance().getResources().getDimension(R.dimen.icon_small);
	    SIZE_ICON_TINY = (int) App.getInstance().getResources().getDimension(R.dimen.icon_tiny);
	    SIZE_ICON_PUNY = (int) App.getInstance().getResources().getDimension(R.dimen.icon_puny);
	    
		// The defaults need the icon sizes and dpToPx in place, and the loader config below takes
		// sDefaultImageOptions, so this order is required.
		sDefaultImageOptions =
				new f_2()
				.a(true)
				.b(true)
				.a(Bitmap.Config.RGB_565)
				.a(com.b.a.b.a.h.IN_SAMPLE_INT)
				.a(R.color.base)
				.a(new com.b.a.b.c.b_2(App.dpToPx(IMAGE_ROUNDNESS)))
				.a();
	    
	    sDefaultRoundedImageOptions =
                new f_2()
                .a(false)
                .b(true)
                .a(Bitmap.Config.RGB_565)
                .a(com.b.a.b.a.h.IN_SAMPLE_INT)
                .a(android.R.color.transparent)
                .a(new RoundedBitmapDisplayer(Integer.MAX_VALUE))
                .a();
	    
	    // Create global configuration and initialize the image loader with this config.
		//
        com.b.a.b.j config = 
        		new com.b.a.b.j(App.getInstance())
        		.a(10485760) // 10 MiB
        		.a(new com.b.a.a.b.a.b_2(
                        (int) (Runtime.getRuntime().maxMemory() / 10L)))
        		.a(sDefaultImageOptions);
        com.b.a.b.g.a().a(config.b());
	    
	}
	
	/**
	 * Cleanup all images from disk and memory.
	 */
	public static void cleanUp() {

		// Clear the image caches.
	    com.b.a.b.g.a().c();
	    com.b.a.b.g.a().e();
	    
	    // Remove common files.
        removeUserPictureFromCache();
        removeUserCoverFromCache();
	}
	
    /**
     * Drops the URI from both the memory cache and the disk cache; a null URI does nothing.
     */
    public static void removeFromCache(final String uri) {
        if (uri != null) {
            
            com.b.a.b.a.k.a(uri, com.b.a.b.g.a().b());
            if (com.b.a.b.a.b_2.a(uri, com.b.a.b.g.a().d()) != null) {
                com.b.a.b.a.b_2.b(uri, com.b.a.b.g.a().d());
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
        
        // Any type not handled below keeps id 0 and yields no badge.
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
        return FileUtils.getStorageFile(USER_COVER_PICTURE);
	}
	
	public static void removeUserCoverFromCache() {
        removeUserCoverFromCache(null, true);
	}
    
    /**
     * A null user means the current user. Only the current user's local cover file is dropped and,
     * if asked, deleted; the server URLs are cleared only when a user with a cover is given.
     */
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
        
        // Matches the avatar sizes load() requests: 999 for the current user, capped at the screen
        // width for others.
        removeUserPictureFromCache(user, Math.min(999, App.getScreenWidth()), true);
        
    }
        
    /**
     * Clears every size under which a user's avatar may be cached (full and the four icon sizes),
     * since each size is a separate URL and cache entry.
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
