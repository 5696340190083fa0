/*
 * An edit text that draws nothing and ignores all touches, yet still reports itself as a text
 * editor so it can take keyboard input. Every selection change moves the cursor to the end of the
 * text.
 */
package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class InvisibleEditText extends androidx.appcompat.widget.AppCompatEditText
{
    public InvisibleEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent)
    {
        // Returning false here drops every touch before the widget can handle it.
        return false;
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        return true;
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);
        setSelection(length(), length());
    }
}
