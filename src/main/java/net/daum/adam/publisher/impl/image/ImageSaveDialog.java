/*
 * Shows a dialog that previews a downloaded image and lets the user store it in the device media
 * store, with a limited number of retries. The constructor builds and shows the dialog at once in
 * the progress state, with the save button disabled. Server responses arrive through
 * handle: a 200 body becomes a bitmap and the success state, and any other status becomes
 * the failure state. In the failure state the positive button sends a retry request to the
 * Location header URL, with this same object as handler. updateState is the one place that maps a
 * state to the icon, the message and the positive button.
 */
package net.daum.adam.publisher.impl.image;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.List;

import net.daum.adam.common.http.HttpRequest;
import net.daum.adam.common.http.HttpResponse;
import net.daum.adam.common.http.ResponseHandler;
import net.daum.adam.common.util.StringUtils;

final class ImageSaveDialog extends ResponseHandler {
  /**
   * Example: the first failed response has retryCount 0 and offers a retry; after five retry
   * clicks retryCount is 5, so the sixth failed response goes to the cancel state.
   */
  private static final int MAX_RETRIES = 5;

  /**
   * These values are used only as switch labels in updateState.
   */
  private static final int STATE_PROGRESS = 0;
  private static final int STATE_SUCCESS = 1;
  private static final int STATE_CANCEL = -2;
  private static final int STATE_FAILURE = -1;

  /**
   * The controller is held weakly and checked for null at each use, so the dialog does not keep it
   * alive.
   */
  private final WeakReference<MraidViewController> controllerRef;
  private final Context context;
  private final ImageView imageView;
  private final AlertDialog dialog;
  private final Button positiveButton;
  /**
   * These defaults are replaced by non-null strings from the constructor bundle.
   */
  private String completeMessage = "저장이 완료되었습니다.";
  private String failureMessage = "이미지 로드에 실패했습니다.\n다시 시도하시겠습니까?";
  private String progressMessage = "이미지를 내려받는 중입니다.\n잠시만 기다려주세요.";
  private String cancelMessage = "이미지를 내려받을 수 없습니다.";

  private String dialogTitle = "이미지 저장하기";
  private String saveButtonLabel = "저장하기";
  private String cancelButtonLabel = "취소";
  private String retryButtonLabel = "다시받기";

  private FrameLayout container;

  private int retryCount = 0;

  public ImageSaveDialog(MraidViewController controller, Bundle bundle) throws NullPointerException {
    if (controller == null)
      throw new NullPointerException("MraidViewController cannot be null");

    controllerRef = new WeakReference<MraidViewController>(controller);
    // get() cannot return null here because the controller parameter still holds the object
    // strongly.
    context = controllerRef.get().getContext();
    if (context == null)
      throw new NullPointerException("Context cannot be null");

    // A key that is missing or holds null keeps its default text.
    if (bundle != null) {

      if (bundle.getString("completeMessage") != null) {
        this.completeMessage = bundle.getString("completeMessage");
      }

      if (bundle.getString("failureMessage") != null) {
        this.failureMessage = bundle.getString("failureMessage");
      }

      if (bundle.getString("progressMessage") != null) {
        this.progressMessage = bundle.getString("progressMessage");
      }

      if (bundle.getString("cancelMessage") != null) {
        this.cancelMessage = bundle.getString("cancelMessage");
      }

      if (bundle.getString("dialogTitle") != null) {
        this.dialogTitle = bundle.getString("dialogTitle");
      }

      if (bundle.getString("saveButtonLabel") != null) {
        this.saveButtonLabel = bundle.getString("saveButtonLabel");
      }

      if (bundle.getString("cancelButtonLabel") != null) {
        this.cancelButtonLabel = bundle.getString("cancelButtonLabel");
      }

      if (bundle.getString("retryButtonLabel") != null) {
        this.retryButtonLabel = bundle.getString("retryButtonLabel");
      }
    }

    imageView = new ImageView(context);
    // The chain ends in show(), so the buttons exist and the image view has a parent when the
    // lines below read them.
    dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.stat_sys_download).setTitle(this.dialogTitle)
        .setMessage(this.progressMessage).setView(imageView).setCancelable(true)
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface di) {
            MraidViewController c = controllerRef.get();
            // This runs for every cancel: back press, the negative button, and the dialog.cancel()
            // after saving.
            if (c != null && c.getSettings().isCloseOnCancel()) {
              if (c.getAdView().getOnCloseListener() != null) { // there is a listener
                // to respond to the user
                // canceling the dialog
                c.getAdView().getOnCloseListener().onClose();
              }
            }
          }
        }).setPositiveButton(this.saveButtonLabel, null).setNegativeButton(this.cancelButtonLabel, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface di, int whichButton) {
            // cancel() is used rather than dismiss() so the cancel listener above fires.
            di.cancel();
          }
        }).show();

    // The image view's parent is kept so handle can walk up the layout and hide the
    // message area.
    container = (FrameLayout) imageView.getParent();
    // positiveButton
    positiveButton = dialog.getButton(AlertDialog.BUTTON1);

    // disable positive button until status is success
    positiveButton.setEnabled(false);
  }

  /**
   * The state is applied only while the dialog is showing, so late responses after a cancel change
   * nothing.
   */
  private void updateState(int state) {
    if (dialog != null && dialog.isShowing()) {
      // disable positive button until status is success
      positiveButton.setEnabled(false);
      switch (state) {
        case STATE_PROGRESS:
          dialog.setIcon(android.R.drawable.stat_sys_download);
          dialog.setMessage(this.progressMessage);
          // The label goes back to the save text because an earlier failure had set it to the
          // retry text.
          positiveButton.setText(this.saveButtonLabel);
          break;
        case STATE_SUCCESS:
          dialog.setIcon(android.R.drawable.ic_menu_gallery);
          dialog.setMessage(null);
          positiveButton.setEnabled(true);
          break;
        case STATE_CANCEL:
          dialog.setIcon(android.R.drawable.ic_dialog_alert);
          dialog.setMessage(this.cancelMessage);
          break;
        case STATE_FAILURE:
          dialog.setIcon(android.R.drawable.ic_dialog_alert);
          dialog.setMessage(this.failureMessage);
          positiveButton.setEnabled(true);
          positiveButton.setText(this.retryButtonLabel);
          break;
      }
    }
  }

  @Override
  public void handle(HttpResponse response) throws Exception {
    super.handle(response);

    MraidViewController c = controllerRef.get();
    if (c != null && context != null) {
      // The last Location value becomes the retry URL; with no header it stays null.
      final List<String> locations = response.getHeaders().get("Location");
      final String retryUrl = locations != null && locations.size() > 0 ? locations.get(locations.size() - 1) : null;

      StringBuilder bodyBuilder = new StringBuilder(32);
      response.readTextInto(bodyBuilder);

      if (dialog.isShowing()) {

        switch (response.getStatusCode()) {
          case HttpURLConnection.HTTP_OK:
            // The body is Base64 text, which decodeBitmap decodes with default flags into an image.
            // Any result that is not a Bitmap leaves the dialog in its current state.
            Object object = StringUtils.decodeBitmap(bodyBuilder.toString());

            if (object instanceof Bitmap) {
              updateState(STATE_SUCCESS);

              final Bitmap savedBitmap = (Bitmap) object;
              imageView.setImageBitmap(savedBitmap);
              imageView.setAdjustViewBounds(true);

              // hide the dialog's message area so the image gets the space
              try {
                // This assumes a fixed chain of parents in the dialog layout. If a link is
                // missing, the NullPointerException is swallowed and the message area stays
                // visible.
                ViewGroup topView = (ViewGroup) container.getParent();
                ViewGroup progressGroup = (ViewGroup) topView.getParent();
                if (progressGroup.getChildAt(1) != null) {
                  progressGroup.getChildAt(1).setVisibility(View.GONE);
                }
              } catch (NullPointerException e) {
              }

              imageView.postInvalidate();

              // Setting the listener on the Button itself replaces AlertDialog's own click
              // handling, so the dialog closes only through the explicit cancel below.
              positiveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                  // save bitmap to the media store
                  String savedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), savedBitmap, null, null);

                  // insertImage returns null when the image cannot be stored; the toast is then
                  // skipped, but the dialog still closes.
                  if (savedUri != null) { // successfully saved
                    Toast.makeText(context, completeMessage, Toast.LENGTH_SHORT).show();
                  }

                  dialog.cancel();
                }
              });

            }
            break;
          default:
            if (dialog.isShowing()) {
              // Each failure installs a new retry listener, and that listener adds one to
              // retryCount before it sends the request.
              if (retryCount < MAX_RETRIES) {
                updateState(STATE_FAILURE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View v) {
                    retryCount++;
                    updateState(STATE_PROGRESS);

                    // The request uses this object as its handler, so its response comes back into
                    // this method while the dialog is still showing.
                    new HttpRequest(context).setUrl(retryUrl).setResponseHandler(ImageSaveDialog.this).execute();
                  }
                });
              } else {
                updateState(STATE_CANCEL);
              }
            }
            break;
        }
      }
    }
  }
}
