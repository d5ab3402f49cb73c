/*
 * Draws horizontal ruled lines in the main colour behind the text of an editable field. Every
 * constructor prepares the one Paint, and onDraw places the lines from the view's height, padding
 * and line height.
 */
package com.galratec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galratec.R;

/**
 * 
 * This class apply lines on a EditText
 */

public class LinedEditText extends EditText {
	private Paint mPaint = new Paint();

	public LinedEditText(Context context) {
		super(context);
		initPaint(context);
	}

	public LinedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}

	public LinedEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}

	private void initPaint(Context ctx) {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(ContextCompat.getColor(ctx, R.color.main_color));
		mPaint.setStrokeWidth(ctx.getResources().getDimension(R.dimen._1sdp));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = 0;
		float right = getWidth();
		float paddingTop = getPaddingTop();
		float paddingBottom = getPaddingBottom();
		float paddingLeft = getPaddingLeft();
		float paddingRight = getPaddingRight();

		float height = getHeight();
		float lineHeight = getLineHeight();

		// Lines that fit between the paddings, plus one: height 300, paddings 10 and 10, line
		// height 40 gives 7, so 8 lines at y = 50, 88, 126…, each raised 2 px more than the last.
		int lineCount = (int) ((height - paddingTop - paddingBottom) / lineHeight);
		for (int i = 0; i < lineCount + 1; i++) {
			float baseline = lineHeight * (i + 1) + paddingTop;
			canvas.drawLine(left + paddingLeft,
					baseline - 2 * i,
					right - paddingRight,
					baseline - 2 * i,
					mPaint);

		}
		// Called after the lines so the text is painted over them.
		super.onDraw(canvas);
	}
}
