/*
 * A vertical letter index. onDraw paints each entry of LETTERS in its own horizontal slot.
 * dispatchTouchEvent maps the finger's y position to a slot using the same split, notifies the
 * listener with that letter, shows it in overlayText when that is set, and redraws. selectedIndex
 * is the state shared by touch and drawing, and onDraw highlights the letter it points to.
 */
package com.jalnelix.login.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnelix.login.ui.R;

public class SideBar extends View {

	public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "R", "S", "T", "W", "X", "Y", "Z"};

	/**
	 * 21 letters give 21 * 3 / 2 = 31 slots (integer division drops the half), so the letters fill
	 * the top 21 slots and the last 10 stay empty.
	 */
	public static int slotCount = SideBar.LETTERS.length * 3 / 2;

	private TextView overlayText;

	private LetterChangeListener letterChangeListener;

	private int selectedIndex = -1;

	private Paint paint = new Paint();

	public interface LetterChangeListener {
		public void onLetterChanged(String letter);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// With a height of 620 and 31 slots, each slot is 20 px. Integer division can leave a few
		// pixels unused at the bottom.
		int slotHeight = height / slotCount;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(getResources().getColor(R.color.vd_login_color_blue));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(35);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The text baseline sits at the bottom of slot i, so with 20 px slots i = 0 draws at y
			// = 20 and i = 1 at y = 40.
			float y = slotHeight * i + slotHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
			// reset clears the highlight colour and fake bold, which is why the whole style is set
			// again at the start of every iteration.
			paint.reset();
		}

	}

	public void setOnLetterChangedListener(LetterChangeListener listener) {
		this.letterChangeListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final LetterChangeListener listener = letterChangeListener;
		// Uses the same slot mapping as drawing: y = 100 on a 620 px view gives 100 / 620 * 31 =
		// 5, which is F. Touches in the empty lower slots give 21 or more and are ignored below.
		final int index = (int) (y / getHeight() * slotCount);
		switch (action) {
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only a change of slot fires the listener, so moving within one letter does not
			// repeat the callback. Since ACTION_UP never resets selectedIndex, touching the same
			// letter again in a later gesture does not fire either.
			if (oldSelectedIndex != index && index >= 0 && index < LETTERS.length) {
				if (listener != null) {
					listener.onLetterChanged(LETTERS[index]);
				}
				if (overlayText != null) {
					overlayText.setText(LETTERS[index]);
					overlayText.setVisibility(View.VISIBLE);
				}
				selectedIndex = index;
				invalidate();
			}
			break;
		}
		// Returning true consumes every event, UP included, so the parent never handles a gesture
		// that starts on the bar.
		return true;
	}
}
