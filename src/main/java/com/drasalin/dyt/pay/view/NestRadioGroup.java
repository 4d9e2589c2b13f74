/*
 * Keeps one RadioButton checked among all those nested at any depth inside this layout. After
 * inflation it walks the subtree, gives every button one shared listener and honours any button
 * already checked. A user check reaches check(), which walks the tree again and sets each button's
 * state by comparing ids. The updating flag makes the listener ignore the change events that walk
 * causes, and checkedId is the only record of the choice.
 */
package com.drasalin.dyt.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A LinearLayout that keeps one of the RadioButtons anywhere inside it checked, however deep they
 * sit (a RadioGroup only sees its direct children). Checking one unchecks the others.
 */
public class NestRadioGroup extends LinearLayout {

    private int checkedId = View.NO_ID;
    /**
     * True only while check() rewrites the buttons, so the listener does not re-enter check() for
     * the events it triggers.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating) {
                return;
            }
            if (isChecked) {
                check(buttonView.getId());
            } else if (buttonView.getId() == checkedId) {
                checkedId = View.NO_ID;
            }
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist, so the walk sees them all; hookButtons is called only
        // from here, so buttons added later get no listener.
        hookButtons(this);
    }

    /**
     * The id of the checked button, or View.NO_ID (-1) when none is.
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Checks the button with this id and unchecks the others.
     */
    public void check(int id) {
        updating = true;
        setChecked(this, id);
        updating = false;
        // Stored after the walk; an id matching no button leaves every button unchecked but still
        // records that id.
        checkedId = id;
    }

    private void hookButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                button.setOnCheckedChangeListener(childListener);
                if (button.isChecked()) {
                    // When several buttons start checked, the last one walked wins, since each
                    // check() unchecks the rest; for example, with the first and third checked,
                    // only the third stays checked.
                    check(button.getId());
                }
            } else if (child instanceof ViewGroup) {
                hookButtons((ViewGroup) child);
            }
        }
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }
}
