/*
 * Shows a full-width permission prompt as a DialogFragment that the user can leave only through
 * its two buttons. onCreateView inflates the layout and wires the two labels. Once the activity
 * exists, setupWindow makes the dialog non-cancelable, swallows the back key and sizes the window.
 * Either button first dismisses the dialog, then reports the choice to the Callback given through
 * setCallback.
 */
package ran4.blxg1.vyvoyupbspwevl.splash;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.main.R;

public class QfqPermissionDialog extends DialogFragment {
    /**
     * 按钮点击回调
     */
    public interface Callback {
        /**
         * 确认
         */
        void onConfirm();

        /**
         * 取消
         */
        void onCancel();
    }


    /**
     * Set by the host through setCallback; while null, a tap only dismisses the dialog. As a plain
     * field it is not restored when the fragment is recreated.
     */
    private Callback callback;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is set up after the view is built; setupWindow returns early when getDialog
        // gives null.
        setupWindow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_permission, container, false);
        TextView tvPositive = view.findViewById(R.id.tv_positive);
        TextView tvNegative = view.findViewById(R.id.tv_negative);

        if (tvPositive != null) {

            tvPositive.setOnClickListener(v -> onPositiveClick(v));

        }
        if (tvNegative != null) {

            tvNegative.setOnClickListener(v -> onNegativeClick(v));

        }
        return view;

    }

    /**
     * 不可取消，拦截返回键，窗口高度取可见区域高度
     */
    private void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Returning true for the back key consumes both its down and up events, so back never
        // closes the dialog; other keys pass through.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int visibleHeight = getVisibleHeight(window);
            // A zero visible height falls back to MATCH_PARENT, so the window never gets a 0 px
            // height; otherwise a frame from top 72 to bottom 1872 gives 1800 px.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, visibleHeight !=0 ?
                    visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0.8f);
        }
    }

    private void onNegativeClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void onPositiveClick(View view) {
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    private int getVisibleHeight(Window window) {
        Rect r = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.height();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

}
