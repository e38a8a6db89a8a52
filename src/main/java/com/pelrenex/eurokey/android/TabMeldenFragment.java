/*
 * Lets the user photograph something with the device camera and pass the picture on. onResume
 * checks for a camera and for camera and storage permissions, then openCamera opens the camera,
 * picks a picture size and adds a CameraPreview to the activity's camera_preview frame. The
 * shutter button calls takePicture, and pictureCallback saves the picture as a JPEG in app-private
 * storage, rotating landscape shots first. It then either opens the category dialog or returns the
 * file name to the calling activity, depending on parentIdentifier. onPause stops and releases the
 * camera and removes its preview, so each resume opens a fresh one, and the camera field is null
 * whenever no camera is held.
 */
package com.pelrenex.eurokey.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class TabMeldenFragment extends Fragment {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult re-reads the
     * permissions only for this code.
     */
    public static final int MY_PERMISSIONS_REQUEST_MULTIPLE = 101;
    public MeldenStep1Dialog categoryDialog;
    private ImageButton cameraShutterButton;

    /**
     * Toggled by checkPermissions so that, while permissions are missing, one call asks the system
     * and the next call does not; onResume reads it to decide whether to show its own notice.
     */
    private boolean hasPermissionRequestShown = false;

    private TextView cameraHint;
    /**
     * When null, a taken picture leads to the category dialog; otherwise the fragment acts as a
     * photo picker for the calling activity and finishes after one picture.
     */
    public String parentIdentifier;
    public String category;
    public String previewFilename;
    /**
     * Null before openCamera, after onPause, and while permissions are missing.
     */
    public Camera camera;
    public CameraPreview cameraPreview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_melden, container, false);
        categoryDialog = new MeldenStep1Dialog();

        cameraHint = (TextView) view.findViewById(R.id.camera_hint);
        cameraHint.setText(getResources().getString(R.string.anlage_melden));
        cameraShutterButton = (ImageButton) view.findViewById(R.id.button_capture);
        cameraShutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes openCamera has run; the button stays hidden while camera is null, so a
                // click before that would fail. The camera takes one picture at a time, so the
                // shutter is off until this one came.
                cameraShutterButton.setEnabled(false);
                camera.takePicture(null, null, pictureCallback);
            }
        });

        return view;
    }

    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The millisecond timestamp gives the file name, so pictures taken in different
            // milliseconds get different files.
            previewFilename = String.format("%d.jpg", System.currentTimeMillis());
            Bitmap bb = BitmapFactory.decodeByteArray(data, 0, data.length);

            // A bitmap wider than high is turned by 90 degrees so the stored image is taller than
            // wide, e.g. 1280x720 becomes 720x1280, while 720x1280 is kept as is.
            int rotate = bb.getWidth() > bb.getHeight()  ? 90 : 0;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap rotatedBitmap = Bitmap.createBitmap(bb, 0, 0, bb.getWidth(), bb.getHeight(), matrix, false);


            FileOutputStream fos = null;
            try {
                // openFileOutput with MODE_PRIVATE creates or overwrites the named file in the
                // app's internal files directory.
                fos = getActivity().openFileOutput(previewFilename, Context.MODE_PRIVATE);
                // Quality 90 of 100; exceptions are only printed, and the steps below run either
                // way.
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Both bitmaps are freed once the file is written and must not be used after this
            // point.
            bb.recycle();
            rotatedBitmap.recycle();

            // takePicture stops the preview, so it is restarted before the shutter is enabled
            // again.
            camera.startPreview();
            cameraShutterButton.setEnabled(true);

            if (parentIdentifier == null) {
                // The dialog is linked to the fragment registered under the tag "tabMelden", which
                // the cast expects to be this class.
                categoryDialog.show(getActivity().getSupportFragmentManager(), "kathegoryDialog");
                TabMeldenFragment parentFragment = (TabMeldenFragment) getActivity().getSupportFragmentManager().findFragmentByTag("tabMelden");
                categoryDialog.setPartentFragment(parentFragment);
            } else {
                // hand the photo back to the calling activity
                Bundle extras = getActivity().getIntent().getExtras();
                // The caller's photo number picks the key, e.g. photo_nr "2" gives
                // "previewFilename_2"; all the caller's extras are sent back along with it.
                String photoNum = extras.getString("photo_nr");
                extras.putString("previewFilename_" + photoNum, previewFilename);

                Intent intent = new Intent();
                intent.putExtras(extras);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }

        }
    };

    /**
     * Returns true only when both camera and storage permissions are granted. While either is
     * missing, calls alternate: one asks for the missing ones, directly or through an explanation
     * dialog when the system says a rationale is due, and sets hasPermissionRequestShown; the next
     * only clears the flag. Both return false.
     */
    public boolean checkPermissions() {
        int storagePermissionCheck = ContextCompat.checkSelfPermission(getContext(),
                WRITE_EXTERNAL_STORAGE);

        int cameraPermissionCheck = ContextCompat.checkSelfPermission(getContext(),
                CAMERA);

        final List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(CAMERA);
        }
        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if (!hasPermissionRequestShown) {
                hasPermissionRequestShown = true;
                // If a rationale is due for either permission, the explanation dialog comes first,
                // and its OK button requests the same list.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CAMERA)) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            MY_PERMISSIONS_REQUEST_MULTIPLE);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.noCameraAccess))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                                            MY_PERMISSIONS_REQUEST_MULTIPLE);
                                }
                            })
                            .show();
                }
            } else {
                // Clearing the flag lets onResume show its own notice on this call and lets the
                // next call ask again.
                hasPermissionRequestShown = false;
            }
            return false;
        }
        hasPermissionRequestShown = false;
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the camera while the fragment is not in front; the null check covers the case
        // where no camera was opened.
        if (camera != null) {
            camera.stopPreview();
            cameraPreview.getHolder().removeCallback(cameraPreview);
            // The preview view goes with its camera; onResume adds a new one.
            ((ViewGroup) cameraPreview.getParent()).removeView(cameraPreview);
            // Clears any preview callback before the camera is released.
            camera.setPreviewCallback(null);
            camera.release();

            // Null tells onResume to open the camera again.
            camera = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Check for the camera feature
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.noCamera), Toast.LENGTH_LONG).show();
            // Without a camera the method stops here, so no permission is requested.
            return;
        }

        // Opens only when no camera is held, so a resume without a pause in between does not open
        // a second one.
        if (camera == null) {
            if (checkPermissions()) {
                openCamera();
            } else {
                cameraShutterButton.setVisibility(View.GONE);
                // The notice appears only when checkPermissions has just cleared its flag instead
                // of asking, and the system reports no rationale for either permission.
                if (!hasPermissionRequestShown && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), WRITE_EXTERNAL_STORAGE) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CAMERA)) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.noCameraAccess))
                            .setPositiveButton(getString(R.string.ok), null)
                            .show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // || binds weaker than &&, so any other request code counts as granted; for this code both
        // permissions are re-read from the system, and grantResults is not used.
        boolean havePermissions = requestCode != MY_PERMISSIONS_REQUEST_MULTIPLE ||
                ContextCompat.checkSelfPermission(getContext(), CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (havePermissions) {
            openCamera();
        } else {
            // Hidden so the shutter cannot be pressed while camera is null.
            cameraShutterButton.setVisibility(View.GONE);
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.noCameraAccess))
                    .setPositiveButton(getString(R.string.ok), null)
                    .show();
        }
    }

    /**
     * Expects both permissions to be granted and camera to be null; called from onResume and from
     * onRequestPermissionsResult.
     */
    private void openCamera() {
        cameraShutterButton.setVisibility(View.VISIBLE);
        // A picture that a pause cut off leaves the shutter off; a new camera takes the next one.
        cameraShutterButton.setEnabled(true);
        cameraHint.setVisibility(View.VISIBLE);

        // Camera.open() without an argument opens the first back-facing camera and returns null if
        // the device has none.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> allSizes = parameters.getSupportedPictureSizes();
        // Keeps the smallest height above 600 that is below the first listed size. For heights
        // 1080, 720 and 480 it starts at 1080, moves to 720 and skips 480. If the first size is
        // 600 or lower, it stays.
        if (allSizes.size() > 0) {
            Camera.Size localSize = allSizes.get(0);
            Iterator<Camera.Size> itr = allSizes.iterator();
            while (itr.hasNext()) {
                Camera.Size size = itr.next();
                if (localSize.height > size.height && size.height > 600) {
                    localSize = size;
                }
            }
            parameters.setPictureSize(localSize.width, localSize.height);
        }
        // Sets the 90-degree rotation the camera applies to the JPEG it delivers; pictureCallback
        // still applies its own width-versus-height rule afterwards.
        parameters.setRotation(90);

        camera.setParameters(parameters);
        cameraPreview = new CameraPreview(getActivity(), camera);
        // The frame is looked up in the activity's view tree, so the tab's layout must already be
        // attached.
        FrameLayout previewFrameLayout = (FrameLayout) getActivity().findViewById(R.id.camera_preview);
        // onPause removes the preview of the released camera, so this one is the only one.
        previewFrameLayout.addView(cameraPreview);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPreviewFilename() {
        return previewFilename;
    }

    public void setPreviewFilename(String previewFilename) {
        this.previewFilename = previewFilename;
    }

    public MeldenStep1Dialog getCategoryDialog() {
        return categoryDialog;
    }

    public void setCategoryDialog(MeldenStep1Dialog categoryDialog) {
        this.categoryDialog = categoryDialog;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public String getParentIdentifier() {
        return parentIdentifier;
    }

    /**
     * A non-null value set before the picture is taken selects the return-to-caller path in
     * pictureCallback.
     */
    public void setParentIdentifier(String parentIdentifier) {
        this.parentIdentifier = parentIdentifier;
    }

    public CameraPreview getCameraPreview() {
        return cameraPreview;
    }

    public void setCameraPreview(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

}
