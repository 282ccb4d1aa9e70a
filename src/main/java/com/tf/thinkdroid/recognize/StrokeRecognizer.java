/*
 * Collects touch strokes, draws them as smoothed paths and feeds their points to one back end
 * chosen by mode: handwriting, gesture or shape. onTouchEvent builds paths and points on down and
 * move, and endStroke runs on up or cancel. In shape mode it recognizes at once; otherwise it
 * posts a RecognizeTimeoutTask after recognizeDelay, which the next touch-down cancels, so strokes
 * drawn in quick succession are recognized together. Results return through the callback objects,
 * which read and change the package-private fields mode, listener, the recognizers and shapeDone.
 * setRecognizeType creates the recognizer; until then, strokes reach no back end.
 */
package com.tf.thinkdroid.recognize;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.thinkdroid.recognize.Constants.RecognizeType;
import com.tf.thinkdroid.recognize.gesture.GestureRecognizer;
import com.tf.thinkdroid.recognize.gesture.GestureRecognizerListener;
import com.tf.thinkdroid.recognize.language.HandwritingRecognizer;
import com.tf.thinkdroid.recognize.language.LanguageRecognizerListener;
import com.tf.thinkdroid.recognize.shape.ShapeRecognizerListener;
import com.tf.thinkdroid.recognize.shape.ShapeWrapper;
import com.tf.thinkdroid.scribblepad.TraceablePath;

import java.util.ArrayList;
import java.util.List;

/**
 * As a GestureDetector listener, only double tap and scroll are forwarded, to the optional
 * listeners; every other callback reports the event as unhandled.
 */
public final class StrokeRecognizer implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

		private static final Paint.Cap defaultStrokeCap = Paint.Cap.ROUND;
		
		private static boolean			initialized = false;
		
		private TraceablePath           strokePath;
		private TraceablePath			notePath; // for note
		private TraceablePath 			gpathStroke; // stroke for the gpath note mode
		private List<TraceablePath> 	notePaths; // for note
		private Path 	                recognizePath;
		private Path                    noteRecognizePath;
		private List<Path> 				recognizePaths;
		/**
		 * Set by ShapeCallback when a note ends. The next touch-down in note modes checks it to
		 * clear the accumulated note paths.
		 */
		boolean shapeDone;
		
		/**
		 * Number of historical samples in the last move event that had any; a move without history
		 * sets it to 0. It is passed to the shape recognizer's start calls.
		 */
		private int historyCount;
		/**
		 * lastX and lastY are the last point that extended the drawn path. midX and midY are the
		 * end of the last quadratic segment.
		 */
		private float lastX, lastY, midX, midY;
		private boolean flag;
		/**
		 * Screen area touched by the latest segment, padded by dirtyPadding pixels on each side.
		 */
		private final Rect dirtyRect;
		private int dirtyPadding;
		private int pointCount;

		private List<PointF> points; 		// for point
		private List<PointF> pointHistory; 	// for point (history)
		
		public int 	strokeColor;
		public int 	strokeAlpha;
		public float 	strokeWidth;
		public Paint.Cap   	strokeCap;

		/**
		 * Candidate TextViews filled in order by showCandidates.
		 */
		List texts  = null;
		// 0 language, 1 gesture, 2 shape, 3 shape note, 4 shape note with gpath, -1 none
		int mode = -1;
		
		private boolean recognitionPaused;
		
		// Handler
		private Handler             handler;
		
		// Recognizer
		HandwritingRecognizer 		languageRecognizer;
		GestureRecognizer 			gestureRecognizer;
		ShapeWrapper  				shapeRecognizer;

		private Context context;
		
		private ScrollListener scrollListener = null;
		private DoubleTapListener doubleTapListener = null;

		// listener
		GestureListener listener = null;
		/**
		 * Delay in milliseconds between the end of a stroke and recognition in modes other than
		 * shape mode.
		 */
		public int recognizeDelay;
		private boolean canceled;

		private Runnable recognizeTask;
		private LanguageRecognizerListener languageCallback;
		private GestureRecognizerListener gestureCallback;
		private ShapeRecognizerListener shapeCallback;
		private GestureDetector gestureDetector;

		EditText editText = null;
		
		private View.OnClickListener clickListener;

		private Paint paint;
		private Path scratchPath;
		private Paint notePaint;

		/**
		 * Constructor
		 */
		public StrokeRecognizer(Context context) {
			flag = false;
			
			// initialize value
			dirtyRect = new Rect();
			dirtyPadding = 10;
			// The color value has a zero alpha byte. strokeAlpha is applied separately through
			// setAlpha, so the paint ends up opaque.
			strokeColor = 0xFF0000;
			strokeAlpha = 0xFF;
			strokeWidth = 5;
			strokeCap = defaultStrokeCap;
			shapeDone = false;
            
            recognitionPaused = false;
            
            handler = new Handler();
            languageRecognizer = null;
            gestureRecognizer = null;
            shapeRecognizer = null;
            scrollListener = null;
            doubleTapListener = null;
            listener = null;
            recognizeDelay = 300;
            canceled = false;

            // Each helper keeps this instance and calls back into its package-private members.
            recognizeTask = new RecognizeTimeoutTask(this);
			languageCallback = new LanguageCallback(this);
			gestureCallback = new GestureCallback(this);
			shapeCallback = new ShapeCallback(this);

			editText = null;

			// Not set on any view in this class.
			clickListener = new TextClickListener(this);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(strokeColor);
			paint.setAlpha(strokeAlpha);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(strokeCap);
			paint.setStrokeWidth(strokeWidth);

			strokePath = new TraceablePath();
			notePath = new TraceablePath();
			gpathStroke = new TraceablePath();
			notePaths = new ArrayList<TraceablePath>();
			recognizePath = new Path();
			noteRecognizePath = new Path();
			recognizePaths = new ArrayList<Path>();

			scratchPath = new Path();
			
			notePaint = new Paint();
			notePaint.setAntiAlias(false);
			notePaint.setDither(true);
			notePaint.setColor(strokeColor);
			notePaint.setAlpha(strokeAlpha);
			notePaint.setStyle(Paint.Style.FILL);
			notePaint.setStrokeCap(strokeCap);
			notePaint.setStrokeWidth(strokeWidth);

			// initialize point
			historyCount = 0;
			points = new ArrayList<PointF>(); 
			pointHistory = new ArrayList<PointF>(); 
			// Clears only points; pointHistory is never filled or cleared here.
			clearPoints();
			
			gestureDetector = new GestureDetector(context, this);
			this.context = context;

		}

		// add point
		private void addPoint(float x, float y, double time) {
			PointF p = new PointF(x, y);
			points.add(p);
			if (mode == 0) {
				if (languageRecognizer != null)
					languageRecognizer.addPoint(p);
			} else if (mode == 1) {
				if (gestureRecognizer != null)
					gestureRecognizer.addPoint(p, time);
			} else if (mode == 2) {
				if (shapeRecognizer != null)
					shapeRecognizer.addStrokePoint(p, time);
			} else if (mode == 3 || mode == 4) {
				if (shapeRecognizer != null)
					shapeRecognizer.addStrokePoint(p, time);
			}
				
		}

		// replaces the current selection of the edit text with the given text
		void insertText(CharSequence text, boolean selectInserted) {
			if (editText != null) {
				Editable editable = editText.getText();
				if( editable != null ){
					// Paired with endBatchEdit below, so the selection moves and the replacement
					// are reported as one edit.
					editText.beginBatchEdit();

					int iStartSel = editText != null ? editText.getSelectionStart() : 0;
					int iEndSel = editText != null ? editText.getSelectionEnd() : 0;

					if( iEndSel < iStartSel ){
						int temp = iStartSel;
						iStartSel = iEndSel;
						iEndSel = temp;
					}

					if (iStartSel == -1 || iEndSel == -1){
						iStartSel = Selection.getSelectionStart( editable );
						iEndSel = Selection.getSelectionEnd( editable );
					}
					if( iStartSel < 0 ) iStartSel = 0;          
					if( iEndSel < 0 ) iEndSel = 0;      
					int sel;
					if( iEndSel < iStartSel )
					{
						sel = iEndSel;
						iEndSel = iStartSel;
						iStartSel = sel;
					}

					// The cursor is parked at the end of the range before replacing, clamped to
					// the text length so setSelection gets a valid offset.
					sel = iEndSel - 1 + 1;

					if( sel < 0 ) sel = 0;

					Selection.setSelection(editable, sel > editable.length()? editable.length():sel);

					editable.replace(iStartSel, iEndSel, text);

					// The selection end reported after the replace is used as the end of the
					// inserted range when selectInserted is true.
					iEndSel = editText.getSelectionEnd();
					if( selectInserted ){
						Selection.setSelection( editable, iStartSel, iEndSel);
					}

					editText.endBatchEdit();
				}
			}
		}

		// shows the candidates in the candidate views, clearing the rest
		void showCandidates(List candidates) {
			if (candidates == null) {
				if (texts != null) {
					for(int i = 0; i < texts.size(); i++) {
						((TextView)(texts.get(i))).setText("");
					}
				}
			} else if (texts != null) {
				int tcount = texts.size();
				int count = candidates.size();

				for(int i = 0; i < tcount; i++) {
					if( i < count )
						((TextView)(texts.get(i))).setText((CharSequence)candidates.get(i));
					else
						((TextView)(texts.get(i))).setText("");
				}
			}
		}
		
		/**
		 * Closes the stroke in the active recognizer, then chooses when recognition runs. Shape
		 * mode recognizes immediately; the other modes wait recognizeDelay.
		 */
		private void endStroke() {

			// endstroke point
			if (mode == 0) {
				if (languageRecognizer != null)
					languageRecognizer.endStroke();
			} else if (mode == 1) {
				if (gestureRecognizer != null)
					gestureRecognizer.endStroke();
			} else if (mode == 2) {
				if (shapeRecognizer != null)
					shapeRecognizer.endStroke();
			} else if (mode == 3 || mode == 4) {
				if (shapeRecognizer != null)
				{
					// In note modes each stroke's points end with a (-1,-1) point of time 0, added
					// both to points and to the shape recognizer before its endStroke.
					addPoint(-1, -1, 0);
					shapeRecognizer.endStroke();
				}
			}

			// clear stroke path
			if(mode == 1) {
				strokePath.reset();
				recognizePath.reset();
			}

			if (mode == 2) {
				// call startRecognize()
				startRecognize();
			} else if (mode == 3 || mode == 4) {
				// The finished note stroke is copied into notePaths and recognizePaths and
				// appended to recognizePath; each copy gets a zero-length segment at (0,0). The
				// size of notePaths later decides between single-shape and note recognition.
				TraceablePath notePathCopy = new TraceablePath(notePath);
				notePathCopy.moveTo(0, 0);
	            notePathCopy.lineTo(0, 0);
	            if (mode == 4) {
	            	gpathStroke.moveTo(0, 0);
	            	gpathStroke.lineTo(0, 0);
	            }
				notePaths.add(notePathCopy);
				Path notePathCopy2 = new Path(notePath);
				notePathCopy2.moveTo(0, 0);
				notePathCopy2.lineTo(0, 0);
				recognizePaths.add(notePathCopy2);
				recognizePath.addPath(notePathCopy2);
				
				// Note modes wait like language and gesture modes, so a stroke begun within the
				// delay joins the same note.
				scheduleRecognize();
			}
			else {
				scheduleRecognize();
			}
		}

		// schedule recognition
		private void scheduleRecognize() {
			// Posting the same Runnable every time lets a single removeCallbacks on touch-down
			// cancel all pending runs.
			handler.postDelayed(recognizeTask, recognizeDelay);
		}
		
		// start recognition 
		final void startRecognize() {

			if (mode == 0)
			{
				if (!recognitionPaused)
					if (languageRecognizer != null)
						languageRecognizer.recognize();
			}
			else if(mode == 1)
			{
				if (!recognitionPaused)
					if (gestureRecognizer != null)
						gestureRecognizer.startRecognize();
			}
			else if(mode == 2)
			{
				if(shapeRecognizer != null && recognizePath != null)
					shapeRecognizer.startRecognize(historyCount, recognizePath);
			}
			else if(mode == 3 || mode == 4)
			{
				if(shapeRecognizer != null && recognizePath != null) {
					int num = notePaths.size();
					// With exactly one stored stroke the note is recognized as a single shape;
					// otherwise it goes to note recognition.
					if(num == 1)
						shapeRecognizer.startRecognize(historyCount, recognizePath);
					else
						shapeRecognizer.startNote(historyCount, recognizePath);
				}
			}
		}

		public final TraceablePath getStrokePath() {
			return strokePath;
		}
		
		// set recognizer
		public final void setRecognizeType(RecognizeType type) {

			RecognizeType oldType = RecognizeType.RECOG_NONE;
			
			if (mode == 0)
				oldType = RecognizeType.RECOG_LANGUAGE;
			else if (mode == 1)
				oldType = RecognizeType.RECOG_GESTURE;
			else if (mode == 2)
				oldType = RecognizeType.RECOG_SHAPE;
			else if (mode == 3)
				oldType = RecognizeType.RECOG_SHAPE_NOTE;
			else if (mode == 4)
				oldType = RecognizeType.RECOG_SHAPE_NOTE_GPATH;
			
			if (oldType != type) {
				
				// reset paths
				if (strokePath != null) {
                	strokePath.reset();
                }
                if (notePath != null) {
                    notePath.reset();
                }
                if (recognizePath != null) {
                    recognizePath.reset();
                }
                if (noteRecognizePath != null) {
                	noteRecognizePath.reset();
                }
                if (gpathStroke != null) {
                	gpathStroke.reset();
                }
                pointCount = 0;
				scratchPath.reset();

                // clear points
                clearPoints();

                // recognizer destroy
                destroyRecognizers();

				if (type == RecognizeType.RECOG_LANGUAGE) {
					mode = 0;
				} else if (type == RecognizeType.RECOG_GESTURE) {
					mode = 1;
				} else if (type == RecognizeType.RECOG_SHAPE) {
					mode = 2;
				} else if (type == RecognizeType.RECOG_SHAPE_NOTE) {
					mode = 3;
				} else if (type == RecognizeType.RECOG_SHAPE_NOTE_GPATH) {
					mode = 4;
				} else {
					mode = -1;
				}

                Context ctx = context;
				
				// recognizer create
				if (mode == 0) {
					if (languageRecognizer == null) {
						languageRecognizer = new HandwritingRecognizer(ctx);
						languageRecognizer.setListener(languageCallback);
					}
				} else if(mode == 1) {
					if (gestureRecognizer == null) {
						gestureRecognizer = new GestureRecognizer(ctx);
						gestureRecognizer.listener = gestureCallback;
					}
				} else if(mode == 2) {
					if (shapeRecognizer == null) {
						shapeRecognizer = new ShapeWrapper(ctx);
						shapeRecognizer.setShapeWrapperCallback(shapeCallback);
					}
				} else if(mode == 3 || mode == 4) {
					if (shapeRecognizer == null) {
						shapeRecognizer = new ShapeWrapper(ctx);
						shapeRecognizer.setShapeWrapperCallback(shapeCallback);
					}
				}
				
			}			
		}

		public final void setListener(GestureListener listener) {
			this.listener = listener;
		}
		
		/**
		 * Pausing switches the shape recognizer off directly. Language and gesture modes instead
		 * read recognitionPaused in startRecognize.
		 */
		public final void setPaused(boolean paused) {
			recognitionPaused = paused;
			if (recognitionPaused) {
				if(shapeRecognizer != null)
					shapeRecognizer.setEnableShapeRecognize(false);
			}
			else {
				if(shapeRecognizer != null)
					shapeRecognizer.setEnableShapeRecognize(true);
			}
		}

		/**
		 * Returns true for down, move, up and cancel, and false for any other action.
		 */
		public final boolean onTouchEvent(MotionEvent event) 
		{ 
			float x = event.getX();
			float y = event.getY();
			boolean touched = false;
			double time = event.getEventTime();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
			
				// In note modes a new stroke resets only the per-stroke paths. The shared stroke,
				// recognition and gpath paths, along with the stored note strokes, remain until
				// the shape callback sets shapeDone.
				if (mode == 3 || mode == 4) {
					notePath.reset();
					noteRecognizePath.reset();
					if (shapeDone) {
						if (strokePath != null) {
		                	strokePath.reset();
		                }
						if (recognizePath != null) {
		                    recognizePath.reset();
		                }
		                if (gpathStroke != null) {
		                	gpathStroke.reset();
		                }
						notePaths.clear();
						recognizePaths.clear();
						shapeDone = false;
					}
				} else {
					if (strokePath != null) {
	                	strokePath.reset();
	                }
	                if (recognizePath != null) {
	                    recognizePath.reset();
	                }
				}
				
				clearPoints();
				pointCount = 0;
				
				strokePath.moveTo(x, y);
				recognizePath.moveTo(x, y);
				if (mode == 3 || mode == 4) {
					notePath.moveTo(x, y);
					noteRecognizePath.moveTo(x, y);
					if (mode == 4)
						gpathStroke.moveTo(x, y);
				}

				
                pointCount++;
                lastX = x;
                lastY = y;

                addPoint(x, y, time);

                // cancel recognition
				handler.removeCallbacks(recognizeTask);

				// prepare the recognizer for a new stroke
				if (mode == 0) {
					if (languageRecognizer != null)
						languageRecognizer.reinitInk();
					
				}
				else if (mode == 1) {
					// the gesture recognizer needs no per-stroke setup
				}
				else if (mode == 2) {
					if (shapeRecognizer != null)
						shapeRecognizer.startStroke();
				}
				else if (mode == 3 || mode == 4) {
					if (shapeRecognizer != null)
						shapeRecognizer.startStroke();
				}
				
				
				// Example: a touch at (50,50) with padding 10 gives a dirty rect of 40,40 to
				// 60,60.
				int padding = dirtyPadding;
				dirtyRect.set((int)x-padding, (int)y-padding, (int)x+padding, (int)y+padding); 

				midX = x; midY = y;

				touched = true;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				x = event.getX();
				y = event.getY();
				time = event.getEventTime();
				float prevX = lastX;
				float prevY = lastY;

                final float dx = Math.abs(x - prevX);
                final float dy = Math.abs(y - prevY);

                // Moves under 4 pixels on both axes add no segment and keep lastX and lastY, so
                // small steps build up until one axis reaches 4. Each segment curves through the
                // previous point to its midpoint with the current one: previous (10,10) and
                // current (20,14) end at (15,12).
                if (dx >= 4 || dy >= 4){

				int padding = dirtyPadding;
                	// The rect starts at the previous midpoint and is unioned with boxes around
                	// the control point and the new midpoint, covering the new segment.
                	dirtyRect.set((int)midX-padding, (int)midY-padding, (int)midX+padding, (int)midY+padding); 
                	midX = (x + prevX) / 2;
                	midY = (y + prevY) / 2; 
                	strokePath.quadTo(prevX, prevY, midX, midY); 
                	recognizePath.quadTo(prevX, prevY, midX, midY); 
                	if (mode == 3 || mode == 4) {
                		notePath.quadTo(prevX, prevY, midX, midY); 
                		noteRecognizePath.quadTo(prevX, prevY, midX, midY); 
                		if (mode == 4)
                			gpathStroke.quadTo(prevX, prevY, midX, midY); 
                	}
                	pointCount++;
                	dirtyRect.union((int)prevX-padding, (int)prevY-padding, (int)prevX+padding, (int)prevY+padding);
                    dirtyRect.union((int)midX-padding, (int)midY-padding, (int)midX+padding, (int)midY+padding);

					lastX = x;
					lastY = y;
				}

			
				// Recognizers get the raw samples, not the filtered path. When the event carries
				// history, only the historical samples are added; otherwise the current position
				// is added.
				int hCount = event.getHistorySize();	
				for( int i = 0; i < hCount ; i++ ){
					addPoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i));
					historyCount = hCount;
				}
				if(hCount <= 0) {
					addPoint(x, y, time);
					historyCount = 0;
				}
				touched = true;
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{                            

				// Cancel is handled like up, so a canceled touch still ends the stroke and gets
				// recognized.
				endStroke();

				touched = true;	
				break;
			}
			}
			
			return touched;
		} 


		public final Paint getPaint() {
			return paint;
		}


		/**
		 * Applies the public stroke fields to paint, so changes to strokeColor, strokeAlpha,
		 * strokeWidth or strokeCap take effect only after this call. notePaint is not updated.
		 */
		public final void updatePaint() {
			if (paint == null) {
				paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeJoin(Paint.Join.ROUND);
			}
			
			paint.setStrokeCap(strokeCap);
			paint.setColor(strokeColor);
			paint.setAlpha(strokeAlpha);
			paint.setStrokeWidth(strokeWidth);
		}

		// end the current stroke
		public final void finishStroke() {
			float x = lastX;
			float y = lastY;
			endStroke();
		}


		/**
		 * Releases only the recognizer for the current mode and nulls it; recognizers of other
		 * modes keep their references.
		 */
		public final void destroyRecognizers() {

			if(mode == 0) {
				if (languageRecognizer != null)
					languageRecognizer.release();
				languageRecognizer = null;
			}
			else if(mode == 1) {
				if (gestureRecognizer != null)
					gestureRecognizer.destroy();
				gestureRecognizer = null;
			}
			else if(mode == 2) {
				if (shapeRecognizer != null)
					shapeRecognizer.destroy();
				shapeRecognizer = null;
			}
			else if(mode == 3 || mode == 4) {
				if (shapeRecognizer != null)
					shapeRecognizer.destroy();
				shapeRecognizer = null;
			}

		}

	    /**
	     * Collapses the selection to its larger end. Example: a selection of 8..3 puts the cursor
	     * at 8; with no selection (-1,-1) the cursor goes to 0.
	     */
	    public final void moveCursorToEnd()
	    {
	        if( editText != null )
	        {
	            int selectionEnd = editText.getSelectionEnd(); 
	            int selectionStart = editText.getSelectionStart();

	            if (selectionStart == -1 && selectionEnd == -1) {
	                editText.setSelection(0);
	            } else {
	                int selection = (selectionEnd >= selectionStart) ? selectionEnd : selectionStart;
	                editText.setSelection(selection);
	            }
	        }
	    }

	    @Override
	    public final boolean onDoubleTap(MotionEvent e) {
	        if ( doubleTapListener != null ) {
	            return doubleTapListener.onDoubleTap();
	        }
	        return false;
	    }

	    @Override
	    public final boolean onDoubleTapEvent(MotionEvent e) {
	        return false;
	    }

	    @Override
	    public final boolean onSingleTapConfirmed(MotionEvent e) {
	        return false;
	    }

	    @Override
	    public final boolean onDown(MotionEvent e) {
	        return false;
	    }

	    @Override
	    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	        return false;
	    }

	    @Override
	    public final void onLongPress(MotionEvent e) {
	    }

	    @Override
	    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        if ( scrollListener != null ) {
	            return scrollListener.onScroll();
	        }
	        return false;
	    }

	    @Override
	    public final void onShowPress(MotionEvent e) {
	    }

	    @Override
	    public final boolean onSingleTapUp(MotionEvent e) {
	        return false;
	    }
	    
	    /**
	     * Only the points list is emptied; paths and recognizer state are reset separately by the
	     * callers.
	     */
	    private void clearPoints() {
			points.clear();
		}
}
