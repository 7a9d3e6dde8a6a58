/*
 * Renames an image by copying it to a sibling path and deleting the original, then removes the old
 * MediaStore row and asks the media scanner to index the new file. It also offers an attach-data
 * chooser for a picture by its MediaStore id. It builds a list of display fields for a picture
 * looked up through DataManager. Scan completion is forwarded to scanCompleteListener when one is
 * set.
 */
package renmera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.lite.utils.LocaleUtils;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PhotoFileManager {
	private FileOpListener observerListener;
	private ScanCompleteListener scanCompleteListener = null;
	private Context context;
	private FileOpCallback listener;

	private MediaScannerConnection.OnScanCompletedListener scanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
		@Override
		public void onScanCompleted(final String s, Uri uri) {
			// Called per scanned file; the path and Uri are not passed on.
			if (scanCompleteListener != null) {
				scanCompleteListener.onScanCompleted2();
			}
		}
	};

	public PhotoFileManager(Context context) {
		this.listener = null;
		this.observerListener = null;
		this.scanCompleteListener = null;
		this.context = null;
		setContext(context);
	}

	public boolean renameFile(String oldName, String newName) {
		return doRename(oldName, newName);
	}

	private void scanFiles(ArrayList<String> arrayList) {
		// An empty list starts no scan.
		if (arrayList.size() > 0) {
			String[] array = arrayList.toArray(new String[arrayList.size()]);
			MediaScannerConnection.scanFile(CameraApp.getGlobalContext(), array, null, scanCompletedListener);
		}
	}

	/**
	 * Example: oldPath "/sdcard/DCIM/a.jpg" with newPath "b" targets "/sdcard/DCIM/b.jpg"; "b.png"
	 * keeps its own extension. Returns false when oldPath has no slash, newPath is empty, the
	 * target equals oldPath, or the copy or delete fails or throws.
	 */
	private boolean doRename(String oldPath, String newPath) {
		int lastIndex = oldPath.lastIndexOf("/");
		boolean copyFile = false;
		if (lastIndex != -1 && !newPath.isEmpty()) {
			ArrayList<String> arrayList = new ArrayList<>();
			String substring = oldPath.substring(0, lastIndex + 1);
			String tempPath;
			if (newPath.indexOf(".") != -1) {
				tempPath = substring + newPath;
			} else {
				tempPath = substring + newPath + ".jpg";
			}
			if (tempPath.equals(oldPath)) {
				return false;
			}
			arrayList.add(tempPath);
			try {
				boolean copied = StorageUtils.copyFile(this.context, oldPath, tempPath);
				// The original is deleted only after a successful copy; if that delete fails the
				// method returns false and the copy stays on disk.
				if (copied) {
					copyFile = StorageUtils.deleteFile(this.context, oldPath);
				}
			} catch (Exception e) {
			}
			// MediaStore cleanup and the scan happen only once both file steps succeeded.
			if (copyFile) {
				MediaUtils.deleteImageByPath(this.context, oldPath);
				scanFiles(arrayList);
			}
		}
		return copyFile;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public static void shareImage(Picture media, Activity context, int i) {
		// Content Uri of the image row, formed by appending the picture's id to the images
		// collection Uri.
		Uri build = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(media.getId())).build();
		String mimeType = media.getMimeType();
		Intent attachDataAndType = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(build, mimeType);
		// The receiver may read the content Uri.
		attachDataAndType.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		attachDataAndType.putExtra("mimeType", attachDataAndType.getType());
		// The string resource i supplies the chooser title.
		context.startActivity(Intent.createChooser(attachDataAndType, context.getString(i)));
	}

	/**
	 * Returns name, formatted date, "width*height", size in KB and path, in that order, or an
	 * empty list if no picture matches. Size uses integer division: 1536 bytes gives "1KB".
	 */
	public static ArrayList<String> getPictureInfo(Context context, String fileName) {
		ArrayList info = new ArrayList();
		Picture picture = DataManager.getInstance().getPicture(fileName);
		if (picture != null) {
			info.add(picture.getName());
			String format = new SimpleDateFormat("MMM dd, yyyy", LocaleUtils.getLocale()).format(picture.getDate());
			info.add(format);
			info.add(picture.getWidth() + "*" + picture.getHeight());
			String sizeText = (picture.getSize() / 1024) + "KB";
			info.add(sizeText);
			String path = picture.getPath();
			info.add(path);
		}
		return info;
	}

	public interface FileOpCallback {
	}

	public interface FileOpListener {
	}

	public interface ScanCompleteListener {
		void onScanCompleted2();
	}

}
