package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.ClipDescription;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.ClipboardPasteCallback;

final class ShowEditorActivity$2
        implements ClipboardPasteCallback
{
    final ShowEditorActivity activity;

    ShowEditorActivity$2(ShowEditorActivity showeditoractivity)
    {
        activity = showeditoractivity;
    }

    /**
     * Null clips are ignored. While a comment is being edited, only plain text is pasted, into the
     * comment editor, on the UI thread, and other clip types are dropped. Otherwise the clip and
     * its description go to the clipboard paste action under these keys.
     */
    public final void paste(ClipData clipdata)
    {
        if(clipdata != null)
        {
            ShowState state = activity.getSlideShowModel();
            boolean flag = false;
            if(state != null && state.getCurrentComment() != null && activity.getCommentManager().editor.isEditMode())
                flag = true;
            ClipDescription clipdescription = clipdata.getDescription();
            if(flag)
            {
                if(clipdescription.hasMimeType("text/plain"))
                {
                    // Only the first clip item is used.
                    CharSequence charsequence = clipdata.getItemAt(0).getText();
                    activity.runOnUiThread(new ShowEditorActivity$2$1(this, charsequence));
                }
            } else
            {
                ActionContext actioncontext = new ActionContext();
                actioncontext.put("thinkdroid.action.paste.clipdata", clipdata);
                actioncontext.put("thinkdroid.action.paste.clipdescription", clipdescription);
                activity.getAction(R.id.clipboard_paste).action(actioncontext);
            }
        }
    }
}
