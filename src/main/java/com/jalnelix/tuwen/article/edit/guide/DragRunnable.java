/*
 * Runs when a press inside the highlight outlasts tap plus long-press timeout: it switches the
 * page into dragging, adds the item decoration so list redraws invalidate the page, and fades the
 * four guide parts out over 500 ms while sliding the bands and arrow away.
 */
package com.jalnelix.tuwen.article.edit.guide;

class DragRunnable implements Runnable {
    final DragGuidePager dragGuidePager;

    DragRunnable(DragGuidePager dragGuidePager) {
        this.dragGuidePager = dragGuidePager;
    }

    @Override
    public void run() {
        dragGuidePager.dragging = true;
        dragGuidePager.recyclerView.addItemDecoration(dragGuidePager.itemDecoration);

        dragGuidePager.dragHighlight.animate().alpha(0).scaleX(0.8f).scaleY(0.8f).setDuration(500).start();
        dragGuidePager.topOverlay.animate().alpha(0).translationY(-100).setDuration(500).start();
        dragGuidePager.bottomOverlay.animate().alpha(0).translationY(100).setDuration(500).start();
        dragGuidePager.arrowIcon.animate().alpha(0).translationY(60).setDuration(500).start();
    }
}
