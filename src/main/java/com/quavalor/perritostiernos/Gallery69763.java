package com.quavalor.perritostiernos;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the bundled photos as a square grid. A tap opens the content activity at that position,
 * and a long press offers wallpaper and share actions.
 */
public class Gallery69763 extends AndromoActivity {

    // Data display mode identifiers
    private static final int DATA_DISPLAY_MODE_MATERIAL = 0;
    private static final int DATA_DISPLAY_MODE_FLAT = 1;

    // Photo asset base path
    static final String PHOTO_ASSET_BASE_PATH = "Gallery69763/gallery_514730_533898_69763/";

    // Request code identifiers
    private static final int REQUEST_CODE_PHOTO_SAVE_WALLPAPER = 2;

    // Screen density, loaded once in onCreate
    int screenDensity = -1;
    private int lastIndex = -1;
    // True if the device running this app supports wallpapers, false otherwise
    private boolean wallpaperSupported = !DeviceUtils.isWallpaperUnsupported();
    // True if image sharing is enabled, false otherwise
    private boolean shareEnabled = true;
    // Adapter of the photo grid
    PhotoAdapter adapter;

    // RecyclerView instance
    protected RecyclerView recyclerView;
    // RecyclerView layout manager
    protected RecyclerView.LayoutManager layoutManager;
    // Permission request code used to identify the wallpaper permission request when the user approves or declines it
    int permissionRequestCode;
    // Position of the photo the user has selected for a permission-needing operation
    private int pendingPosition;
    // Indicates whether a wallpaper operation (using the stream method) is pending
    private boolean wallpaperPending = false;
    // Wallpaper change broadcast receiver
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    // The global photo thumbnail size in pixels
    private int thumbnailSize = 0;
    // The global number of photo columns in the grid
    private int columnCount = 0;
    // Current data display mode
    private int layoutStyle = DATA_DISPLAY_MODE_FLAT;
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AndromoActivity.ParentNavigationHelper sharedHelper = new AndromoActivity.ParentNavigationHelper();

    /**
     * A RecyclerView adapter that creates a grid of images.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
        // The inflater used to inflate views
        private final LayoutInflater inflater;
        // The list of photo names
        String[] photoNames;
        // Resources instance that lets us get string resources from the array
        Resources resources;
        // The app context
        private Context context;
        // The image loader
        private ThumbnailLoader imageLoader = null;
        int photoArrayId;

        /**
         * Creates the adapter and loads the photo names.
         *
         * @param ctx the app context
         */
        public PhotoAdapter(Context ctx) {
            photoArrayId = R.array.Gallery69763_photo_index_files;
            resources = Gallery69763.this.getResources();
            photoNames = resources.getStringArray(photoArrayId);
            context = ctx;
            inflater = LayoutInflater.from(ctx);
            imageLoader = ThumbnailLoader.getInstance(ctx);
        }

        /**
         * Returns the number of photos in the list.
         *
         * @return the number of photos
         */
        @Override
        public int getItemCount() {
            return photoNames.length;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder photoViewHolder, int position) {
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // The grid takes names from the index-files array, but getAssetPath reads the
                // photo-files array at the same position. Both arrays must keep the same order,
                // and the photo-files array must be at least as long.
                String photoAssetPath = PHOTO_ASSET_BASE_PATH + photoNames[position];
                ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, photoAssetPath);
                // The tag is set before the load call and cleared only when a drawable comes back
                // at once. A non-null tag therefore marks a view whose image for that path is
                // still pending.
                photoViewHolder.thumbnail.setTag(photoAssetPath);
                BitmapDrawable drawable = imageLoader.loadDrawable(photoAssetPath, task);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public PhotoAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            // The holder is an inner instance. It reads thumbnailSize, wallpaperSupported and
            // shareEnabled from the enclosing activity.
            return new PhotoViewHolder(view);
        }

        /**
         * A PhotoViewHolder describes an item view and metadata about its place
         * within the RecyclerView.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            // The photo thumbnail ImageView in this entry
            ImageView thumbnail = null;

            /**
             * Initializes all the UI elements.
             *
             * @param itemView the view this holder is attached to
             */
            public PhotoViewHolder(View itemView) {
                super(itemView);

                // Assign our click listener to all views in our entry
                itemView.setOnClickListener(this);

                // If wallpapers or image sharing is enabled, then assign our creation listener to all views in our entry
                if (wallpaperSupported|| shareEnabled) {
                    // The context menu is attached only when at least one of its actions can
                    // appear.
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // thumbnailSize is computed in onCreate before the adapter is attached, and
                    // holders are only created after setAdapter. Every cell is therefore a square
                    // of the final size.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // Send the click event to the "launcher", along with other required info
                Intent intent = null;

                //Get class, and set class name intent extra
                try {
                    String className = "com.quavalor.perritostiernos.Gallery69763_Content";
                    // The content activity is looked up by name. If it is absent, the click is
                    // silently ignored.
                    Class contentClass = Class.forName(className);

                    intent = new Intent(Gallery69763.this, contentClass);
                    // CLEAR_TOP removes activities above an existing instance of the content
                    // activity instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Set the position extra
                    intent.putExtra("index_position", position);

                    ActivityLauncher.launch(Gallery69763.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int currentPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Device must support wallpapers
                if (wallpaperSupported) {
                    // The group id selects the action (1 = wallpaper, 3 = share) and the item id
                    // carries the adapter position. onContextItemSelected decodes both, so these
                    // numbers must match its switch cases.
                    menu.add(1, currentPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, currentPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Exports a photo from res/asset/ to external storage.
     *
     * @param resourcePosition the photo index
     * @param notifyMediaScanner true if the photo is exported under the wallpaper file name
     * @return the Uri of the exported file, or null if it failed to create
     */
    private Uri exportPhoto(final int resourcePosition, boolean notifyMediaScanner) {
        // Photo asset path
        String resourcePath = getAssetPath(resourcePosition);

        if (resourcePath != "") {
            // The Uri of the original photo
            final Uri sourceResourceUri = Uri.parse(resourcePath);

            if (sourceResourceUri != null) {
                // File name of the original photo
                final String sourceFileName = sourceResourceUri.getLastPathSegment();
                // Photo file extension
                String sourceFileNameExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));

                // Filename for the photo on the user's external storage
                String destFileName = null;

                // Despite its name, this flag only chooses the file name. The scanner broadcast is
                // sent after every successful copy either way. With the flag set, repeated exports
                // give "wallpaper.jpg", then "wallpaper1.jpg", and so on.
                if (notifyMediaScanner) {
                    // Photo will be exported to a wallpaper-specific file name
                    if(sourceFileName == null || "".equals(sourceFileName)) {
                        // No filename defaults to some default wallpaper name
                        destFileName = "wallpaper";
                        sourceFileNameExtension = ".jpg";
                    } else {
                        sourceFileNameExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                        destFileName = "wallpaper";
                    }
                } else {
                    // Photo will be exported to the original file name, or if it's null/empty a default name
                    if(sourceFileName == null || "".equals(sourceFileName)) {
                        destFileName = "image";
                        sourceFileNameExtension = ".jpg";
                    } else {
                        destFileName = sourceFileName;
                    }
                }

                // Directory that files will be exported to
                File destFileDir = null;
                // getExternalStoragePublicDirectory exists from API 8. Older devices build the
                // same Pictures/Perritos Tiernos Fondos path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Perritos Tiernos Fondos");
                }
                else
                {
                    destFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Perritos Tiernos Fondos");
                }

                // Create folder if it doesn't already exist
                if (!destFileDir.exists()) {
                    // The mkdirs result is not checked. If the folder cannot be made, the copy
                    // below throws IOException.
                    destFileDir.mkdirs();
                }

                // Destination directory for exported files
                final String destDir = destFileDir.getAbsolutePath();

                // Uri of destination file returned by buildUniqueFileUri function; will be null if no absolute path is available
                Uri exportedFileUri = null;
                if (destDir != null) {
                    // Generate a unique destination file URI
                    String uniqueFileUri = buildUniqueFileUri(destDir, destFileName, sourceFileNameExtension);
                    // This uri contains an absolute file path on external storage, with collision-avoidant filename numbering if needed
                    exportedFileUri = Uri.parse(uniqueFileUri);
                }

                // Destination file that we'll write our data to (will be null if the export file Uri was null)
                File destFile = null;
                if (null != exportedFileUri) {
                    destFile = new File(exportedFileUri.getPath());
                }

                if (null != destFile) {
                    // Attempt to export the file, and if successful then send a media scanner scan request
                    try {
                        // Actual copying operation
                        copyAssetToFile(getResources().getAssets().openFd(resourcePath), destFile);

                        // Send a media scanner scan request, and return the Uri
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedFileUri));
                        return exportedFileUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no file behind, so the caller offers no chooser,
                        // and the user is told of the failure here.
                        destFile.delete();
                        Toast.makeText(Gallery69763.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return exportedFileUri;
                    }
                }
                else {
                    return exportedFileUri;
                }
            }
        }

        // Default to returning a null uri
        return null;
    }

    /**
     * Builds a unique file Uri using the given file name and extension.
     *
     * @param directory the destination directory to build the path in
     * @param fileName the file name
     * @param fileExtension the file extension
     * @return a unique file Uri using the given file name and extension
     */
    private static String buildUniqueFileUri(String directory, String fileName, String fileExtension) {
        // First, build the file name, generating a unique number if it already exists
        String uniqueFileName = fileName + fileExtension;

        // Create a file, and if it already exists then create a new, unique filename
        File potentialUniqueFile = new File(directory, uniqueFileName);

        // Number used in the suffix of a file that already exists
        int fileNumber = 0;
        // The number is appended straight after the base name with no separator. If
        // "wallpaper.jpg" and "wallpaper1.jpg" both exist, the result is "wallpaper2.jpg".
        while (potentialUniqueFile.exists()) {
            // Create a unique filename
            fileNumber++;
            uniqueFileName = fileName + fileNumber + fileExtension;

            // Cycle again, seeing if this file name also exists
            potentialUniqueFile = new File(directory, uniqueFileName);
        }

        // Append the base directory and the unique filename to create a unique Uri
        return "file://" + directory + File.separator + uniqueFileName;
    }

    /**
     * Copies the given AssetFileDescriptor to the destination file.
     *
     * @param source the source AssetFileDescriptor
     * @param destination the destination file
     * @throws IOException if any IO exception occurs
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // The copy is done in 8 KB chunks.
            byte[] buffer = new byte[8192];
            int read;

            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));

            // read returns -1 at end of stream. Only the bytes read are written because the last
            // chunk is usually shorter than the buffer.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown so exportPhoto's catch sees the failure.
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Broadcast receiver that informs the user when the wallpaper has been successfully set (stream wallpaper logic).
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the stream route raises wallpaperPending. Wallpaper changes made through the
            // chooser, or by other apps, show no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // The flag is cleared so one stream set produces one toast.
                wallpaperPending = false;
            }
        }
    }

    /**
     * Sets the selected photo as the device wallpaper.
     *
     * @param position the photo index
     */
    private void setAsWallpaper(int position) {
        if(wallpaperSupported) {
            // If we're on Android 2.2 or below, use the old non-Intent route
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.forceIntentRoute()) {
                String resourcePath = getAssetPath(position);

                if (resourcePath != "") {
                    // The flag is raised before setStream so the receiver recognises this change.
                    // The catch below clears it so a later unrelated change shows no toast.
                    try {
                        // Prepare to receive wallpaper broadcast event
                        wallpaperPending = true;

                        InputStream stream = getResources().getAssets().open(resourcePath);
                        WallpaperManager.getInstance(Gallery69763.this).setStream(stream);
                        stream.close();

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        // On-fail alert
                        wallpaperPending = false;
                        Toast.makeText(Gallery69763.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Usual case: export the photo and offer it through the "Set as" chooser
            else if (wallpaperSupported) {
                String resourcePath = getAssetPath(position);

                if (resourcePath != "") {
                    // Export original photo to a file on primary external storage
                    Uri exportedPhotoUri = exportPhoto(position, wallpaperSupported);

                    // Uri used to set wallpaper through attach event
                    Uri dataUri = null;

                    // File object to check for its existence
                    File photoFile = new File(exportedPhotoUri.getPath());

                    // Path to our image's file on SD card
                    String path = photoFile.getAbsolutePath();

                    // Look for the given item in the media provider
                    String[] projection = {MediaStore.Images.Media._ID};
                    // The query matches the DATA column against the exported absolute path, so a
                    // file the media provider has already indexed is reused by its id.
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = new String[]{path};
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                    // Cursor is valid
                    if (cursor != null && cursor.moveToFirst()) {
                        // Create a media Uri using the ID of an existing instance of the wallpaper image
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // For example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42".
                        dataUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    // On-fail; add the image to the media store
                    else {
                        // A row is inserted only when the file exists. Otherwise dataUri stays
                        // null and no chooser is shown.
                        if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);

                            dataUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (null != dataUri) {
                        // ACTION_ATTACH_DATA opens the system "Set as" targets for the image. The
                        // chooser needs NEW_TASK because it is started with a flag set from this
                        // activity.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(dataUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent wallpaperChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(wallpaperChooser);
                        } catch (ActivityNotFoundException e) {
                            // Fallback logic for when the native "Set As..." dialog fails to launch
                            if(WallpaperFallback.isFallbackDialogAvailable()) {
                                WallpaperFallback.showFallbackDialog(Gallery69763.this);
                            }
                            else {
                                try {
                                    if (resourcePath != "") {
                                        try {
                                            // Prepare to receive wallpaper broadcast event
                                            wallpaperPending = true;

                                            InputStream stream = getResources().getAssets().open(resourcePath);
                                            WallpaperManager.getInstance(Gallery69763.this).setStream(stream);
                                            stream.close();

                                            getActivityTitleForAnalytics();

                                        } catch (IOException ex) {
                                            // On-fail alert
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery69763.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullPointerException) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the asset path of the photo at the given position.
     *
     * @param position the photo index
     * @return the photo's asset path, or an empty string if there is none
     */
    private String getAssetPath(int position) {
        String photo = "";
        String resourcePath = "";

        // position must be a valid index into this array, otherwise ArrayIndexOutOfBoundsException
        // is thrown. An entry "a.jpg" gives PHOTO_ASSET_BASE_PATH + "a.jpg".
        String[] photos = getResources().getStringArray(R.array.Gallery69763_photo_files);
        photo = photos[position];
        if (photo != "")
        {
            resourcePath = PHOTO_ASSET_BASE_PATH + photo;
        }

        return resourcePath;
    }

    /**
     * Returns the title of this activity, used for analytics.
     *
     * @return the title of this activity
     */
    @Override
    protected String getActivityTitleForAnalytics(){
        return getString(R.string.Gallery69763_activity_title);
    }

    /**
     * Returns the type of this activity, used for analytics.
     *
     * @return the type of this activity
     */
    @Override
    protected String getActivityTypeForAnalytics(){
        return "Photo Index";
    }

    /**
     * Returns whether this activity handles the custom window color.
     *
     * @return false, as this activity does not handle the custom window color
     */
    @Override
    protected boolean getHandleCustomWindowColor(){
        return false;
    }

    /**
     * Returns a String array representing the class names of the parent tree.
     *
     * @return a String array representing the class names of the parent tree
     */
    @Override
    public String[] getParentClassNamesArray(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Returns whether this activity is the detail activity of its parent.
     *
     * @return true if this activity is the detail activity of its parent, false otherwise
     */
    @Override
    protected boolean isDetailActivity(){
        return false;
    }

    /**
     * Returns true if this activity has a reachable parent activity.
     *
     * @return true if this activity has a reachable parent activity, false otherwise
     */
    @Override
    protected boolean isParentReachable() {
        return sharedHelper.isParentReachable(this, "material");
    }

    /**
     * Returns true if this activity has a toolbar.
     *
     * @return true if this activity has a toolbar, false otherwise
     */
    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }

    /**
     * Called when the back button is pressed.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Called when a context menu item is selected.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item){
        // The id of the photo the user selected
        int photoId = item.getItemId();

        // Whether or not an item in the context menu has been selected and handled
        boolean selectionHandled = true;

        // The item id is the adapter position. RecyclerView's NO_POSITION is not treated as a
        // photo and goes to the superclass.
        if (photoId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:

                    // Set as wallpaper
                    if (wallpaperSupported) {
                        // Request file save (for wallpaper) permission if necessary
                        permissionRequestCode = REQUEST_CODE_PHOTO_SAVE_WALLPAPER;
                        // The position is stored before any permission request because the grant
                        // arrives later in onRequestPermissionsResult, which reads
                        // pendingPosition.
                        pendingPosition = photoId;
                        // Request permission if we currently have none
                        if (ContextCompat.checkSelfPermission(Gallery69763.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Show rationale if necessary
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery69763.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                // The rationale appears when the system reports that the user
                                // should see it, typically after an earlier denial.
                                String rationaleText = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        public final void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // permissionRequestCode was set just above to
                                                    // REQUEST_CODE_PHOTO_SAVE_WALLPAPER. Both request
                                                    // paths therefore use code 2, which is the case
                                                    // handled in onRequestPermissionsResult.
                                                    ActivityCompat.requestPermissions(Gallery69763.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            permissionRequestCode);
                                                    break;

                                                // Dismissing the rationale sends no request, so no
                                                // wallpaper is set and pendingPosition stays as it
                                                // was.
                                                default:
                                                    break;
                                            }
                                        }
                                    };

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Gallery69763.this);
                                dialogBuilder.setMessage(rationaleText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                                dialogBuilder.create().show();
                            }
                            // Request permission immediately, no rationale needed
                            else {
                                ActivityCompat.requestPermissions(Gallery69763.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_PHOTO_SAVE_WALLPAPER);
                            }
                        }
                        // We have permission
                        else {
                            // With permission already granted, the wallpaper is set at once.
                            setAsWallpaper(pendingPosition);
                        }
                    }

                    break;

                // This class never adds group 2, so this case consumes the selection and does
                // nothing.
                case 2:
                    break;

                case 3:
                    Intent shareIntent = null;

                    // If sharing is enabled, then begin constructing the sharing intent
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is always image/jpeg, whatever the asset's extension.
                        shareIntent.setType("image/jpeg");

                        // The asset path of the photo to share
                        String photoPath = getAssetPath(photoId);
                        if (photoPath != "") {
                            // The stream Uri is the provider authority followed by the asset path.
                            // Nothing is exported to storage for sharing.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quavalor.perritostiernos.provider.FileAssetProvider/" + photoPath));
                            // Put up the chooser
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }

                    // If we have a share Intent, then we can launch the share event
                    if (null != shareIntent) {
                        startActivity(shareIntent);
                    }

                    break;

                default:
                    selectionHandled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            selectionHandled = super.onContextItemSelected(item);
        }

        return selectionHandled;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        // Super call
        super.onCreate(savedInstanceState);

        // Register our broadcast receiver (used to confirm wallpapers set through the stream method)
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Initialize the density if it's not already been set
        if(screenDensity == -1){
            // -1 marks "not loaded", so the density is read only once.
            screenDensity = DisplayHelper.getDensity(this);
        }

        // Set our title
        setToolbarTitle(R.string.Gallery69763_activity_title);

        // recyclerView
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Worked example for a 1000 x 1800 display: the first size is min(333, 600) = 333, and
            // 1000 / 333 = 3 columns. Since 3 < 3.003 the count rounds up to 4, and the final size
            // is 1000 / 4 = 250. On a 1080 x 1920 display the division is exact, giving 3 columns
            // of 360.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Measure the thumbnail size as a third of the smaller display dimension
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Determine the number of columns we can fit on the screen using our thumbnail size
            columnCount = display.getWidth() / thumbnailSize;

            // Correct our column count to avoid a huge row of whitespace on the right end of the grid (used for best fit)
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                // Rounding the column count up makes each thumbnail narrower than the first
                // estimate rather than wider, so the columns fill the whole width with no leftover
                // strip.
                columnCount = columnCount + 1;
            }
            // Ensure that we resize our columns so that they fit the screen perfectly
            thumbnailSize = display.getWidth() / columnCount;

            // Improves performance
            recyclerView.setHasFixedSize(true);

            // Use a layout manager based off of our selected display mode
            switch (layoutStyle) {
                // layoutStyle is always FLAT here, so the grid manager is the one used.
                case DATA_DISPLAY_MODE_MATERIAL:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case DATA_DISPLAY_MODE_FLAT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            // Set the layout manager on the RecyclerView
            recyclerView.setLayoutManager(layoutManager);

            // Initialize our adapter
            adapter = new PhotoAdapter(this);

            // The spacing decoration is added only in grid mode.
            if (layoutStyle == DATA_DISPLAY_MODE_FLAT) {
                // Apply the custom grid decoration to space out the items in the RecyclerView
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            // Set the adapter on the RecyclerView
            recyclerView.setAdapter(adapter);
        }

        // Load the banner ad into the content ad layout
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.load(this, layout);
    }

    /**
     * This method is called when the creation of the options menu was requested.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the activity is destroyed.
     */
    @Override
    public void onDestroy(){
        // Super call
        super.onDestroy();

        // Unregister our wallpaper broadcast receiver
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * This method is called when a menu item is selected in the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Callback invoked when the user approves or denies a permissions request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResult){
        boolean permitted = false;
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResult.length > 0) {
            permitted = (grantResult[0] == PackageManager.PERMISSION_GRANTED);
        }

        switch (requestCode) {
            // File save permission (used for wallpapers)
            case REQUEST_CODE_PHOTO_SAVE_WALLPAPER:
                if(permitted) {
                    setAsWallpaper(pendingPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permission, grantResult);
        }
    }

    /**
     * Called when the activity is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called when the activity is being started.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This method will set the app's ContentView. It is separated from onCreate()
     * to allow layout overrides to use a different layout file.
     */
    @Override
    protected void setContentView(){
        setContentView(R.layout.photo_index_main);
    }

}
