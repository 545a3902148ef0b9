package com.prisalin.shenqi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that holds the MyNode picked for it and shows its name.
 */
public class MyButton extends Button {
    public MyNode node;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void F_SetNode(MyNode node) {
        this.node = node;
        setText(node.sname);
    }
}
