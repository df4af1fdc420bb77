/*
 * Shows photos bundled in the app's assets as a grid or list of thumbnails, and lets the user
 * open, share or set one as wallpaper. onCreate sizes square thumbnails from the display and wires
 * a RecyclerView to PhotoAdapter. Its view holders report taps through onItemClick, which starts a
 * content screen with the position. They also build a context menu whose item ids are adapter
 * positions. onContextItemSelected routes share to a chooser, and wallpaper through a
 * storage-permission check (possibly resumed in onRequestPermissionsResult via pendingItemId) to
 * setAsWallpaper. wallpaperPending links direct wallpaper writes to the receiver registered in
 * onCreate, which shows a success toast.
 */
package com.mivorio.dev623844.app699891;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery112964 extends MivorioActivity
	implements ItemClickListener
{
	//====================================================
	//	1. Static members
	//====================================================
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Static so the static nested PhotoViewHolder can read it together with wallpaperEnabled when
	 * deciding whether to offer a context menu.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Shared by every instance; isAdEnabled asks it with the key "none".
	 */
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();


	//====================================================
	//	2. Construction
	//====================================================
	int themeId = -1;
	private int selectedIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Register Wallpaper Receiver to handle callback after change wallpaper action
		IntentFilter wfilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver field already exists at this point because field initializers run before
		// onCreate; it must stay paired with the unregisterReceiver call in onDestroy.
		this.registerReceiver(wallpaperReceiver, wfilter);
		
		// Resolve the theme id once
		if (themeId == -1)
		{
			// Resolved before setupActivity runs, and only while still at its -1 default, so the
			// value is in place during setup.
			themeId = AppConfig.getThemeId(this);
		}
		setupActivity();
		
		// RecyclerView
		recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
		if( recyclerView != null ) 
		{
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        // Starts from a third of the shorter side, then widens the span to cover the width and
	        // shrinks the size to fit it exactly. For 1080x1920: min(360,640)=360, span
	        // 1080/360=3, 3 is not below 3.0 so span stays 3, size 1080/3=360. For 1000x1800:
	        // min(333,600)=333, span 3, 3 is below 3.003 so span becomes 4, size 1000/4=250.
	        thumbnailSize = Math.min(display.getWidth()/3,display.getHeight()/3); 
	        spanCount = display.getWidth()/thumbnailSize;
	        if (spanCount< (double)display.getWidth()/(double)thumbnailSize) spanCount++;
			thumbnailSize = display.getWidth()/spanCount; 
				            
			recyclerView.setHasFixedSize(true);
			
			// layoutType defaults to 1, so a grid with spanCount columns is used unless the field
			// is changed; any unknown value falls back to a vertical list.
			switch (layoutType)
			{
			case 0: layoutManager = new LinearLayoutManager(this); break;
			case 1: layoutManager = new GridLayoutManager(this, spanCount); break;
			default: layoutManager = new LinearLayoutManager(this);
			}
            recyclerView.setLayoutManager(layoutManager);
            
            
			// The activity is passed as the ItemClickListener, so taps on any thumbnail end up in
			// onItemClick.
			adapter = new PhotoAdapter( this, thumbnailSize, this );
			
            // Spacing is only added for the grid layout; the list layout shows items without it.
            if( layoutType == 1 )
    			recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
			recyclerView.setAdapter(adapter);
		}

		// The same placement is loaded again from refreshAds, so both calls must keep the same
		// layout id and placement.
		AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	} 

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would still be registered
		// after the activity is destroyed.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
	
	/** Gets the activity class names */
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final boolean showsTitleBar() {return false;}
	
	/** Gets the activity title string */
	@Override
	protected final String getActivityTitle() {return getString(R.string.Gallery112964_activity_title);}
	
	/** Sets the activity layout */
	@Override	
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}
	
	
	@Override
	protected final boolean isAdEnabled() {
		// Ads are shown only when the shared adSettings enables them for the "none" key.
		return adSettings.isEnabled(this, "none");
	}

	//====================================================
	//	3. Photo Adapter
	//====================================================
	PhotoAdapter adapter;

	/**
	 * Static nested class, so it holds no implicit reference to the activity; everything it needs
	 * arrives through the constructor.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter
	{
		// inflater is used to create new views from layout files
		private final LayoutInflater inflater;
		// resources will be needed to get items (strings and drawables) by index
		Resources resources;
		// will keeps filenames in memory
		String[] photoFiles;
		// array resource id of the index image file names
		int photoArrayResId = R.array.Gallery112964_photo_index_files;
		// keeps images in memory
		private ImageLoader imageLoader = null;
		private ItemClickListener itemClickListener;
		private int thumbnailSize;
		
		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener)
		{
			inflater = LayoutInflater.from(context);     

			// The loader is created once per adapter and reused for every bind, so images it keeps
			// in memory are shared across rows.
			imageLoader = ImageLoader.create(context);
			resources = context.getResources();
			//get array of photo file names from Resources
			photoFiles = resources.getStringArray(photoArrayResId);
			this.thumbnailSize = thumbnailSize;
			this.itemClickListener = itemClickListener;
		}
		
		@Override
		public final int getItemCount() {
			// One row per entry in the thumbnail file array; an empty array gives an empty grid.
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
				final int i) {
			PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
			if( holder != null && holder.thumbnail != null )
			{
				// Paths are relative to the app's assets; the same directory prefix is used for
				// full-size images in getPhotoPath.
				String imageDirectory = "Gallery112964/gallery_699891_623844_112964/";
				String imageName = imageDirectory+photoFiles[i];

				ThumbnailTask thumbnailTask = new ThumbnailTask(holder.thumbnail, imageName);
				// The tag records which image this view is waiting for. When load returns a
				// drawable it is shown at once and the tag is cleared. Otherwise the tag keeps the
				// image name and thumbnailTask is left to fill the view.
				holder.thumbnail.setTag(imageName);

				BitmapDrawable bitmapDrawable  = imageLoader.load(imageName, thumbnailTask);
				if( bitmapDrawable != null ) { // cached
					holder.thumbnail.setImageDrawable(bitmapDrawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
				final int i) {
			View v = LayoutInflater.from(viewGroup.getContext())
							.inflate(R.layout.index_grid_entry, viewGroup, false);
		      
			// Every holder receives the same thumbnail edge length computed in onCreate.
			return new PhotoViewHolder(v, thumbnailSize, itemClickListener);
		}
		
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder
								implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener clickListener)
			{
				super(view);
				this.clickListener = clickListener;
		        view.setOnClickListener(this);
		        // With both wallpaper and share disabled no context menu listener is attached, so
		        // a long press opens no menu.
		        if( wallpaperEnabled || shareEnabled )
		        	view.setOnCreateContextMenuListener(this);
		        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		        if( thumbnail != null )
		        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize) );
			}

			@Override
			public final void onClick(View v) {
				if( this.clickListener != null )
				{
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has
					// no bound position, and that value is passed on unchanged.
					int position = getAdapterPosition();
					this.clickListener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				
				int position = getAdapterPosition();				
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if( wallpaperEnabled )
				{
					// The item id carries the adapter position, and the group id selects the
					// action: group 1 for wallpaper, group 3 for share. onContextItemSelected
					// reads both back.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper); 
				}
				if( shareEnabled )
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share); 
				}

			}
			
		}
		
		
	}
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int spanCount = 0;
	private int layoutType = 1;
	
    /** Thumbnail edge length fitted to the display */
	private int thumbnailSize = 0;
	
	//====================================================
	//	4. ItemClickListener
	//====================================================
	@Override
	public final void onItemClick(int position) {
    	// The target screen is looked up by name; if the class cannot be found the exception is
    	// swallowed and the tap does nothing.
    	String contentClassName = "com.mivorio.dev623844.app699891.Gallery112964_Content";
		
		try {
			Class<?> cls = Class.forName(contentClassName);
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The receiving screen gets the tapped position under the key "index_position".
			intent.putExtra("index_position", position);
			
			ContentLauncher.launch(this,intent);
		} catch (ClassNotFoundException e) {
		}

	}
	
	//====================================================
	//	5. Wallpaper management
	//====================================================
	int permissionRequestCode;
	
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the value used by both permission requests in onContextItemSelected.
            // pendingItemId was stored there before asking, so the wallpaper action resumes for
            // the same photo once permission is granted.
            case 2: { //'WRITE_EXTERNAL_STORAGE'
                // If request is granted, go to action
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	setAsWallpaper(pendingItemId);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
	
	private int pendingItemId;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		int index = item.getItemId();
		// An id of -1 comes from a holder without a position and is left to the superclass.
		if( index == -1 )
			return super.onContextItemSelected(item);
	     switch (item.getGroupId()) {
	     	 case 1: //wallpaper
		         if( wallpaperEnabled ) 
		         {
		         	// pendingItemId is stored before any permission request so it can be read
		         	// after the asynchronous result arrives; permissionRequestCode is the code the
		         	// rationale dialog passes.
		         	permissionRequestCode = 2; pendingItemId = index;
		         	// Check for the external storage permission
		     	    if (ContextCompat.checkSelfPermission(this,
		     	            Manifest.permission.WRITE_EXTERNAL_STORAGE)
		     	        != PackageManager.PERMISSION_GRANTED) {

		     	        // The user has denied the permission before: explain why it is needed
		     	    	if (ActivityCompat.shouldShowRequestPermissionRationale(this,
		     	                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		     	    		String message = getString(R.string.file_save_permission_request);
		     	    	    DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
		     	            @Override
		     	            public void onClick(DialogInterface dialog, int which) {
		     	                switch (which){
		     	                case DialogInterface.BUTTON_POSITIVE:
		     	        			ActivityCompat.requestPermissions(Gallery112964.this,
		     	        		                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		     	        		                permissionRequestCode);
		     	                    break;
		     	                case DialogInterface.BUTTON_NEGATIVE:
		     	                    //No button clicked
		     	                    break;
		     	                }
		     	            }
		     	    	    };
		     	    	    new AlertDialog.Builder(this)
		     	             .setMessage(message)
		     	             .setPositiveButton(android.R.string.ok, ocl)
		     	             .setNegativeButton(android.R.string.cancel, ocl)
		     	             .create()
		     	             .show();

		     	    	    // The request is made only if the user confirms the dialog; until then
		     	    	    // nothing else happens, and the action resumes in
		     	    	    // onRequestPermissionsResult.
		     	    	    return true;
		     	        }
		     	    	// No explanation needed, we can request the permission.
		     	        ActivityCompat.requestPermissions(this,
		     	                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		     	                2); 
		     	    	return true;
		     	    } else { // permission is already granted
		     	    	setAsWallpaper(pendingItemId); 
		     	    }

		         }

	             break;
	            
	         // No menu item is created in group 2, so this case only ends the switch.
	         case 2:
	              break;
	         case 3: //share
		         if( shareEnabled )
		         {
			         Intent intent = getShareIntent(index);
			         if( intent != null )
			         {
			        	 startActivity(intent);
			        	 return true;
			         }	        	  
		         }
	              break;
	        
	         default:
	             return super.onContextItemSelected(item);
	     }
	     // Handled groups report the selection as consumed even when no action ran.
	     return true;
	}
	
	private Intent getShareIntent(int index)
	{
        Intent shareIntent = null;
        
   	 	if( shareEnabled )
   	 	{
            Intent send = new Intent(Intent.ACTION_SEND);

            // The MIME type is fixed to JPEG regardless of the file's extension.
            send.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if( photoPath != "" )
            {
            	// The asset-relative path is appended to a content URI, so the receiving app reads
            	// the photo through a content provider rather than a file path.
            	Uri photoUri = Uri.parse("content://com.mivorio.dev623844.app699891.provider.FileAssetProvider/"+photoPath);
                send.putExtra(Intent.EXTRA_STREAM, photoUri);
                shareIntent = Intent.createChooser(send, getString(R.string.share_using));
            }
   	 	}
        return shareIntent;
	}
	
	private Uri exportPhotoToStorage(int index, boolean forWallpaper) {
		// photo path
		String photoPath = getPhotoPath(index);
		if( photoPath == "" ) return null;
		
		Uri srcUri = Uri.parse(photoPath);
		if( srcUri == null ) return null;
		
		// full export file path
		Uri destUri = null;
		String destPath = null;
		File destFile = null;
		String filename;
		String extension;
		
		// target file name
		String src = srcUri.getLastPathSegment();
		// The extension is taken from the last dot onward, so "beach.jpg" gives ".jpg".
		extension = src.substring(src.lastIndexOf("."));
		filename = src;
		if( forWallpaper )
		{
			// Wallpaper exports always use the base name "wallpaper" with the source extension, so
			// repeated exports become wallpaper.jpg, wallpaper1.jpg and so on.
			filename = "wallpaper";
			if( (src != null) && (!"".equals(src)) )
			{
				extension = src.substring(src.lastIndexOf("."));
			}
			else
			{
				extension = ".jpg";
			}
		}
		else
		{
			if( (src == null) || ("".equals(src)) )
			{
	        	filename = "image";
	        	extension = ".jpg";
			}
		}
    	
    	// Create app specific folder at external storage
		File storagePath;
        // getExternalStoragePublicDirectory exists from API level 8; older devices build the
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= 8)
            storagePath = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_PICTURES), File.separator + "Macaron Wallpaper");
        else
            storagePath = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Macaron Wallpaper");
        if (!storagePath.exists()) 
        {
        	storagePath.mkdirs();
        }
        String filePath = storagePath.getAbsolutePath();
        if( filePath != null )
        {
        	// uniqueFileUrl picks a name that does not clash with an existing file in the folder.
        	destPath = uniqueFileUrl(filePath, filename, extension);
        }
        if(  destPath != null)
        {
        	destUri = Uri.parse(destPath);
        	if( destUri != null )
        	{
        		destFile = new File(destUri.getPath());
        	}
        }
        if( destFile == null ) return destUri;
        
        try {
            Resources resources = getResources();
            AssetFileDescriptor fd = resources.getAssets().openFd(photoPath);
        	copyAssetToFile(fd, destFile);
            Intent intent = 
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                this.sendBroadcast(intent);
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the caller finds no file to set.
            destFile.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
		return destUri;
	}

    private static String uniqueFileUrl(String storagePath, String filename, String extension)
    {
        String url = "file://" + storagePath + File.separator + filename + extension;
        File destFile = new File(storagePath, filename + extension);
        int counter = 1;
        while( destFile.exists() )
        {
        	url = "file://" + storagePath + File.separator + filename + counter + extension;
        	destFile = new File(storagePath, filename + counter + extension);
        	counter++;
        }
        return url;
    }

    /**
     * @param file
     * Copies asset file to given file. file will be overridden
     */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            // Initializes streams
        	input = new BufferedInputStream(afd.createInputStream());
        	output = new BufferedOutputStream(new FileOutputStream(file));
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (IOException ex) {
        	ex.printStackTrace();
            throw ex;
        } finally {
            // Streams are closed in the finally block whether or not the copy succeeded; a close
            // failure is logged and rethrown to the caller.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
	
	@SuppressWarnings("deprecation")
	private void setAsWallpaper(int index) {
		if( !wallpaperEnabled ) return;
        // Only before API level 9, and when WallpaperHelper has no chooser, are the asset bytes
        // written straight to WallpaperManager. wallpaperPending is raised first so the change
        // broadcast produces the success toast, and lowered again on failure.
        if(Build.VERSION.SDK_INT<9 &&
          	!WallpaperHelper.canUseChooser()){
        	// below Android 2.3 - Gingerbread use default way
    		String photoPath = getPhotoPath(index);
    		if( photoPath != "" )
    		{
                try {
                	wallpaperPending = true;
                	InputStream is = this.getResources().getAssets().open(photoPath);
					WallpaperManager.getInstance(this).setStream(is);
					is.close();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
    		}

        }
        else if( wallpaperEnabled )
        {
        	// Since Gingerbread there is an intent for set as
    		String photoPath = getPhotoPath(index);
    		if( photoPath != "" )
    		{
    			// the photo is stored in the assets; copy it to device storage
    			// so the wallpaper chooser can read it
    			Uri photoUri = exportPhotoToStorage(index, true);
    	        File fileRes = new File(photoUri.getPath());
    	        String filePath = fileRes.getAbsolutePath();
    	        ContentResolver cr = getContentResolver();
    	        // Looks up an existing MediaStore row whose data path equals the exported file; a
    	        // hit gives a content URI ending in that row's _id, for example
    	        // .../images/media/42.
    	        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    	                new String[] { MediaStore.Images.Media._ID },
    	                MediaStore.Images.Media.DATA + "=? ",
    	                new String[] { filePath }, null);
    	        if (c != null && c.moveToFirst()) {
    	            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
    	            photoUri = Uri.withAppendedPath(
    	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    	        } else if (fileRes.exists()) {
    	            // MediaStore refuses a _data value on insert (Android 14), so it is handed the
    	            // image itself and keeps a copy of its own.
    	            String inserted = null;
    	            try {
    	                inserted = MediaStore.Images.Media.insertImage(cr, filePath, fileRes.getName(), null);
    	            } catch (FileNotFoundException e) {
    	            }
    	            photoUri = inserted != null ? Uri.parse(inserted) : null;
    	        } else {
    	        	photoUri = null;
    	        }
    	        if (c != null) c.close();
    	        // continuously calling to set as intent 
    	        if( photoUri != null )
    	        {
    	        	// ATTACH_DATA with an image URI opens the system "set as" choices; the read
    	        	// and write grants let the chosen app open the content URI.
    	        	Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
       				intent.setDataAndType(photoUri, "image/*");
       				intent.putExtra("mimeType", "image/*");
       				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
       				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
       				intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
       				// NEW_TASK lets the chooser start as its own task.
       				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
       				
       				try {
       					startActivity(intent);
       				} catch (ActivityNotFoundException e) {
       		            // When no app handles the intent, WallpaperHelper's fallback is shown if
       		            // one exists; otherwise the asset is written to WallpaperManager directly,
       		            // as in the pre-API-9 branch.
       		            if( WallpaperHelper.hasFallback() )
       		            {
       		            	WallpaperHelper.showFallback(this);
       		            } else {
       		            	// no activity handles the intent: set the wallpaper directly
       		            	try {
       		            		if( photoPath != "" )
       		            		{
       		            			try {
       		            				wallpaperPending = true;
       		            				InputStream is = this.getResources().getAssets().open(photoPath);
       		            				WallpaperManager.getInstance(this).setStream(is);
       		            				is.close();
       		            			} catch (IOException ioe) {
       		            				wallpaperPending = false;
       		            				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
       		            			}
       		            		}
       		        		} catch(NullPointerException npe) {
       		        		}
       		            }
       		        } // #ActivityNotFoundException 
    	        } // #photoUri != null
    		} 
        }
	}
	
	/** Gets the full-sized image path */
	private String getPhotoPath(int index)
	{
		// Uses the full-size file array, indexed by the same position as the thumbnail array that
		// PhotoAdapter reads. An empty entry yields "", which callers test before acting.
		String [] imagesFiles = getResources().getStringArray(R.array.Gallery112964_photo_files);		
		String photoPath = "";
		if( imagesFiles[index] != "" )
		{
	        photoPath = "Gallery112964/gallery_699891_623844_112964/" + imagesFiles[index];  
		}
			
        return photoPath;
	}

	/**
	 * Set only on the direct WallpaperManager paths, so the chooser path never triggers the
	 * receiver's toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Broadcast receiver interacted after changing wallpaper ended
	 */
	private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_WALLPAPER_CHANGED can also come from wallpaper changes made outside this
			// screen; the flag limits the toast to changes started here and is cleared after one
			// toast.
			if( wallpaperPending )
			{
		        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
		        wallpaperPending = false;
			}
				
		}
	};

}
