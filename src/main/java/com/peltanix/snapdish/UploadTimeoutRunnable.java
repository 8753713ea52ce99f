/*
 * Cancels an upload poll, interrupting it, when the timeout posted by DishFetchTask fires.
 */
package com.peltanix.snapdish;

class UploadTimeoutRunnable implements Runnable {
  final DishFetchTask uploadTask;

  UploadTimeoutRunnable(DishFetchTask uploadTask) {
    this.uploadTask = uploadTask;
  }

  @Override
  public void run() {
    uploadTask.cancel(true);
  }
}
