/*
 * Shows a tooltip dialog layout with scrollable text and reports which button closed it as the
 * activity result.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.tf.thinkdroid.R;

public class ToolTipActivity extends Activity implements OnClickListener{

    @Override
    public void onClick(View v) {
        // OK yields RESULT_OK and Cancel yields RESULT_CANCELED. A click from any other view
        // finishes without setting a result explicitly.
        if (v.getId() == R.id.ok) {
            setResult(Activity.RESULT_OK);
        } else if (v.getId() == R.id.cancel) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
    
    /**
     * onCreate method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.doc_manager_widget_tooltip_dialog);
        
        View cancelButton = findViewById(R.id.cancel);
        View okButton = findViewById(R.id.ok);
        
        TextView content = (TextView) findViewById(R.id.content);
        // Lets long tooltip text scroll inside the TextView instead of being cut off.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

}
