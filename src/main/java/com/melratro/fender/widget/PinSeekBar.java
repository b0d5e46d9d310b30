/*
 * Lets the user pick a duration in half-hour steps with a horizontal slider. The value is kept as
 * an integer count of half hours between minValue and maxValue. Each touch converts the finger
 * position to that count, and onLayout then places the thumb, the track and the filled selection
 * and rewrites the hour label. getValue and getData report the value in hours, and a registered
 * listener is told after each touch.
 */
package com.melratro.fender.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melratro.fender.R;

/**
 * Used to pick a value from a range of numbers
 */
public class PinSeekBar extends FrameLayout {


    /**
     * These are counts of half hours: 2 to 16 means 1 to 8 hours, and the start value of 5 means
     * 2.5 hours.
     */
    int minValue = 2;
    int maxValue = 16;
    int currentValue = 5;


    public interface RangeChangedListener{
        void onRangeChanged();
    }

    TextView valueText;
    View selectionView;
    View thumbValueView;
    View thumbView;
    View trackView;



    RangeChangedListener rangeListener;

    public PinSeekBar(Context context) {
        this(context,null);

    }

    public PinSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    private void findViews(){
        inflate(getContext(), R.layout.pin_seek_bar,this);
        selectionView=findViewById(R.id.selection);
        thumbValueView=findViewById(R.id.thumb_value);
        thumbView=findViewById(R.id.thumb);
        valueText=(TextView)findViewById(R.id.value);
        // Initial label, for example 2.5 for the default 5, shown until the first layout replaces
        // it.
        valueText.setText(""+String.format("%1.1f",(float)currentValue/2));

        trackView=findViewById(R.id.track);

    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Maps the finger's x, offset by half the thumb width, across the track length onto the
        // range and truncates the result. With width 300 and thumb 60, x 150 gives
        // (150-30)/240*14+2 = 9, which is 4.5 hours.
        currentValue=  (int)((((((event.getX())-(thumbValueView.getWidth()/2f))/(getWidth()-thumbValueView.getWidth())))*(maxValue-minValue))+minValue);

        currentValue=Math.max(minValue,Math.min(currentValue,maxValue));
        if(rangeListener!=null){
            rangeListener.onRangeChanged();
        }
        requestLayout();
        postInvalidate();
        // Every touch event is consumed here, so child views do not receive touches through this
        // dispatch.
        return true;
    }





    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The track is inset by half a thumb on each side, so it spans exactly from one end thumb
        // centre to the other.
        trackView.setLeft(thumbValueView.getWidth()/2);
        trackView.setRight(getWidth()-thumbValueView.getWidth()/2);

        thumbValueView.setY(getHeight()/2 -thumbValueView.getHeight()/2);
        // Reverses the touch mapping: value 9 with width 300 and thumb 60 gives x 120, which
        // centres the thumb at 150.
        thumbValueView.setX( ((float)currentValue-minValue) /( maxValue-minValue ) * (getWidth()-thumbValueView.getWidth()));


        selectionView.setLeft((int)trackView.getX());
        selectionView.setRight((int)(thumbValueView.getX()+thumbValueView.getWidth()/2));

        // odd values are half hours, even values whole hours
        valueText.setText("" + (currentValue%2==1
                ? String.format("%1.1fh",(float) currentValue / 2)
                : String.format("%dh",(int) ((float) currentValue / 2))));


    }



    public float getValue() {
        return  (float)currentValue/2;
    }

    public void setValue(float value){
        // Rounds down to half-hour steps, so 2.75 becomes 5, which is 2.5 hours.
        currentValue=(int)(value*2);
        requestLayout();
        invalidate();
    }



    public void setOnRangeChanged(RangeChangedListener rangeChangedListener){
        rangeListener=rangeChangedListener;
    }

    public Pair<InputType, Object> getData() {
        return new Pair<InputType, Object>(InputType.DURATION,  getValue());
    }
}
