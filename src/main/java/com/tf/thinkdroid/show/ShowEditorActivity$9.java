package com.tf.thinkdroid.show;

final class ShowEditorActivity$9 extends Thread {
	final ShowActivity showActivity;
	final ShowEditorActivity activity;
	ShowEditorActivity$9(ShowEditorActivity note,ShowActivity activity) {
		this.activity=note;
		this.showActivity=activity;
	}
    public void run() {
          try {
              ShowActivity.isSupported();
              
              // Thumbnails are saved only when the activity can exit without prompting. Exceptions
              // are printed and the thread then ends.
              if(activity.canExitWithoutPrompt()) {
                  SlideSnapshotManager ssm = SlideSnapshotManager.getInstance();
                  ssm.saveAllThumbnails(showActivity);
              }

          } catch(Exception e) {
              e.printStackTrace();
          }
      }

};
