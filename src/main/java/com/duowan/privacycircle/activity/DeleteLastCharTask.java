package com.duowan.privacycircle.activity;

/**
 * Removes exactly one trailing character and puts the cursor at the end. It expects the text to
 * still hold the inserted space.
 */
class DeleteLastCharTask implements Runnable {
    final InsertSpaceTask outer;

    DeleteLastCharTask(InsertSpaceTask outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.outer.activity.commentInput != null) {
            int len = outer.outer.activity.commentInput.getText().length() - 1;
            outer.outer.activity.commentInput.setText(outer.outer.activity.commentInput.getText().subSequence(0, len));
            outer.outer.activity.commentInput.setSelection(len);
        }
    }
}
