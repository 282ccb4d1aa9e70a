package com.tf.thinkdroid.calc.edit.action;

import android.os.Environment;

import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.io.File;

public final class SideSyncSave extends ActionBase
{

    public SideSyncSave(TFActivity activity, int actionID, int titleID)
    {
        // actionID and titleID are not used. The base class always receives 0, 0 and null.
        super(activity, 0, 0, null);
    }

    /**
     * Saves a copy of the document into the SideSync folder and waits until the copy has been written.
     *
     * @return the path of the saved copy
     */
    public final String saveForSideSync(ActivityContextUtils acu)
    {
        boolean isXlsx = acu.isXlsxFormat() || acu.isXlsxTemplate();

        int docType = acu.getFormat();
        int sideSyncType;
        // Xlsx documents, xlsx templates and type 203 are saved as 254. Type 201 is saved as 252,
        // and every other type is kept unchanged.
        if (!isXlsx && docType != 203)
        {
            sideSyncType = (docType == 201) ? 252 : docType;
        }
        else
        {
            sideSyncType = 254;
        }

        String fileName = acu.getFileName();
        // The file name must contain a dot. Otherwise lastIndexOf gives -1 and substring throws.
        // "book.xls" splits into "book" and ".xls".
        int dotIndex = fileName.lastIndexOf('.');

        String name = fileName.substring(0, dotIndex);
        String ext = fileName.substring(dotIndex);

        String targetFolder = Environment.getExternalStorageDirectory() + File.separator + ".Hnc" + File.separator
                + "file" + File.separator + "sidesync" + File.separator;
        File folder = new File(targetFolder);
        if (!folder.isDirectory())
        {
            folder.mkdirs();
        }

        // The millisecond suffix keeps copies distinct, for example "book 1234567890123.xls".
        String sidesyncFileName = name + " " + String.valueOf(System.currentTimeMillis()) + ext;
        String tmpFilePath = targetFolder + sidesyncFileName;

        saveAs(sideSyncType, tmpFilePath, null);

        // Blocks the calling thread, polling every 500 ms until the save reports success and the
        // file exists. Interruption restores the interrupt flag and stops waiting.
        while(true)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
            if (saveTask != null && saveTask.saved && new File(tmpFilePath).exists())
            {
                break;
            }
        }

        return tmpFilePath;
    }

    @Override
    protected final void doIt(ActionContext context)
    {
        ActivityContextUtils acu = ActivityContextUtils.getInstance((getEditorActivity()).getBook());
        saveForSideSync(acu);
    }
}
