package com.ixtemex.lawyer.fab;

import android.graphics.Canvas;

import com.scalified.fab.ActionButton;

/**
	 * Base class for effects that draw on the canvas of an {@link ActionButton}.
	 */
abstract class EffectDrawer {

    private ActionButton actionButton;

    EffectDrawer(ActionButton actionButton){
        this.actionButton = actionButton;
    }

    ActionButton getActionButton(){
        return actionButton;
    }

	/**
	 * True only while the button's state is PRESSED. A null button passed to the constructor makes
	 * this throw.
	 */
	boolean isPressed(){
		return actionButton.getState() == ActionButton.State.PRESSED;
	}

	/**
	 * Draws the effect.
	 *
	 * @param canvas the canvas on which the effect will be drawn
	 */
	abstract void draw(Canvas canvas);

}
