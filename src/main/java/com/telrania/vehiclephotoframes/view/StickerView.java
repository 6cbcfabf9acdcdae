package com.telrania.vehiclephotoframes.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.telrania.vehiclephotoframes.activities.StickerPaintActivity;

/**
 * Image sticker of the editor: a layer that hosts one NewStickerView and passes on what happens
 * to it. The layer itself takes no touches, so stickers lying under one another can each be
 * reached where they show. Only a sticker in edit shows its border and answers its corners:
 * top-left deletes, top-right flips, bottom-left opens StickerPaintActivity for request 1111 with
 * the sticker's bitmap in StickerPaintActivity.resultBitmap. Touching a sticker not in edit brings
 * it to the front and selects it; its corners answer from the next touch on.
 */
public class StickerView extends FrameLayout {

    /**
     * Request code of StickerPaintActivity; the activity that hosts the sticker applies the result
     * to its sticker in edit.
     */
    private static final int PAINT_REQUEST = 1111;

    private final NewStickerView sticker;
    private OperationListener operationListener;
    private boolean inEdit = false;
    private boolean touched = false;

    public StickerView(Context context) {
        super(context);
        sticker = new NewStickerView(context);
        sticker.setBorderVisibility(false);
        sticker.setListener(new NewStickerView.StickerListener() {
            @Override
            public void onStickerTouched(NewStickerView view) {
                touched = true;
            }

            @Override
            public void onDeleteTapped(NewStickerView view) {
                if (operationListener != null) {
                    operationListener.onStickerDeleted();
                }
            }

            @Override
            public void onFlipTapped(NewStickerView view) {
                view.flipBitmap();
                view.invalidate();
            }

            @Override
            public void onEditTapped(NewStickerView view) {
                StickerPaintActivity.resultBitmap = view.getBitmap();
                Activity activity = (Activity) getContext();
                activity.startActivityForResult(new Intent(activity, StickerPaintActivity.class), PAINT_REQUEST);
            }

            /**
             * Pinching scales the sticker; the corner has nothing of its own to do.
             */
            @Override
            public void onScaleTapped(NewStickerView view) {
            }

            @Override
            public void onDoubleTapped(NewStickerView view) {
            }
        });
        addView(sticker);
    }

    /**
     * Selection waits until the sticker has taken the event, so the touch that selects a sticker
     * cannot also hit one of its corners, which showed nothing when it went down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        if (touched) {
            touched = false;
            if (!inEdit && operationListener != null) {
                bringToFront();
                operationListener.onStickerBroughtToFront(this);
                operationListener.onStickerSelected(this);
            }
        }
        return handled;
    }

    public void setImageBitmap(Bitmap bitmap) {
        sticker.setBitmap(bitmap);
    }

    /**
     * Replaces the sticker's bitmap, e.g. by the painted one; its place, size and turn stay.
     */
    public void setBitmap(Bitmap bitmap) {
        sticker.setBitmap(bitmap);
    }

    /**
     * In edit the sticker shows its border and its corners answer.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        sticker.setBorderVisibility(inEdit);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onStickerDeleted();

        void onStickerSelected(StickerView view);

        void onStickerBroughtToFront(StickerView sticker);
    }
}
