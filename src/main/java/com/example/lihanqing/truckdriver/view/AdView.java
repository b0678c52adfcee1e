/*
 * Shows one child view at a time and moves between them on horizontal flings. A left fling loads
 * the push_left animations and calls showNext, and a right fling loads the push_right ones and
 * calls showPrevious. Going past the last child fires OnFinishListener instead of wrapping, and
 * each showNext or showPrevious also notifies OnFlipperListener.
 */
package com.example.lihanqing.truckdriver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.example.lihanqing.truckdriver.R;

public class AdView extends ViewFlipper implements View.OnTouchListener{

	private GestureDetector detector;
	private OnFinishListener onFinishListener;

	public interface OnFinishListener {
		void onFinish();
	}

	public AdView(Context context) {
		super(context);
		init(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Minimum x travel in pixels for a fling to count; only x coordinates are compared.
	 */
	private int verticalMinDistance = 20;
	private int minVelocity = 0;

	public void init(Context context) {
		detector = new GestureDetector(context,new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent arg0) {
				// Returning true claims the gesture so the later events reach onFling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				boolean flag = false;
				// Example: a fling from x=300 to x=250 gives a difference of 50, which is over 20,
				// so the next child is shown.
				if (e1.getX() - e2.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) {
					setInAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_left_in));
					setOutAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_left_out));
					showNext();
					flag = true;
				} else if (e2.getX() - e1.getX() > verticalMinDistance
						&& Math.abs(velocityX) > minVelocity) {
					setInAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_right_in));
					setOutAnimation(AnimationUtils.loadAnimation(getContext(),
							R.anim.push_right_out));
					showPrevious();
					flag = true;
				}
				return flag;
			}

			@Override
			public void onLongPress(MotionEvent arg0) {
			}

			@Override
			public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
					float arg2, float arg3) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent arg0) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent arg0) {
				return false;
			}
		});
		// Swiping relies on this listener; replacing it disconnects the detector.
		setOnTouchListener(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public void setDisplayedChild(int whichChild) {
		// ViewAnimator's showNext passes the current index plus one, so on the last child this
		// reports the end rather than wrapping. showPrevious on the first child passes -1, which
		// is ignored.
		if (whichChild >= getChildCount()) {
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		} else if (whichChild >= 0)
			super.setDisplayedChild(whichChild);
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}
	
    public interface OnFlipperListener {
        public void onShowPrevious();
        public void onShowNext();
    }
    
    OnFlipperListener mFlipperListener;
    
    public void setOnFlipperListener(OnFlipperListener onFlipperListener) {
        this.mFlipperListener = onFlipperListener;
    }
    @Override
    public void showNext() {
        super.showNext();
        // Called even when the super call reached the end and no child changed.
        if (mFlipperListener != null) {
            mFlipperListener.onShowNext();
        }
    }
    @Override
    public void showPrevious() {
        super.showPrevious();
        if (mFlipperListener != null) {
            mFlipperListener.onShowPrevious();
        }
    }



}
