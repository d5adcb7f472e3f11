package com.project.jjan.parttimecalc;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric draws no view for a text toast, while a device running an app that targets SDK 29
 * gives it the framework's text view, which FunctionUtil.showToast styles. This shadow gives
 * makeText's toast that view, as such a device does.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        try {
            View view = (View) Class.forName("android.widget.ToastPresenter")
                    .getMethod("getTextToastView", Context.class, CharSequence.class)
                    .invoke(null, context, text);
            toast.setView(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return toast;
    }
}
