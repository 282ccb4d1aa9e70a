package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The tool strip under the pages: Edit opens the view's edit tools (select text, the drawing
 * tools), Read aloud reads the page shown. The reading view hides it.
 */
public class AnnotTools extends LinearLayout
{
    private RenderView renderView;

    public AnnotTools(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Button edit = new Button(context);
        edit.setText(R.string.pdf_edit);
        edit.setOnClickListener(v -> {
            if (renderView.getRenderState().documentOpen && !renderView.getReadMode())
                renderView.showEditBar(this, true);
        });
        addView(edit);
        Button read = new Button(context);
        read.setText(R.string.pdf_read_aloud);
        read.setOnClickListener(v -> {
            if (renderView.getRenderState().documentOpen && getContext() instanceof RenderScreen)
                ((RenderScreen)getContext()).triggerTTS();
        });
        addView(read);
    }

    public void setRenderView(RenderView renderView)
    {
        this.renderView = renderView;
    }

    public void setToolsVisible(boolean visible)
    {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isToolsVisible()
    {
        return getVisibility() == VISIBLE;
    }
}
