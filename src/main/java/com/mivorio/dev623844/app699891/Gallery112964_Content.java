/*
 * Shows a swipeable gallery of photos bundled as app assets, each with a title and caption, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. A
 * FragmentStatePagerAdapter builds one viewer fragment per entry of the photo-file string array
 * and keeps weak references to the fragments it instantiates, so a caption toggle can reach pages
 * that are already built. The captionsVisible flag is shared state: it is kept across recreation
 * in the saved-instance bundle and reapplied on every scroll and page selection. Setting a
 * wallpaper first passes a storage-permission check, then copies the asset into the public
 * Pictures folder, finds or inserts its MediaStore row and offers an "attach data" chooser, with a
 * direct WallpaperManager call as the last resort. A broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, shows a success toast after a direct set.
 */
package com.mivorio.dev623844.app699891;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery112964_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key under which captionsVisible is saved in onSaveInstanceState and read back in
     * onCreate and onRestoreInstanceState.
     */
    private static final String BUNDLE_CAPTIONS_STATE = "CaptionState";
    int themeId = -1;
    /**
     * Static, so one instance serves every instance of this activity; isAdEnabled asks it whether
     * ads are shown, passing "none".
     */
    private static final MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();


    /**
     * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
     */
    private boolean useIntentPosition = true;
    /**
     * Read once per instance; when false the wallpaper menu item is removed, the context item is
     * not added and applyWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Used by the rationale dialog's request; checkStoragePermission sets it to 2, the only code
     * onRequestPermissionsResult handles itself.
     */
    private int permissionRequestCode;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream and cleared on failure or by the
     * receiver, so the success toast only follows a set this activity started.
     */
    private boolean wallpaperPending = false;


    /**
     * Visibility handed to each new viewer fragment and toggled from the options menu; onCreate
     * overwrites this initial value from saved state or captionsEnabled.
     */
    private boolean captionsVisible = captionsEnabled;
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * Created in onCreate before the adapter exists, because getItem passes it to every fragment
     * it builds.
     */
    private ImageLoader imageLoader = null;
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupActivity();

        // After recreation the saved flag wins, defaulting to true if the key is absent; a fresh
        // start uses captionsEnabled.
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean(BUNDLE_CAPTIONS_STATE, true);
        }
        else
        {
            captionsVisible = captionsEnabled;
        }

        imageLoader = ImageLoader.create(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; Android throws IllegalArgumentException
        // when unregistering a receiver that was never registered.
        this.registerReceiver(wallpaperReceiver, intentFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // 16 dp gap between pages, converted to pixels for this screen, e.g. 32 px at a density of
        // 2.0.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        // The activity listens itself, so each scroll or selection reapplies captionsVisible to
        // the pages involved.
        pager.setOnPageChangeListener(this);

        if (useIntentPosition)
        {
            Bundle bundle = getIntent().getExtras();
            // -1 means "no position given"; with no extras or no key the pager stays on page 0.
            int position = -1;

            if (bundle != null)
            {
                position = bundle.getInt("index_position",-1);
            }

            if (position != -1)
            {
                // false jumps straight to the page without a scroll animation.
                pager.setCurrentItem(position, false);
            }
        }
        // Fills the content ad container; refreshAds repeats the same call.
        AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return true;
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }


    /**
     * Supplies one PhotoViewerFragment per photo. Because the state adapter can destroy and
     * rebuild off-screen fragments, fragmentRefs records the instance currently in use at each
     * position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position and weak so it does not keep fragments alive. Entries are cleared
         * rather than removed, so get() on a stored reference can return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i)
        {
            Resources resources = getResources();
            if (resources != null)
            {
                // Three parallel arrays read by the same index; titles and captions must be at
                // least as long as the file array, e.g. 10 files with 9 captions makes page 9
                // throw.
                String[] urls = resources.getStringArray(R.array.Gallery112964_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery112964_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery112964_photo_captions);

                if (urls != null && titles != null && captions != null)
                {
                    // Same folder prefix as buildPhotoPath, giving an asset-relative path.
                    String url = "Gallery112964/gallery_699891_623844_112964/" + urls[i];
                    return PhotoViewerFragment.newInstance(url, titles[i], captions[i], captionsVisible, imageLoader);
                }
            }
            return null;
        }

        @Override
        public final int getCount()
        {
            // Page count comes from the file array alone; titles and captions do not change it.
            return getResources().getStringArray(R.array.Gallery112964_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The library returns the fragment already attached at this position if there is one,
            // which lets applyFragmentState reach live pages through this call.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                PhotoViewerFragment viewerFragment = (PhotoViewerFragment)fragment;
                // Any earlier reference for this position is cleared before it is replaced,
                // leaving one current reference per position.
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null)
                {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
            }

            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            // After the library removes the fragment, its reference is cleared but the key stays
            // in the map.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null)
            {
                fragmentRef.clear();
            }
        }
    }

    @Override
    protected final void setContentLayout()
    {
        // This layout must contain R.id.pager and R.id.contentAdLayout, which onCreate and
        // refreshAds look up.
        setContentView(R.layout.photo_main);
    }
    @Override
    protected final boolean isAdEnabled()
    {
        return adSettings.isEnabled(this, "none");
    }
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery112964_activity_title);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Same key and default as onCreate, so the value read here matches the one read there.
            captionsVisible = savedInstanceState.getBoolean(BUNDLE_CAPTIONS_STATE, true);

        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected final int getThemeResId()
    {
        // Each unpinned detail theme is swapped for its pinned counterpart; any other theme is
        // returned unchanged.
        int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
        {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();
        AdHelper.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            // Read back by onCreate or onRestoreInstanceState when the activity is recreated.
            outState.putBoolean(BUNDLE_CAPTIONS_STATE, captionsVisible);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        // The full menu is inflated and then pruned, so items for disabled features disappear.
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            // With captions off, the captions item is removed.
            if (!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            // Share is added in code rather than inflated, pinned to the action bar with its icon;
            // onOptionsItemSelected matches its R.id.share.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Context items are told apart by group id, since every one uses item id 0: group 1 is
        // wallpaper, group 3 is share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            // Group id 3 is the share entry. onContextItemSelected shares through
            // getShareIntent, which builds the share chooser.
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The page shown now decides which photo the chosen action acts on.
        int currentIndex = pager.getCurrentItem();
        if (currentIndex != -1)
        {
            switch (item.getGroupId())
            {
                case 3:
                    if (shareEnabled)
                    {
                        final Intent intent = getShareIntent(currentIndex);
                        // getShareIntent returns null when the photo path is empty, so nothing is
                        // started in that case.
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    return true;

                case 2:
                {
                    // Group 2 is consumed without action; this activity adds no item with that
                    // group.
                    return true;
                }

                case 1:
                    if (wallpaperEnabled)
                    {
                        // Goes through the permission check, which calls applyWallpaper once
                        // writing to storage is allowed.
                        checkStoragePermission();
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.unregisterReceiver(wallpaperReceiver);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        final int itemId = item.getItemId();
        switch (itemId)
        {
            case R.id.captions:
                // Flipping the shared flag and animating only the page on screen; other pages
                // switch without animation below.
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();
                applyFragmentState(currentIndex, captionsVisible, true);

                // Pages still alive get the new state; positions with no reference or a cleared
                // one are skipped, and pages built later get captionsVisible from getItem.
                for (int i=0; i<adapter.getCount(); ++i)
                {
                    PhotoViewerFragment fragment = null;
                    WeakReference<Fragment> fragRef = adapter.fragmentRefs.get(i);
                    if (fragRef != null)
                    {
                        fragment = (PhotoViewerFragment) fragRef.get();
                    }

                    if (i != currentIndex && fragment != null)
                    {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;
            // Same permission-then-wallpaper path as the context menu item.
            case R.id.set_as_wallpaper:
                checkStoragePermission();
                return true;

            case R.id.share:
                // Shares the photo on the page shown now.
                final Intent shareIntent = getShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }
    @Override
    public final void onPageScrolled(int i, float f, int offsetPixels)
    {
        // During a drag pages i and i+1 are both visible, so both get the current state; i+1 past
        // the last page is dropped by the range check.
        applyFragmentState(i, captionsVisible, false);
        applyFragmentState(i+1, captionsVisible, false);
    }
    @Override
    public final void onPageSelected(int i)
    {
        pager.pendingSelection = null;
        // Reapplies the state once a page settles, without animation.
        applyFragmentState(i, captionsVisible, false);
    }
    private void applyFragmentState(int index, boolean onOff, boolean animate)
    {
        // Indices such as -1 or getCount() are ignored. instantiateItem returns the fragment
        // already at that index or builds one, so the call can add a page.
        if (index >= 0 && index < adapter.getCount())
        {
            Object object = adapter.instantiateItem(pager, index);
            if (object != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)object;
                fragment.setCaptionsVisible(onOff, animate);
            }
        }
    }
    private void checkStoragePermission()
    {
        // The rationale dialog's request uses this field; the direct request below passes the same
        // value 2.
        permissionRequestCode = 2;
        // If already granted, the wallpaper is applied at once; otherwise a request follows,
        // preceded by an explanatory dialog when Android recommends a rationale.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                final String permissionRequest = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i)
                    {
                        // Only OK sends the request; Cancel just closes the dialog and no
                        // wallpaper is set.
                        switch (i)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery112964_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final AlertDialog dialog = builder.setMessage(permissionRequest).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create();
                dialog.show();
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
        else
        {
            applyWallpaper(pager.getCurrentItem());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 2:
            {
                // An interrupted request gives an empty array; only a grant of the single
                // requested permission goes on, using the page shown when the answer arrives.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(pager.getCurrentItem());
                }

                break;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Copies the asset's bytes into the file in 8 KB chunks until read returns -1. Streams are
     * closed in finally, and an IOException from copying or closing is printed and rethrown to the
     * caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] bytes = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while((read = in.read(bytes)) != -1)
            {
                // Only the bytes actually read are written, e.g. a 20000-byte asset goes out as
                // 8192, 8192 and 3616.
                out.write(bytes, 0, read);
            }
        }
        catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if(in != null)
                    in.close();
                if(out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    @SuppressWarnings("ConstantConditions")
    private void applyWallpaper(int index)
    {
        if (!wallpaperEnabled) return;
        // Newer devices use the "set as" chooser; older ones set the wallpaper directly
        if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.canUseChooser())
        {
            if (wallpaperEnabled)
            {
                // buildPhotoPath gives "" for an index outside the photo array, and nothing is
                // done in that case.
                final String photoPath = buildPhotoPath(index);
                if (photoPath != "")
                {
                    // Copies the asset to a uniquely named wallpaper file in Pictures; the file
                    // path from this URI is what the MediaStore query below matches.
                    Uri exportUri = exportPhotoToStorage(index, true);
                    final File saveFile = new File(exportUri.getPath());
                    String filePath = saveFile.getAbsolutePath();

                    Uri wallpaperUri = null;
                    // Looks for an existing MediaStore row whose DATA column equals the exported
                    // file path.
                    final Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);

                    if (cursor != null && cursor.moveToFirst())
                    {
                        final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }
                    else if (saveFile.exists())
                    {
                        // MediaStore refuses a _data value on insert (Android 14), so it is
                        // handed the image itself and keeps a copy of its own.
                        String inserted = null;
                        try
                        {
                            // insertImage returns the new row's URI as a string, or null when it
                            // fails; a missing file is swallowed and also leaves null.
                            inserted = MediaStore.Images.Media.insertImage(getContentResolver(), filePath, saveFile.getName(), null);
                        }
                        catch (FileNotFoundException e)
                        {
                        }
                        wallpaperUri = inserted != null ? Uri.parse(inserted) : null;
                    }
                    // Closed once on both branches, after the URI has been taken from it.
                    if (cursor != null) cursor.close();

                    // With no URI, no chooser is shown and nothing happens for the user.
                    if (wallpaperUri != null)
                    {
                        // ACTION_ATTACH_DATA with an image type reaches apps that offer "set as";
                        // the grant flags let the chosen app open the content URI.
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(wallpaperUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        final Intent chooserIntent = Intent.createChooser(intent,
                                getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try
                        {
                            this.startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // When no app can take the chooser, a helper fallback is shown if
                            // available; otherwise the original asset is streamed straight to
                            // WallpaperManager.
                            if (WallpaperHelper.hasFallback())
                            {
                                WallpaperHelper.showFallback(this);
                            }
                            else
                            {
                                try
                                {
                                    if (photoPath != "")
                                    {
                                        try
                                        {
                                            // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                            // broadcast that follows a successful set produces the
                                            // success toast.
                                            wallpaperPending = true;

                                            InputStream inputStream = getResources().getAssets().open(photoPath);
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                            inputStream.close();
                                        }
                                        catch (IOException ioe)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe)
                                {
                                    // wallpaper could not be applied; ignored
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Without the chooser the asset is streamed straight to WallpaperManager, with the
            // same pending flag and failure toast as the fallback above.
            final String photoPath = buildPhotoPath(index);
            if (photoPath != "")
            {
                try
                {
                    wallpaperPending = true;

                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    inputStream.close();
                }
                catch (IOException ioe)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Builds a JPEG ACTION_SEND whose stream is a content URI for the asset, wrapped in a chooser
     * titled share_using. Returns null when sharing is off or buildPhotoPath gives "", which the
     * context menu checks for.
     */
    private Intent getShareIntent(int index)
    {
        Intent shareIntent = null;

        if (shareEnabled)
        {
            final String photoPath = buildPhotoPath(index);
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            if (photoPath != "")
            {
                // The URI is the app's provider authority followed by the asset-relative path, so
                // that provider resolves it against the assets folder.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app699891.provider.FileAssetProvider/" + photoPath));
            }
            else
            {
                shareIntent = null;
            }
        }

        if (shareIntent != null)
        {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return shareIntent;
    }
    private String buildPhotoPath(int index)
    {
        // Returns the asset-relative path for the index, or the literal "" when the index is
        // outside the array, e.g. index 3 of a 3-entry array.
        final String[] urls = getResources().getStringArray(R.array.Gallery112964_photo_files);
        if (index >= 0 && index < urls.length && urls[index] != "")
        {
            return "Gallery112964/gallery_699891_623844_112964/" + urls[index];
        }

        return "";
    }
    /**
     * Copies the photo asset into a Pictures subfolder under a name that does not clash, asks the
     * media scanner to index it and returns its file: URI. Returns null when buildPhotoPath gives
     * ""; after a failed copy the URI is still returned but the file is deleted.
     */
    private Uri exportPhotoToStorage(int index, boolean wallpaper)
    {
        Uri returnUri = null;

        final String photoUrl = buildPhotoPath(index);
        if (photoUrl != "")
        {
            final Uri photoUri = Uri.parse(photoUrl);
            if (photoUri != null)
            {
                String lastPath = photoUri.getLastPathSegment();
                // Extension is everything from the last dot, e.g. "sunset.png" gives ".png".
                String extension = lastPath.substring(lastPath.lastIndexOf("."));

                // For wallpapers the base name becomes "wallpaper" and the extension is kept, e.g.
                // "sunset.png" is saved as wallpaper.png, or wallpaper1.png if that exists.
                if (wallpaper)
                {
                    if (lastPath != null && !"".equals(lastPath))
                    {
                        extension = lastPath.substring(lastPath.lastIndexOf("."));
                        lastPath = "wallpaper";
                    }
                    else
                    {
                        lastPath = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (lastPath == null || "".equals(lastPath))
                {
                    lastPath = "image";
                    extension = ".jpg";
                }
                File picturesDirectory;

                // API 8 and newer ask for the public Pictures directory; older versions build a
                // Pictures path under the storage root by hand.
                if (Build.VERSION.SDK_INT >= 8)
                {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Macaron Wallpaper");
                }
                else
                {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Macaron Wallpaper");
                }

                if (!picturesDirectory.exists())
                {
                    // The mkdirs result is not checked. A failed create shows up later as an
                    // IOException during the copy, which shows the failure toast.
                    picturesDirectory.mkdirs();
                }

                String filePath = picturesDirectory.getAbsolutePath();
                if (filePath != null)
                {
                    filePath = uniqueFileUrl(filePath, lastPath, extension);
                }

                File file = null;
                if (filePath != null)
                {
                    returnUri = Uri.parse(filePath);
                    if (returnUri != null)
                    {
                        file = new File(returnUri.getPath());
                    }
                }
                if (file != null)
                {
                    try
                    {
                        // openFd only works for assets stored uncompressed in the APK; for a
                        // compressed one it throws, which lands in the catch below.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoUrl);
                        copyAssetToFile(assetDescriptor, file);
                        // Asks the media scanner to index the new file so it can appear in
                        // MediaStore.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A partial copy is removed, so the caller finds no file to set.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return returnUri;
    }
    // Appends a counter to the name until no file with that name exists
    private static String uniqueFileUrl(final String path, final String name, final String extension)
    {
        // The counter starts at 1 and only grows while names are taken, e.g. with wallpaper.jpg
        // and wallpaper1.jpg present the result ends in wallpaper2.jpg.
        String fileName = name + extension;
        File file = new File(path, fileName);
        int suffix = 0;
        while (file.exists())
        {
            ++suffix;
            fileName = name + suffix + extension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Reads and clears the activity's wallpaperPending, so only a change this activity started
     * shows the toast; changes made while the flag is false are ignored.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
