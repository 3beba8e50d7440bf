/*
 * Removes the last character from the comment input and moves the cursor to the new end. It runs
 * on the UI thread and takes back the single space EmptyInputClickListener typed into an empty
 * box.
 */
package com.duowan.privacycircle.activity;

class DeleteLastCharTask implements Runnable {
    final InsertSpaceTask task;

    DeleteLastCharTask(InsertSpaceTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.clickListener.activity.commentInput != null) {
            int len = task.clickListener.activity.commentInput.getText().length() - 1;
            task.clickListener.activity.commentInput.setText(task.clickListener.activity.commentInput.getText().subSequence(0, len));
            task.clickListener.activity.commentInput.setSelection(len);
        }
    }
}
