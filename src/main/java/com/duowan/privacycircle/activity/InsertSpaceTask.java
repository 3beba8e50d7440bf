package com.duowan.privacycircle.activity;

/**
 * Runs on a Handler, then hands the deletion to the UI thread.
 */
class InsertSpaceTask implements Runnable {
    final EmptyInputClickListener outer;

    InsertSpaceTask(EmptyInputClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.runOnUiThread(new DeleteLastCharTask(this));
    }
}
