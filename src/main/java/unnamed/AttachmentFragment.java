/*
 * Lets the user attach camera photos or picked documents to one saved item, and lists the
 * attachments already stored for it. newInstance puts the item id and the attachment type ordinal
 * into the arguments. onCreateView resolves the type, and loadAttachments, run on every resume,
 * reads the id and fills the adapter from the attachment DAO. The add buttons start either the
 * document picker (request code 5) or, once the camera permission is handled, the camera (request
 * code 4). onActivityResult turns each result into a database row plus a stored file, with camera
 * shots passing through the single temporary JPEG from getTempPhotoFile.
 */
package unnamed;

import com.vj.moneya.R;
import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.ui.helper.PhotoTool;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Captures and displays attachments of a transaction or bill.
 */
public class AttachmentFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Used by onActivityResult to build default attachment names: a 13-character stamp (six date
   * digits, a dash, six time digits) followed by -image.jpg.
   */
  public DateTimeFormatter formatter = DateTimeFormat.forPattern("yyMMdd-HHmmss");
  /**
   * Cached by getTempPhotoFile. The camera writes into this one file, and prepareAttachment copies
   * it out and then deletes it.
   */
  public File tempFile;
  public AttachmentAdapter attachmentAdapter;
  public AttachmentType attachmentType;
  @Inject
  public AppComponent2 database;
  public TextView textNon;
  public ListView listView;
  public Button addPhotoButton;
  public Button addFileButton;

  /**
   * Attachment being built for the current activity result. It is created on demand in
   * onActivityResult and cleared at the end of that method, except on its early returns.
   */
  public TxAttachment pendingAttachment;

  /**
   * Holds the camera permission helper so onRequestPermissionsResult can forward grant results to
   * it. It is only set once the photo button has been clicked.
   */
  public ListenerHolder permissionRequest;

  public static BaseTabActivity hostActivityOf(AttachmentFragment fragment) {
    return fragment.getHostActivity();
  }

  /**
   * Completes an attachment and stores it. The owner id and type come from this fragment, and a
   * missing MIME type is derived from the temp photo path: its .jpg extension maps to image/jpeg
   * through MimeTypeMap. With withPhoto, the camera output is copied into the attachment's own
   * file and the temp file is deleted; an IOException there is only logged to Crashlytics.
   */
  public final void prepareAttachment(TxAttachment a, boolean withPhoto) {
    a.ownerId = this.itemId;
    a.type = attachmentType;
    if (a.mimeType == null)
      a.mimeType = getMimeType(Uri.fromFile(getTempPhotoFile()));
    // The insert runs before any file copy, and its returned id is stored on the attachment before
    // getFile is asked for the destination.
    a.id = database.getAttachmentDao().insert(a);
    if (withPhoto) {
      try {
        File f = a.getFile(getContext(), true);
        f.getAbsolutePath();
        new PhotoTool().copyPhoto(getTempPhotoFile(), f);
        // The temp file is deleted only after copyPhoto returns; if the copy throws, the file is
        // left in place.
        getTempPhotoFile().delete();
      } catch (IOException e) {
        try {
          // A failure inside Crashlytics itself is swallowed, so reporting the error cannot
          // propagate out of this method.
          Crashlytics.logException(e);
        } catch (Throwable th) {
        }
      }
    }
  }

  @Override
  public void initViews() {
    textNon = findView(ViewIds.attachment_frag_text_non, textNon);
    listView = findView(ViewIds.attachment_frag_listview, listView);
    addPhotoButton = findView(ViewIds.attachment_frag_add_photo, addPhotoButton);
    addFileButton = findView(ViewIds.attachment_frag_add_file, addFileButton);
    addPhotoButton.setOnClickListener(this);
    addFileButton.setOnClickListener(this);

    // The adapter starts empty; loadAttachments fills it on every resume.
    attachmentAdapter = new AttachmentAdapter(this, getActivity(),
        new ArrayList<TxAttachment>());
    listView.setAdapter(attachmentAdapter);
  }

  @Override
  public int getLayoutId() {
    return R.layout.attachment_frag;
  }

  /**
   * Lazily resolves a fixed temp.jpg inside the DOCS storage directory and caches it, so the
   * camera intent and prepareAttachment see the same path. A storage lookup failure is logged and
   * rethrown unchecked, so callers such as takePhoto fail instead of receiving null.
   */
  public File getTempPhotoFile() {
    if (tempFile != null) {
      return tempFile;
    }
    try {
      File parent = AppUtils.getStorageDir(getActivity(), Location.DOCS, -1L);
      tempFile = new File(parent, "temp.jpg");
    } catch (IOException e) {
      try {
        Crashlytics.logException(e);
      } catch (Throwable th) {
      }
      throw new RuntimeException(e);
    }
    return tempFile;
  }

  public void loadAttachments() {
    // The argument wins over the current itemId, which is only the fallback when item_id is
    // absent.
    itemId = getArguments().getLong("item_id", itemId);
    // A non-positive id means the owner has not been saved yet, so nothing can be attached. The
    // list and both add buttons are hidden, and only the empty-state text is shown.
    if (itemId <= 0) {
      listView.setVisibility(View.GONE);
      textNon.setVisibility(View.VISIBLE);
      addFileButton.setVisibility(View.GONE);
      addPhotoButton.setVisibility(View.GONE);
      return;
    }
    List<TxAttachment> attachments;
    if (itemId < 1) {
      /*
       * This is invalid. transaction not yet saved.
       */
      attachments = new ArrayList<TxAttachment>();
    } else {
      attachments = database.getAttachmentDao()
          .listFor(attachmentType, itemId);
    }
    // With rows, the list replaces the empty text. With none, the adapter keeps whatever items it
    // had but the list is hidden.
    if (attachments.size() > 0) {
      listView.setVisibility(View.VISIBLE);
      textNon.setVisibility(View.GONE);
      attachmentAdapter.setItems(attachments);
    } else {
      listView.setVisibility(View.GONE);
      textNon.setVisibility(View.VISIBLE);
    }
    addFileButton.setVisibility(View.VISIBLE);
    addPhotoButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results store nothing and leave pendingAttachment as it was.
    if (resultCode != Activity.RESULT_OK)
      return;

    // The generated name survives only for camera results; a picked document gets the provider's
    // display name in readPickedFile.
    if (pendingAttachment == null) {
      String fileName = TextBuilders.concat(DateUtils.format(DateUtils.currentDateTime(), formatter), "-image.jpg");
      pendingAttachment = new TxAttachment(attachmentType, itemId, fileName);
    }

    TxAttachment a = pendingAttachment;
    switch (requestCode) {
    // Document picker result, handled in order. Metadata is read first, so the MIME type is
    // already set and prepareAttachment does not derive it from the temp photo. Then the row is
    // inserted, then the content is copied into the attachment's file.
    case 5:
      if (data.getData() == null) {
        return;
      }
      try {
        Uri uri = readPickedFile(data, a);
        prepareAttachment(a, false);
        copyFileToAttachment(a, uri);
      } catch (Exception ignored) {
        try {
          Crashlytics.logException(ignored);
        } catch (Throwable th) {
        }
      }
      break;
    // Camera result: the photo was already written to the temp file passed as EXTRA_OUTPUT in
    // takePhoto, so no intent data is read.
    case 4:
      prepareAttachment(a, true);
      break;
    }
    listView.invalidate();
    pendingAttachment = null;
  }

  @Override
  public void onClick(View clickedView) {
    // The file button opens the system document picker. The photo button first asks for the camera
    // permission and hands the outcome to CameraPermissionCallback.
    if (clickedView == addFileButton) {
      /*
       * Try to open the standard document viewer activity to choose files.
       */
      Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
      // Any MIME type is allowed. CATEGORY_OPENABLE limits the picker to documents that can be
      // opened as a stream, which copyFileToAttachment relies on.
      intent.setType("*/*");
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      // Request code 5 is the one onActivityResult treats as a picked document.
      getActivity().startActivityForResult(intent, 5);

    } else if (clickedView == addPhotoButton) {
      // start camera app to take photo.
      permissionRequest = new PermissionRequester2(getHostActivity());
      ((PermissionRequester2) permissionRequest).requestPermissions(new CameraPermissionCallback(this),
          new String[]{Manifest.permission.CAMERA});
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The value -4 marks missing arguments and -2 a missing key; both are negative and rejected
    // below. An ordinal past the enum's end throws ArrayIndexOutOfBoundsException from values().
    int attypeId = -4;
    if (getArguments() != null)
      attypeId = getArguments().getInt("AttachmentType", -2);
    if (attypeId < 0)
      throw new IllegalArgumentException(
          TextBuilders.concatInt("Invalid att type.. ", attypeId));
    attachmentType = AttachmentType.values()[attypeId];
    return rootView;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ((PermissionRequester2)permissionRequest).onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onResume() {
    super.onResume();
    loadAttachments();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("AttachmentType", attachmentType.ordinal());
  }

  /**
   * These keys are read back by loadAttachments (item_id as a long) and by onCreateView
   * (AttachmentType as an int ordinal).
   */
  public static AttachmentFragment newInstance(AttachmentType attachmentType, long itemId) {
    Bundle args = new Bundle();
    args.putLong("item_id", itemId);
    args.putInt("AttachmentType", attachmentType.ordinal());
    AttachmentFragment fragment = new AttachmentFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Content URIs are resolved by asking their provider. Anything else is looked up by the
   * extension in the URI string; for example, a file URI ending in temp.jpg gives jpg and then
   * image/jpeg. The result is lower-cased and is null when neither source knows the type.
   */
  public final String getMimeType(Uri uri) {
    String mimeType;
    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      ContentResolver cr = getHostActivity().getContentResolver();
      mimeType = cr.getType(uri);
    } else {
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
      //noinspection ConstantConditions
      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
          fileExtension.toLowerCase());
    }
    if (mimeType != null)
      mimeType = mimeType.toLowerCase();
    return mimeType;
  }

  /**
   * Starts the camera only when some activity handles ACTION_IMAGE_CAPTURE, telling it to write
   * the full image to the temp file; otherwise it shows a not-supported message. Request code 4
   * routes the result to the camera branch of onActivityResult.
   */
  public static void takePhoto(AttachmentFragment fragment) {
    if (AppUtils.isIntentAvailable(fragment.getActivity(), MediaStore.ACTION_IMAGE_CAPTURE)) {
      Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fragment.getTempPhotoFile()));
      fragment.getActivity().startActivityForResult(photoIntent, 4);
    } else {
      AppUtils.showMessage(fragment.getActivity(), fragment.getActivity()
          .getString(R.string.tx_photo_not_supported), null);
    }
  }

  /**
   * Fills the attachment's file name and MIME type from the picked document and returns its URI.
   * DISPLAY_NAME and SIZE are read from the first row of the query; the display name is
   * provider-chosen and is stored as is.
   */
  public final Uri readPickedFile(Intent data, TxAttachment a) {
    Uri uri = data.getData();
    String mimeType = getMimeType(uri);

    // The query, since it only applies to a single document, will only return
    // one row. There's no need to filter, sort, or select fields, since we want
    // all fields for one document.
    Cursor cursor = getActivity().getContentResolver()
        .query(uri, null, null, null, null);

    cursor.moveToFirst();
    // Note it's called "Display Name". This is
    // provider-specific, and might not necessarily be the file name.
    int nameIndex = cursor
        .getColumnIndex(OpenableColumns.DISPLAY_NAME);
    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
    String displayName = cursor.getString(nameIndex);
    String info = cursor.getString(sizeIndex) + ", FileName: "
        + displayName;
    cursor.close();

    a.fileName = displayName;
    a.mimeType = mimeType;
    return uri;
  }

  /**
   * Copies the document at uri into the attachment's own file, so prepareAttachment must already
   * have run. Images are decoded and re-encoded as JPEG at a size-dependent quality, whatever
   * their source format. Any other type is copied byte for byte.
   */
  public final void copyFileToAttachment(TxAttachment a, Uri uri) throws IOException {
    ParcelFileDescriptor parcelFileDescriptor =
        getActivity().getContentResolver().openFileDescriptor(uri, "r");
    // The stat size selects the JPEG quality below.
    long size = parcelFileDescriptor.getStatSize();
    String msg = TextBuilders.newBuilderOf("File Size : ").append(size).toString();

    FileDescriptor fileDescriptor =
        parcelFileDescriptor.getFileDescriptor();
    fileDescriptor.sync();

    msg = TextBuilders.newBuilderOf("Successfully sync(), isValid: ")
        .append(fileDescriptor.valid()).toString();

    FileOutputStream fos = null;
    FileInputStream fis;
    File f = a.getFile(getContext(), true);
    boolean isImage = a.mimeType != null && a.mimeType.startsWith("image/");
    if (isImage) {
      int quality = 100;
      // Thresholds are fractions of 2 MiB (2,097,152 bytes). At least 2,621,440 bytes gives
      // quality 80, at least 1,572,864 gives 85, at least 786,432 gives 90, and anything smaller
      // gives 95. A 1,000,000-byte photo is therefore re-encoded at 90.
      if (size >= 2048 * 1024 * 1.25) {
        quality = 80;
      } else if (size >= 2048 * 1024 * 0.75) {
        quality = 85;
      } else if (size >= 2048 * 1024 * 0.375) {
        quality = 90;
      } else {
        quality = 95;
      }
      int height, width;
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode only fills options with the bounds; no pixels are allocated.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
      height = options.outHeight;
      width = options.outWidth;

      // The target size shrinks with the source. Images over 4000 high or 3000 wide are quartered,
      // so 4032 by 3024 becomes 1008 by 756. Images over 2000 or 1500 are halved, and smaller ones
      // keep their size.
      if (height > 4000 || width > 3000) {
        height /= 4;
        width /= 4;
      } else if (height > 2000 || width > 1500) {
        height /= 2;
        width /= 2;
      }
      try {
        fos = new FileOutputStream(f);
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        // The sample size comes from the original bounds in options and the reduced target. The
        // second decode then loads the pixels at that sampling.
        options1.inSampleSize = AppUtils.calculateInSampleSize(options, height,
            width);
        options1.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options1);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        fos.close();
      } catch (Exception e) {
        try {
          Crashlytics.logException(e);
        } catch (Throwable th) {
        }
      } finally {
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException e) {
          }
        }
      }


    } else {
      fis = new FileInputStream(fileDescriptor);
      fos = new FileOutputStream(f);
      StreamUtils.copy(fis, fos);
      try {
        fos.close();
      } catch (IOException e) {
      }
      try {
        fis.close();
      } catch (IOException e) {
      }
    }
    // Releases the document handle opened at the start of the method.
    parcelFileDescriptor.close();
  }
}
