/*
 * Hosts a SkinRenderer on a GL surface and turns horizontal drags into that renderer's y-axis
 * rotation. setSkinRenderer may be called only once, because GLSurfaceView accepts a renderer a
 * single time. Until it is called, touches fall back to default handling.
 */
package com.bravoro.ballb.skinb.RenderSkins;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import render.SkinRenderer;

public class SurfaceViewGL extends GLSurfaceView {
    private SkinRenderer renderer;
    /**
     * Pixels per dp. It is 1 until set, so until then a drag counts raw pixels.
     */
    private float density = 1;
    private float downX;
    private int downRotation;

    public SurfaceViewGL(Context context) {
        super(context);
    }

    public SurfaceViewGL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkinRenderer(SkinRenderer renderer, float density) {
        this.renderer = renderer;
        this.density = density;
        setRenderer(renderer);
    }

    // A horizontal drag turns the model one degree per dp, measured from where it started
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true on DOWN is what makes the view receive the MOVE events that
                // follow.
                downRotation = renderer.getRotation();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point on every move, so small steps never
                // add up. At a density of 2.5, a 250 px drag to the right sets the rotation to the
                // start angle plus 100. The int cast truncates toward zero, so -2.5 becomes -2.
                renderer.setRotation(downRotation + (int) ((event.getX() - downX) / density));
                return true;
        }
        return super.onTouchEvent(event);
    }
}
