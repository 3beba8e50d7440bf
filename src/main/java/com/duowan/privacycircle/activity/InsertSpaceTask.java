/*
 * Runs from a delayed Handler post and hands DeleteLastCharTask to the activity's UI thread,
 * removing the space EmptyInputClickListener typed.
 */
package com.duowan.privacycircle.activity;

class InsertSpaceTask implements Runnable {
    final EmptyInputClickListener clickListener;

    InsertSpaceTask(EmptyInputClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.activity.runOnUiThread(new DeleteLastCharTask(this));
    }
}
