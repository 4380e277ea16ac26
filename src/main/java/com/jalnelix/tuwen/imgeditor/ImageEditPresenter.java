/*
 * Holds the editing history as Uris: the current image plus an undo stack and a redo stack, where
 * the last element of each list is its top. Every change calls showImage on the view, so the
 * activity can refresh its undo and redo buttons.
 */
package com.jalnelix.tuwen.imgeditor;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.jalnelix.tuwen.ui.template.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ImageEditPresenter extends BasePresenter<ImageEditorView> {
	private Uri initialUri;
	private Uri currentUri;
	private List<Uri> undoStack = new ArrayList<>();
	private List<Uri> redoStack = new ArrayList<>();
	private Context context;

	public ImageEditPresenter(Context context) {
		this.context = context;
	}

	public void setInitialUri(Uri uri) {
		this.initialUri = uri;
		this.currentUri = uri;
		getView().showImage(uri);
	}

	public Uri getCurrentUri() {
		return currentUri;
	}

	public void pushUri(Uri uri) {
		undoStack.add(currentUri);
		currentUri = uri;
		// A new edit discards the redo history. Example: with undo [A], current B and redo [C],
		// pushing D gives undo [A, B], current D and an empty redo.
		redoStack.clear();
		getView().showImage(uri);
	}

	public boolean undo() {
		if(undoStack.isEmpty()) {
			return false;
		} else {
			redoStack.add(currentUri);
			// The popped undo top becomes current, while the old current went onto redo just
			// above; redo mirrors this the other way.
			currentUri = undoStack.remove(undoStack.size() - 1);
			getView().showImage(currentUri);
			return true;
		}
	}

	public boolean redo() {
		if(redoStack.isEmpty()) {
			return false;
		} else {
			undoStack.add(currentUri);
			currentUri = redoStack.remove(redoStack.size() - 1);
			getView().showImage(currentUri);
			return true;
		}
	}

	public int getUndoCount() {
		return undoStack.size();
	}

	public int getRedoCount() {
		return redoStack.size();
	}

	@NonNull
	@Override
	protected Class getViewClass() {
		return ImageEditorView.class;
	}
}
